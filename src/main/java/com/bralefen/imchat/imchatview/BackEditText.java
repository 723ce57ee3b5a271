package com.bralefen.imchat.imchatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports the back key while the soft keyboard is up, so the screen can close
 * its own panels first.
 */
public class BackEditText extends EditText {

    public interface OnBackPressedListener {
        /** Back went down; true when it was handled. */
        boolean onBackPressed();

        /** Back came up; true when it was handled. */
        boolean onBackKeyUp();
    }

    private OnBackPressedListener onBackPressedListener;

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.onBackPressedListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackPressedListener != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && onBackPressedListener.onBackPressed()) {
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && onBackPressedListener.onBackKeyUp()) {
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
