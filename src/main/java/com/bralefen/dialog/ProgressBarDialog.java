/*
 * Modal dialog with a round progress bar and a message line that callers update while it is shown;
 * back presses and outside taps cannot close it, only dismiss.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.views.RoundProgressBar;

public class ProgressBarDialog extends Dialog {

    private RoundProgressBar progressBar;
    private TextView messageView;

    public ProgressBarDialog(@NonNull Context context) {
        super(context, R.style.progress_bar_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout_progress_bar_dialog);
        progressBar = (RoundProgressBar) findViewById(R.id.crop_progress_bar);
        messageView = (TextView) findViewById(R.id.progress_bar_dialog_tv);

    }

    /**
     * Both setters use views found in onCreate, which runs on the first show, so calling either
     * earlier meets a null view.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    @Override
    public void dismiss() {
        // Resets the bar to 0 so the next show starts empty.
        super.dismiss();
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }
}
