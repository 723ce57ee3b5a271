package com.bralefen.user.bind;

import android.content.Context;

import com.bralefen.dialog.CustomDialogNew;

/**
 * Shows the account-binding prompts: a title, a message and cancel / confirm buttons that report
 * to a ButtonClickListener.
 */
public class BindDialogManager {

    public enum BindType {
        UnBindFail
    }

    public interface ButtonClickListener {
        void onCancel();

        void onConfirm();
    }

    private final Context context;
    private CustomDialogNew dialog;

    public BindDialogManager(Context context) {
        this.context = context;
    }

    public void show(BindType type, String title, String message, final ButtonClickListener listener) {
        dismiss();
        dialog = new CustomDialogNew(context);
        dialog.setTitleText(title);
        dialog.setContentText(message);
        dialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onResult(Object result) {
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
