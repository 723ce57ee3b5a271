package com.bralefen.gift.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;

/**
 * The banner line over the room naming a big gift: who sent what to whom.
 */
public class GiftBroadcastView extends TextView {
    private static final long SLIDE_MILLIS = 300;

    public GiftBroadcastView(Context context) {
        super(context);
    }

    public GiftBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the gift's line: the coloured span when there is one, else the plain text.
     *
     * @param animate slide the line in from the right; the sender and the banner/PK flags don't
     *                change how the line looks
     */
    public void setGift(String giftInfo, SpannableString span, AuchorBean sender, boolean animate,
                        boolean topBannerShown, boolean pkMode) {
        if (span != null && span.length() > 0) {
            setText(span);
        } else {
            setText(TextUtils.isEmpty(giftInfo) ? "" : giftInfo);
        }
        if (animate && !TextUtils.isEmpty(getText())) {
            Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            slide.setDuration(SLIDE_MILLIS);
            startAnimation(slide);
        }
    }

    public String getGiftText() {
        CharSequence text = getText();
        return text == null ? "" : text.toString();
    }
}
