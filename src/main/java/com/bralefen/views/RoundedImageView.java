package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * An image view drawn inside a circle, as avatars are shown; a Fresco view, so image URLs are
 * loaded into it through FrescoImageLoader.
 */
public class RoundedImageView extends SimpleDraweeView {

    public RoundedImageView(Context context) {
        super(context);
        roundAsCircle();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundAsCircle();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundAsCircle();
    }

    /**
     * Marks the avatar of a verified user with the verified badge; anyone else (or null) gets none.
     */
    public void setVerified(com.bralefen.bean.AuchorBean user) {
        getHierarchy().setOverlayImage(user != null && user.verified
                ? getResources().getDrawable(com.bralefen.R.drawable.avatar_verified_badge) : null);
    }

    private void roundAsCircle() {
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }
}
