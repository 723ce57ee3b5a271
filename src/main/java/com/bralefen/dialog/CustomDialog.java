package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bralefen.R;

/**
 * A dialog with the given theme and layout. In the layout, a view with id dlg_ok confirms and one
 * with id dlg_cancle cancels; both close the dialog and tell the DismissListener.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    private DismissListener dismissListener;

    public CustomDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        setContentView(layoutId);
        View ok = findViewById(R.id.dlg_ok);
        if (ok != null) {
            ok.setOnClickListener(this);
        }
        View cancel = findViewById(R.id.dlg_cancle);
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dlg_ok) {
            if (dismissListener != null) {
                dismissListener.onConfirm();
            }
        } else if (v.getId() == R.id.dlg_cancle) {
            if (dismissListener != null) {
                dismissListener.onCancel();
            }
        }
        if (isShowing()) {
            dismiss();
        }
    }

    public interface DismissListener {
        void onCancel();

        void onConfirm();

        void onResult(Object result);
    }
}
