package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;

/**
 * A message with an optional title, a cancel and a confirm button. The buttons tell the
 * DismissListener (onConfirm / onCancel) and close the dialog unless auto dismiss is off; when the
 * dialog closes, onResult gets Boolean.TRUE after confirm, Boolean.FALSE after cancel, else null.
 */
public class CustomDialogNew extends Dialog implements View.OnClickListener {

    private final TextView titleText;
    private final TextView contentText;
    private final TextView confirmButton;
    private final TextView cancelButton;
    private DismissListener dismissListener;
    private boolean autoDismiss = true;
    private Boolean result;

    public CustomDialogNew(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_custom_new);
        titleText = (TextView) findViewById(R.id.dlg_title);
        contentText = (TextView) findViewById(R.id.dlg_content);
        confirmButton = (TextView) findViewById(R.id.dlg_ok);
        cancelButton = (TextView) findViewById(R.id.dlg_cancle);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Boolean closedBy = result;
                result = null;
                if (dismissListener != null) {
                    dismissListener.onResult(closedBy);
                }
            }
        });
    }

    public void setTitleText(String title) {
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContentText(String content) {
        contentText.setText(content);
        contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setShowCancel(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether a button click closes the dialog (the default) or leaves it to the listener.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        boolean confirmed = v == confirmButton;
        result = confirmed;
        if (dismissListener != null) {
            if (confirmed) {
                dismissListener.onConfirm();
            } else {
                dismissListener.onCancel();
            }
        }
        if (autoDismiss && isShowing()) {
            dismiss();
        } else if (isShowing()) {
            result = null;
        }
    }

    public interface DismissListener {
        void onConfirm();

        void onCancel();

        /**
         * The dialog closed: Boolean.TRUE after confirm, Boolean.FALSE after cancel, null when
         * closed another way.
         */
        void onResult(Object result);
    }
}
