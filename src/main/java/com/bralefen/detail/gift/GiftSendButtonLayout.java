package com.bralefen.detail.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The send button of the gift panel; greyed out and not clickable while sending is not allowed.
 */
public class GiftSendButtonLayout extends TextView {

    public GiftSendButtonLayout(Context context) {
        this(context, null);
    }

    public GiftSendButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSendEnabled(boolean enabled) {
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
