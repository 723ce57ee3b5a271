/*
 * Shows a message in the CustomDialog style with a single button. The two setters change texts on
 * views looked up once in the constructor, and a click on the button only dismisses the dialog and
 * tells no one.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;

/**
 * A message with one confirm button that closes it.
 */
public class CustomDialogConfirm extends Dialog {

    private final TextView contentText;
    private final TextView confirmButton;

    public CustomDialogConfirm(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_custom_confirm);
        contentText = (TextView) findViewById(R.id.dlg_content);
        // The layout must provide views with the ids dlg_content and dlg_ok, since the setters and
        // the click listener use both without a null check.
        confirmButton = (TextView) findViewById(R.id.dlg_ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }
}
