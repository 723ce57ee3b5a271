package com.bralefen.detail.gift.send.continues;

import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.bralefen.detail.gift.send.GiftSendAnimationData;

/**
 * One gift shown on a seat (rect): the icon, how many were sent at a time (sendCount) and how
 * many sends of the same combo arrived (eventCount). Once its view is bound, a timer dismisses it
 * 3 s after the last send; each further send bumps the counter with animation.
 */
public class GiftContinueData {
    public Rect rect;
    public String imageUrl;
    public String repeatId;
    public int iconWidth;
    public int iconHeight;
    public int sendCount;
    public int eventCount = 1;
    public GiftSendAnimationData animData;
    public View itemView;
    public boolean needsTimer = true;
    public Handler handler;
    public Runnable timeoutRunnable;
    public Animation animation;
    public AnimatorSet animatorSet;

    public GiftContinueData(String imageUrl, int iconWidth, int iconHeight, Rect rect, int count) {
        this.imageUrl = imageUrl;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.rect = rect;
        this.sendCount = count;
        animation = new ScaleAnimation(1.6f, 1f, 1.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
    }

    /**
     * One more send of the same combo, of count gifts.
     */
    public void addCount(int count) {
        eventCount++;
        sendCount = count;
    }

    public boolean matchesRect(Rect other) {
        return rect != null && other != null && rect.left == other.left && rect.top == other.top
                && rect.right == other.right && rect.bottom == other.bottom;
    }

    /**
     * Its view is fading out.
     */
    public boolean isShowing() {
        return animatorSet != null && animatorSet.isRunning();
    }

    /**
     * Its view is bound and waits for the dismiss timer.
     */
    public boolean isPending() {
        return itemView != null;
    }

    /**
     * The counter bump is running.
     */
    public boolean isAnimating() {
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }

    /**
     * Stops the dismiss timer and the counter bump.
     */
    public void cancelAnimation() {
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        timeoutRunnable = null;
        if (animation != null) {
            animation.cancel();
        }
    }

    /**
     * Stops the fade-out, if it runs.
     */
    public void stopAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }
}
