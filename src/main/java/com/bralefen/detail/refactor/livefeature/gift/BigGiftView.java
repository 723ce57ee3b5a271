package com.bralefen.detail.refactor.livefeature.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.utils.LivingLog;

/**
 * Shows one big gift's animated picture over the room for a while, then hides it and asks for the
 * next gift. Halfway through, the capture listener is told the moment is right for a screenshot.
 */
public class BigGiftView extends SimpleDraweeView {
    private static final String TAG = "BigGiftView";

    /** How long one gift stays on screen. */
    public static final long SHOW_MILLIS = 4000;

    public interface LoadNextBigGiftListener {
        void onLoadNextBigGift();
    }

    private LoadNextBigGiftListener loadNextListener;
    private AnimCaptureCallback captureListener;

    private final Runnable captureRunnable = new Runnable() {
        @Override
        public void run() {
            if (captureListener != null) {
                captureListener.onCaptureTime();
            }
        }
    };

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.INVISIBLE);
            if (loadNextListener != null) {
                loadNextListener.onLoadNextBigGift();
            }
        }
    };

    public BigGiftView(Context context) {
        super(context);
    }

    public BigGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadNextBigGiftListener(LoadNextBigGiftListener listener) {
        loadNextListener = listener;
    }

    public void setCaputreListener(AnimCaptureCallback listener) {
        captureListener = listener;
    }

    /**
     * Shows the picture at url (animated pictures play by themselves) and asks for the next gift
     * after SHOW_MILLIS. A gift already on screen is cut short.
     */
    public void showGift(String url, String giftId, long amount) {
        reset();
        LivingLog.error(TAG, "showGift giftId:" + giftId + ", amount:" + amount + ", url:" + url);
        setVisibility(View.VISIBLE);
        FrescoImageLoader.getInstance().loadImage(this, url, true, false, null);
        postDelayed(captureRunnable, SHOW_MILLIS / 2);
        postDelayed(finishRunnable, SHOW_MILLIS);
    }

    /** Cancels the gift on screen without asking for the next one. */
    public void reset() {
        removeCallbacks(captureRunnable);
        removeCallbacks(finishRunnable);
    }

    public void release() {
        reset();
        loadNextListener = null;
        captureListener = null;
    }
}
