/*
 * Builds the dialog on first use and then reuses it, so later show calls only update the text.
 * hideLoading dismisses the dialog but keeps it for the next show.
 */
package com.bralefen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;

/**
 * A dark, non-cancellable loading box over the activity, with an optional text.
 */
public class BlackProgressDialog {

    private final Activity activity;
    private Dialog dialog;
    private TextView textView;

    public BlackProgressDialog(Activity activity) {
        this.activity = activity;
    }

    public void showLoading() {
        showLoadingWithText(null);
    }

    public void showLoadingWithText(String text) {
        // Showing a dialog on a finishing activity can fail with a window token error, so the call
        // is dropped.
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_black_progress);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            textView = (TextView) dialog.findViewById(R.id.black_loading_text);
        }
        textView.setText(text);
        // A null or empty text hides the label.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // The check keeps a repeated call from calling show() again on a dialog that is already
        // visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
