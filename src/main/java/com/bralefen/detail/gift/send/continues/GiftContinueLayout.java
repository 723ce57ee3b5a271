/*
 * Draws the gift icons that fly from sender to recipient and then stay as counter badges.
 * playSendAnimation adds a view at the start position and runs one keyframe animation through
 * appear, hold and flight. When that ends, the same view is bound to the bucket's active gift and
 * its counters are drawn. updateCounters restarts a three-second timer on each update. When the
 * timer fires, the view slides up, fades and is removed, and the listener is told the rect is
 * free, so the send layout can dispatch the next waiting gift.
 */
package com.bralefen.detail.gift.send.continues;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.detail.gift.send.GiftSendAnimationData;
import com.bralefen.detail.gift.send.SimpleAnimListener;
import com.bralefen.gift.view.GiftMultiplyView;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ViewUtils;

public class GiftContinueLayout extends FrameLayout {
    public GiftContinueDataManager dataManager;
    /**
     * Told only when a dismissal ends normally, not when it is cancelled.
     */
    private MyListener listener;

    public GiftContinueLayout(Context context) {
        super(context);
        init();
    }

    public GiftContinueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftContinueLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GiftContinueLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Lets flying views that are scaled past their bounds still draw in full.
        setClipChildren(false);
    }

    /**
     * Redraws the counters of each active gift; updateCounters skips gifts that have no bound
     * view.
     */
    public void showRectGifts(ContinueRectData rectData) {
        for (GiftContinueData x : rectData.activeList) {
            updateCounters(x);
        }
    }

    /**
     * Returns without creating a view or animator when animData is null. The key is the image to
     * load. The listener parameter shadows the dismissal listener field and is added after the
     * built-in callback.
     */
    public void playSendAnimation(GiftSendAnimationData animData, String key, ContinueRectData rectData, AnimatorListenerAdapter listener) {
        if (animData == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with this layout as parent but not attached, so the params are this layout's
        // margin-capable type and can be positioned before addView.
        final View view = inflater.inflate(R.layout.gift_continue_send_layout, this, false);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = animData.startX;
        layoutParams.topMargin = animData.startY;
        layoutParams.width = animData.viewWidth;
        layoutParams.height = animData.viewHeight;
        view.setLayoutParams(layoutParams);
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.gift_continue_ic);
        ViewGroup.MarginLayoutParams imageLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        imageLayoutParams.width = animData.iconWidth;
        imageLayoutParams.height = animData.iconHeight;

        addView(view);
        FrescoImageLoader.getInstance().displayImage(imageView, key);

        // Keyframe fractions split one animation into phases. With large data, 400 + 500 + 1200 =
        // 2100 ms, so appear ends at 400 / 2100 ≈ 0.19 and hold ends at 900 / 2100 ≈ 0.43.
        int duration = animData.inDuration + animData.holdDuration + animData.outDuration;
        float startPercent = animData.inDuration / (float) duration;
        float endPercent = (animData.inDuration + animData.holdDuration) / (float) duration;
        // Translation stays zero through appear and hold, so the icon grows in place over the
        // sender and only moves in the last phase.
        Keyframe offsetXfr0 = Keyframe.ofFloat(0f, 0f);
        Keyframe offsetXfr1 = Keyframe.ofFloat(startPercent, 0f);
        Keyframe offsetXfr2 = Keyframe.ofFloat(endPercent, 0f);
        //最后一个是飞向终点的距离
        Keyframe offsetXfr3 = Keyframe.ofFloat(1f, animData.endX - animData.startX);
        PropertyValuesHolder offsetXVh = PropertyValuesHolder.ofKeyframe("translationX", offsetXfr0, offsetXfr1, offsetXfr2, offsetXfr3);

        Keyframe offsetYfr0 = Keyframe.ofFloat(0f, 0f);
        Keyframe offsetYfr1 = Keyframe.ofFloat(startPercent, 0f);
        Keyframe offsetYfr2 = Keyframe.ofFloat(endPercent, 0f);
        Keyframe offsetYfr3 = Keyframe.ofFloat(1f, animData.endY - animData.startY);
        PropertyValuesHolder offsetYVh = PropertyValuesHolder.ofKeyframe("translationY", offsetYfr0, offsetYfr1, offsetYfr2, offsetYfr3);

        // Scale rises from 0 to the peak during appear, holds, then shrinks back to 1 on the way
        // to the target.
        Keyframe scaleXfr0 = Keyframe.ofFloat(0, 0);
        Keyframe scaleXfr1 = Keyframe.ofFloat(startPercent, animData.scaleX);
        Keyframe scaleXfr2 = Keyframe.ofFloat(endPercent, animData.scaleX);
        Keyframe scaleXfr3 = Keyframe.ofFloat(1, 1);
        PropertyValuesHolder scaleXVh = PropertyValuesHolder.ofKeyframe("scaleX", scaleXfr0, scaleXfr1, scaleXfr2, scaleXfr3);

        Keyframe scaleYfr0 = Keyframe.ofFloat(0, 0);
        Keyframe scaleYfr1 = Keyframe.ofFloat(startPercent, animData.scaleY);
        Keyframe scaleYfr2 = Keyframe.ofFloat(endPercent, animData.scaleY);
        Keyframe scaleYfr3 = Keyframe.ofFloat(1, 1);
        PropertyValuesHolder scaleYVh = PropertyValuesHolder.ofKeyframe("scaleY", scaleYfr0, scaleYfr1, scaleYfr2, scaleYfr3);

        // Alpha fades in with the scale and ends at 1, so the badge is fully opaque when it lands.
        Keyframe alphaFr0 = Keyframe.ofFloat(0, 0);
        Keyframe alphaFr1 = Keyframe.ofFloat(startPercent, animData.alpha);
        Keyframe alphaFr2 = Keyframe.ofFloat(endPercent, animData.alpha);
        Keyframe alphaFr3 = Keyframe.ofFloat(1, 1);
        PropertyValuesHolder alphaVh = PropertyValuesHolder.ofKeyframe("alpha", alphaFr0, alphaFr1, alphaFr2, alphaFr3);

        ObjectAnimator sendAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleXVh, scaleYVh, alphaVh, offsetXVh, offsetYVh);
        // Stored on the bucket so isAnimating reports busy while it runs and cancelAnimations can
        // stop it.
        rectData.animator = sendAnimator;
        ObjectAnimator animator = rectData.animator;
        animator.setDuration(duration);
        animator.addListener(new SimpleAnimListener(view, animData.targetRect) {
            @Override
            public void onAnimationCancel() {
                removeView((View) getView());
                setView(null);
                Rect rect = (Rect) getTag();
                ContinueRectData rectData = dataManager.findRectData(rect);
                if (rectData != null) {
                    rectData.cancelActiveGifts();
                    rectData.animator = null;
                }
            }

            @Override
            public void onAnimationEnd() {
                Rect rect = (Rect) getTag();
                ContinueRectData rectData = dataManager.findRectData(rect);
                if (rectData != null && rectData.activeList != null && rectData.activeList.size() > 0) {
                    for (GiftContinueData x : rectData.activeList) {
                        bindContinueView((View) getView(), rectData.rect, x);
                    }
                } else {
                    removeView((View) getView());
                }
                setView(null);
                if (rectData != null) {
                    showRectGifts(rectData);
                    rectData.animator = null;
                }
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Reuses the landed view as the gift's badge and stores it in itemView, which updateCounters
     * and the dismissal timer read.
     */
    private void bindContinueView(View view, Rect rect, GiftContinueData data) {
        int textSize = dpToPx(60);
        int mPositionY1 = data.rect.top;
        int mPositionY2 = (rect.height() - textSize) / 2;
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.gift_continue_ic);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        layoutParams.width = data.iconWidth;
        layoutParams.height = data.iconHeight;
        FrescoImageLoader.getInstance().displayImage(imageView, data.imageUrl);
        ((TextView) view.findViewById(R.id.continue_send_num)).setTextSize(14);
        ((TextView) view.findViewById(R.id.continue_send_event)).setTextSize(21);
        data.itemView = view;
    }

    /**
     * Does nothing until the gift has a bound view. Example: sendCount 3 with eventCount 1 shows
     * only the second counter, with 3. With eventCount 2 it shows 2 there and shows 3 in the first
     * counter without the multiplication sign.
     */
    private void updateCounters(GiftContinueData data) {
        View view = data.itemView;
        if (view == null) {
            return;
        }
        GiftMultiplyView counterView1 = (GiftMultiplyView) view.findViewById(R.id.continue_send_num);
        GiftMultiplyView counterView2 = (GiftMultiplyView) view.findViewById(R.id.continue_send_event);
        if (data.eventCount > 1) {
            ViewUtils.setVisible(counterView2);
            counterView2.setSize(data.eventCount);
        } else if (data.sendCount > 1) {
            ViewUtils.setVisible(counterView2);
            counterView2.setSize(data.sendCount);
        } else {
            ViewUtils.setGone(counterView2);
        }

        if (data.sendCount > 1 && data.eventCount > 1) {
            ViewUtils.setVisible(counterView1);
            counterView1.setSizeWithNoX(data.sendCount);
        } else {
            ViewUtils.setGone(counterView1);
        }

        // Each update removes the pending timeout before posting a new one, so the badge stays up
        // until three seconds after the last update.
        if (data.needsTimer) {
            if (data.handler == null) {
                // A Handler made this way is bound to the calling thread's looper, so the timeout
                // also runs on that thread.
                data.handler = new Handler();
            }

            data.handler.removeCallbacks(data.timeoutRunnable);
            data.timeoutRunnable = new ContinueRunnable(data) {
                @Override
                public void run() {
                    playDismissAnimation(getData().itemView, getData());
                    // Clearing itemView makes later counter updates for this gift do nothing.
                    getData().itemView = null;
                }
            };
            data.handler.postDelayed(data.timeoutRunnable, 3000L);
        }

        // Pulses the event counter only when eventCount exceeds 1 and the gift reports no running
        // animation.
        if (data.needsTimer && data.eventCount > 1 && !data.isAnimating()) {
            counterView2.clearAnimation();
            counterView2.startAnimation(data.animation);
        }
    }

    /**
     * Slides the badge up and fades it out over 400 ms. translationY is measured from the layout
     * position, which is the start point, so endY - startY - viewHeight ends one container height
     * above the landing spot. For example, endY - startY = 300 and viewHeight 180 give 120.
     */
    private void playDismissAnimation(View view, GiftContinueData data) {
        if (view == null) {
            return;
        }
        ObjectAnimator translateYAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("translationY", data.animData.endY - data.animData.startY - data.animData.viewHeight),
                PropertyValuesHolder.ofFloat("alpha", 1, 0)
        ).setDuration(400);
        translateYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        data.animatorSet = new AnimatorSet();
        AnimatorSet animatorSet = data.animatorSet;
        animatorSet.playSequentially(translateYAnimator);
        // Both outcomes remove the view and clear the gift's animation state. Only a normal end
        // notifies the listener, so a cancelled dismissal does not release the next waiting gift.
        animatorSet.addListener(new SimpleAnimListener(view, data) {
            @Override
            public void onAnimationCancel() {
                removeView((View) getView());
                setView(null);
                GiftContinueData data = (GiftContinueData) getTag();
                data.cancelAnimation();
                data.animatorSet = null;
            }

            @Override
            public void onAnimationEnd() {
                removeView((View) getView());
                setView(null);
                GiftContinueData data = (GiftContinueData) getTag();
                data.cancelAnimation();
                data.animatorSet = null;
                if (listener != null) {
                    listener.onGiftDismissed(data.rect);
                }
            }
        });
        animatorSet.start();
    }

    private int dpToPx(int dp) {
        return DisplayUtils.dpToPx(dp);
    }

    public void setMyListener(MyListener listener) {
        this.listener = listener;
    }

    public interface MyListener {
        void onGiftDismissed(Rect rect);
    }
}
