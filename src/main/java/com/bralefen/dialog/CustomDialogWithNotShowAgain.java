/*
 * Asks the user to confirm or cancel and passes on whether the check box is ticked, so the caller
 * can stop showing the message. A button click sets buttonClicked before it dismisses the dialog.
 * The dismiss listener uses that flag to tell a button exit from any other close, and then resets
 * it. As a result, a close reaches at most one of the three callbacks.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bralefen.R;

/**
 * A message with cancel and confirm buttons and a "don't show again" check box. Every way out
 * reports the check box state: the buttons through onClickCancel/onClickConfirm, any other
 * dismissal (back key, outside touch) through onDismiss.
 */
public class CustomDialogWithNotShowAgain extends Dialog {

    private final TextView contentText;
    private final CheckBox notShowAgainBox;
    private DismissListener dismissListener;
    /**
     * Set by either button just before dismiss, and read and cleared by the dismiss listener, so
     * it lasts for a single close only.
     */
    private boolean buttonClicked;

    public CustomDialogWithNotShowAgain(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_custom_not_show_again);
        contentText = (TextView) findViewById(R.id.dlg_content);
        notShowAgainBox = (CheckBox) findViewById(R.id.dlg_not_show_again);
        findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set first so that the dismiss listener, whenever it runs, skips
                // onDismiss for this close.
                buttonClicked = true;
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onClickCancel(notShowAgainBox.isChecked());
                }
            }
        });
        findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClicked = true;
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onClickConfirm(notShowAgainBox.isChecked());
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This covers closes that no button flagged, such as the back key, an outside
                // touch or a dismiss called by the caller.
                if (!buttonClicked && dismissListener != null) {
                    dismissListener.onDismiss(notShowAgainBox.isChecked());
                }
                // The reset lets a dialog shown again after a button close still report a later
                // back-key or outside close.
                buttonClicked = false;
            }
        });
    }

    public void setMessage(String message) {
        contentText.setText(message);
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener {
        void onAction(Object o);

        void onClickCancel(boolean isNotShow);

        void onClickConfirm(boolean isNotShow);

        void onDismiss(boolean isNotShow);
    }
}
