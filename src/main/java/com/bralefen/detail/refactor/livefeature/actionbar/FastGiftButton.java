/*
 * A frame holding one image view that fills the whole button. Callers load the gift's picture
 * through getIconView and read how many gifts a tap sends from getGiftCount.
 */
package com.bralefen.detail.refactor.livefeature.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The play bar's fast gift button: the gift's icon; one tap sends getGiftCount() of that gift.
 */
public class FastGiftButton extends FrameLayout {

    private final SimpleDraweeView iconView;
    /**
     * Final and set to 1, so every tap is counted as a single gift.
     */
    private final int giftCount = 1;

    public FastGiftButton(Context context) {
        this(context, null);
    }

    public FastGiftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new SimpleDraweeView(context);
        // MATCH_PARENT on both sides makes the icon fill whatever size the button is given.
        addView(iconView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SimpleDraweeView getIconView() {
        return iconView;
    }

    public int getGiftCount() {
        return giftCount;
    }
}
