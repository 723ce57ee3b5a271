/*
 * A RelativeLayout that reports each change in its own size to one listener, treating a shrink in
 * height as the keyboard opening. It only sees such changes when the window resizes for the
 * keyboard, which KeyBoardManger asks for.
 */
package com.bralefen.views.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bralefen.utils.LivingLog;

//可以监听键盘弹出事件
public class KeyBoardLayout extends RelativeLayout {
    public KeyBoardListener listener;

    public KeyBoardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardLayout(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LivingLog.verbose("devuser", "onSizeChanged:w=" + w + ",h=" + h + ",oldw=" + oldw + ",oldh=" + oldh);
        // The first size pass has old sizes of 0, so it is not reported.
        if (listener != null && oldw != 0 && oldh != 0) {
            // The second argument is the new height and the third is the old one. A change from
            // 1800 to 1000 reports open = true.
            listener.onKeyBoardStateChanged(h < oldh, h, oldh);
        }
    }

    public interface KeyBoardListener {
        void onKeyBoardStateChanged(boolean open, int orignalHeight, int currentHeight);
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.listener = listener;
    }
}
