/*
 * Overlays a pointer view and a gift-animation layer and routes each sent gift to the screen area
 * it targets. Callers first describe the sender and recipient areas through the show-with methods,
 * which store status-bar-adjusted copies in the pointer view's animation data. The gift methods
 * then build flight parameters from those areas, or from rects the caller passes, and hand them to
 * dispatchGift. dispatchGift uses the data manager it shares with the layer, keyed by target rect,
 * to start a new flight, add to the count of the gift already shown there, or queue the gift until
 * the layer reports that the current one was dismissed.
 */
package com.bralefen.detail.gift.send;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralefen.base.BaseApplication;
import com.bralefen.detail.gift.send.continues.ContinueRectData;
import com.bralefen.detail.gift.send.continues.GiftContinueData;
import com.bralefen.detail.gift.send.continues.GiftContinueDataManager;
import com.bralefen.detail.gift.send.continues.GiftContinueLayout;
import com.bralefen.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftSendLayout extends FrameLayout {
    public static boolean debug;
    public static String TAG = "GiftSendLayout";
    private GiftPointerView pointerView;
    private GiftContinueLayout continueLayout;
    /**
     * Shared with continueLayout, which gets it at the end of init, so both sides look up the same
     * per-rect buckets.
     */
    private GiftContinueDataManager dataManager;
    /**
     * Cached status bar height in pixels; zero means it has not been read yet, so
     * adjustForStatusBar queries it lazily.
     */
    private int statusBarHeight;

    public GiftSendLayout(Context context) {
        super(context);
        init();
    }

    public GiftSendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftSendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GiftSendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The pointer view is added first and the gift layer second, so flying gifts are drawn above
     * the pointer. The dismissal listener re-dispatches the oldest waiting gift for the rect that
     * just became free, which is how queued gifts for one recipient play one after another.
     */
    private void init() {
        pointerView = new GiftPointerView(getContext());
        pointerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(pointerView);
        dataManager = new GiftContinueDataManager();
        continueLayout = new GiftContinueLayout(getContext());
        continueLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(continueLayout);
        continueLayout.setMyListener(new GiftContinueLayout.MyListener() {
            @Override
            public void onGiftDismissed(Rect rect) {
                // The lookup compares coordinates, not Rect identity.
                ContinueRectData rectData = dataManager.findRectData(rect);
                if (rectData == null) {
                    return;
                }
                List<GiftContinueData> waitingList = rectData.waitingList;
                if (waitingList.size() > 0) {
                    // Taking from the head makes waiting gifts play in arrival order; dispatching
                    // again re-runs the busy or idle check.
                    GiftContinueData giftContinueData = waitingList.remove(0);
                    dispatchGift(giftContinueData.repeatId, giftContinueData);
                }
            }
        });
        // Must be set before any animation callback fires, because those callbacks find buckets
        // through it.
        continueLayout.dataManager = dataManager;
    }

    /**
     * Passes the target as the single overlay rect.
     */
    public void showWithRects(Rect originRect, Rect targetRect) {
        showWithOverlay(originRect, targetRect, targetRect);
    }

    /**
     * A null overlay gives an empty overlay list rather than a null one.
     */
    public void showWithOverlay(Rect originRect, Rect targetRect, Rect overlayRect) {
        List<Rect> overlays = new ArrayList<>();
        if (overlayRect != null) {
            overlays.add(overlayRect);
        }
        showWithOverlays(originRect, targetRect, overlays);
    }

    /**
     * Adds one true flag per overlay rect so the two lists stay the same length; a null rect list
     * gives an empty flag list while the rects stay null.
     */
    public void showWithOverlays(Rect originRect, Rect targetRect, List<Rect> overlayRects) {
        List<Boolean> overlayFlags = new ArrayList<>();
        if (overlayRects != null) {
            for (Rect r : overlayRects) {
                overlayFlags.add(true);
            }
        }
        showWithFlags(originRect, targetRect, overlayRects, overlayFlags);
    }

    /**
     * A null origin only hides the pointer view and leaves its previous animation data in place.
     * Otherwise every rect is replaced by a status-bar-adjusted copy before the view is redrawn,
     * and the flags list is stored as given.
     */
    public void showWithFlags(Rect originRect, Rect targetRect, List<Rect> overlayRects, List<Boolean> overlayFlags) {
        if (originRect == null) {
            pointerView.setVisibility(View.GONE);
        } else {
            originRect = adjustForStatusBar(originRect);
            targetRect = adjustForStatusBar(targetRect);
            final List<Rect> adjustedOverlayRects = new ArrayList<>();
            if (overlayRects != null) {
                for (int i = 0; i < overlayRects.size(); i++) {
                    Rect r = overlayRects.get(i);
                    r = adjustForStatusBar(r);
                    adjustedOverlayRects.add(r);
                }
            }
            pointerView.setVisibility(View.VISIBLE);
            pointerView.animData.sourceRect = originRect;
            pointerView.animData.targetRect = targetRect;
            pointerView.animData.targetRects = adjustedOverlayRects;
            pointerView.animData.targetFlags = overlayFlags;
            pointerView.invalidate();
        }
    }

    /**
     * True only after a non-null origin was shown and the pointer has not been hidden since;
     * clearAnimation hides it through showWithRects(null, null).
     */
    public boolean isShowing() {
        return pointerView.getVisibility() == View.VISIBLE && pointerView.animData.sourceRect != null;
    }

    /**
     * Flies from the stored sender area to the single target stored by the last showWithFlags
     * call. Both rects were already adjusted there, so no second shift is applied. If either is
     * null, no animation data is built and the gift is only recorded in its bucket.
     */
    public void showSingleGift(final String imageUrl, final int width, final int height, final int count, final String repeatId) {
        Log.d(TAG, String.format("onMicrophoneTheFirstPerspectiveSingle, repeatId: %s, count: %d", repeatId, count));
        final GiftContinueData data = new GiftContinueData(imageUrl, width, height, pointerView.animData.targetRect, count);
        data.animData = createLargeAnimationData(pointerView.animData.sourceRect, pointerView.animData.targetRect, width, height);
        dispatchGift(repeatId, data);
    }

    /**
     * Sends the same gift to several recipients, each flight starting from the stored sender area.
     * repeatIds is read at the same index as rects, so it must be at least as long.
     */
    public void showMultiGifts(String imageUrl, int width, int height, List<Rect> rects, int count, List<String> repeatIds) {
        for (int i = 0; i < rects.size(); i++) {
            Rect targetRect = rects.get(i);
            targetRect = adjustForStatusBar(targetRect);
            final String repeatId = repeatIds.get(i);
            final GiftContinueData data = new GiftContinueData(imageUrl, width, height, targetRect, count);
            data.animData = createLargeAnimationData(pointerView.animData.sourceRect, targetRect, width, height);
            Log.d(TAG, String.format("onMicrophoneTheFirstPerspectiveMulti, repeatId: %s, count: %d", repeatId, count));
            dispatchGift(repeatId, data);
        }
    }

    /**
     * Uses the small flight parameters between two caller-given rects, both adjusted here.
     */
    public void showGiftPair(String imageUrl, int width, int height, Rect originRect, Rect targetRect, int count, String repeatId) {
        originRect = adjustForStatusBar(originRect);
        targetRect = adjustForStatusBar(targetRect);
        GiftContinueData data = new GiftContinueData(imageUrl, width, height, targetRect, count);
        data.animData = createSmallAnimationData(originRect, targetRect, width, height);
        dispatchGift(repeatId, data);
    }

    /**
     * The origin is adjusted once and reused for every target.
     */
    public void showGiftsToList(String imageUrl, int width, int height, Rect originRect, List<Rect> rects, int count, List<String> repeatIds) {
        originRect = adjustForStatusBar(originRect);
        for (int i = 0; i < rects.size(); i++) {
            Rect targetRect = rects.get(i);
            targetRect = adjustForStatusBar(targetRect);
            String repeatId = repeatIds.get(i);
            GiftContinueData data = new GiftContinueData(imageUrl, width, height, targetRect, count);
            data.animData = createSmallAnimationData(originRect, targetRect, width, height);
            dispatchGift(repeatId, data);
        }
    }

    /**
     * Same as showGiftPair but with the large flight parameters.
     */
    public void showGiftPairLarge(String imageUrl, int width, int height, Rect originRect, Rect targetRect, int count, String repeatId) {
        originRect = adjustForStatusBar(originRect);
        targetRect = adjustForStatusBar(targetRect);
        GiftContinueData data = new GiftContinueData(imageUrl, width, height, targetRect, count);
        data.animData = createLargeAnimationData(originRect, targetRect, width, height);
        dispatchGift(repeatId, data);
    }

    public void showGiftsToListLarge(String imageUrl, int width, int height, Rect originRect, List<Rect> rects, int count, List<String> repeatIds) {
        originRect = adjustForStatusBar(originRect);
        for (int i = 0; i < rects.size(); i++) {
            Rect targetRect = rects.get(i);
            targetRect = adjustForStatusBar(targetRect);
            String repeatId = repeatIds.get(i);
            GiftContinueData data = new GiftContinueData(imageUrl, width, height, targetRect, count);
            data.animData = createLargeAnimationData(originRect, targetRect, width, height);
            dispatchGift(repeatId, data);
        }
    }

    /**
     * Stamps the id on the gift, then decides by the state of the bucket for its target rect.
     */
    private void dispatchGift(String repeatId, GiftContinueData giftData) {
        giftData.repeatId = repeatId;
        ContinueRectData rectData = dataManager.getOrCreateRectData(giftData);
        // The bucket counts as busy while its flight is running, while an active gift is showing,
        // or while an active gift is pending.
        if (rectData.isAnimating() || rectData.hasShowingGift() || rectData.hasPendingView()) {
            // On the same id as the first active gift, the count merges into that gift, and the
            // counters are redrawn at once if its view is pending. Any other id is queued and
            // merged with a waiting entry that has the same rect and id.
            if (rectData.getFirstRepeatId().equals(repeatId)) {
                rectData.updateActiveData(giftData);
                if (rectData.hasPendingView()) {
                    continueLayout.showRectGifts(rectData);
                }
            } else {
                rectData.addWaitingData(giftData);
            }
        } else {
            // Idle bucket: old entries are cancelled and stopped before the list is cleared, since
            // clearing first would drop the references needed to stop them.
            rectData.cancelActiveGifts();
            rectData.cancelAnimations();
            rectData.clearActive();
            rectData.updateActiveData(giftData);
            // The image URL is also the key used to load the flying icon; the null listener adds
            // no extra callbacks.
            continueLayout.playSendAnimation(giftData.animData, giftData.imageUrl, rectData, null);
        }
    }

    /**
     * Returns a shifted copy, so the caller's Rect is left unchanged. Example: with a 72px status
     * bar, (0, 200, 100, 300) becomes (0, 128, 100, 228), while a rect whose top is above 72 is
     * returned unshifted, which keeps tops from going negative.
     */
    public Rect adjustForStatusBar(Rect rect) {
        if (rect == null) {
            return null;
        }
        rect = new Rect(rect.left, rect.top, rect.right, rect.bottom);
        // A reported height of zero is asked for again on every call.
        if (statusBarHeight == 0) {
            statusBarHeight = DisplayUtils.getStatusBarHeight(BaseApplication.getContext());
        }
        if (statusBarHeight >= 0 && rect.top >= statusBarHeight) {
            rect.top -= statusBarHeight;
            rect.bottom -= statusBarHeight;
        }
        return rect;
    }

    private int dpToPx(int dp) {
        return DisplayUtils.dpToPx(dp);
    }

    /**
     * Frees the pointer's bitmaps, then drops all queued and running gift work.
     */
    public void reset() {
        pointerView.recycleBitmaps();
        clearAnimation();
    }

    @Override
    public void clearAnimation() {
        dataManager.clearAllWaiting();
        dataManager.cancelAllGifts();
        dataManager.stopAllAnimations();
        showWithRects(null, null);
    }

    /**
     * Returns null if either rect is missing, so playSendAnimation then adds no view.
     */
    private GiftSendAnimationData createLargeAnimationData(Rect originRect, Rect targetRect, int iconWidth, int iconHeight) {
        if (originRect == null || targetRect == null) {
            return null;
        }
        // Phase lengths in milliseconds: 400 in, 500 hold and 1200 fade, 2100 in total.
        final int viewScale = 24;
        final int mTotalInAnimationDuration = 400;
        final int mTotalHoldingAnimationDuration = 500;
        final int mTotalFadeOutDuration = 1200;
        // Extra width beside the target rect, also used as the minimum container height.
        final int textWidth = dpToPx(60);
        GiftSendAnimationData animData = new GiftSendAnimationData();
        //尺寸
        animData.originRect = originRect;
        animData.targetRect = targetRect;
        animData.iconWidth = iconWidth;
        animData.iconHeight = iconHeight;
        //缩放比例
        animData.viewScale = viewScale;
        //view容器
        animData.viewWidth = targetRect.width() + textWidth;
        animData.viewHeight = Math.max(targetRect.height(), textWidth);
        //view的开始位置
        animData.startX = originRect.left + (originRect.width() - animData.viewWidth) / 2;
        animData.startY = originRect.top + (originRect.height() - animData.viewHeight) / 2;
        //view的结束位置
        animData.endX = targetRect.left + (targetRect.width() - animData.viewWidth) / 2;
        animData.endY = targetRect.top + (targetRect.height() - animData.viewHeight) / 2;
        //文字容器高度
        animData.textContainerHeight = targetRect.height();
        //缩放比例
        animData.scaleX = (float) dpToPx(128) / iconWidth;
        animData.scaleY = (float) dpToPx(128) / iconHeight;
        animData.alpha = 1;
        //动画时长
        animData.inDuration = mTotalInAnimationDuration;
        animData.holdDuration = mTotalHoldingAnimationDuration;
        animData.outDuration = mTotalFadeOutDuration;
        return animData;
    }

    /**
     * Identical to createLargeAnimationData except for a 90dp peak size and a 700 ms fade, 1600 ms
     * in total.
     */
    private GiftSendAnimationData createSmallAnimationData(Rect originRect, Rect targetRect, int iconWidth, int iconHeight) {
        if (originRect == null || targetRect == null) {
            return null;
        }
        final int viewScale = 24;
        final int mTotalInAnimationDuration = 400;
        final int mTotalHoldingAnimationDuration = 500;
        final int mTotalFadeOutDuration = 700;
        final int textWidth = dpToPx(60);
        GiftSendAnimationData animData = new GiftSendAnimationData();
        //尺寸
        animData.originRect = originRect;
        animData.targetRect = targetRect;
        animData.iconWidth = iconWidth;
        animData.iconHeight = iconHeight;
        //缩放比例
        animData.viewScale = viewScale;
        //view容器
        animData.viewWidth = targetRect.width() + textWidth;
        animData.viewHeight = Math.max(targetRect.height(), textWidth);
        //view的开始位置
        animData.startX = originRect.left + (originRect.width() - animData.viewWidth) / 2;
        animData.startY = originRect.top + (originRect.height() - animData.viewHeight) / 2;
        //view的结束位置
        animData.endX = targetRect.left + (targetRect.width() - animData.viewWidth) / 2;
        animData.endY = targetRect.top + (targetRect.height() - animData.viewHeight) / 2;
        //文字容器高度
        animData.textContainerHeight = targetRect.height();
        //缩放比例
        animData.scaleX = (float) dpToPx(90) / iconWidth;
        animData.scaleY = (float) dpToPx(90) / iconHeight;
        animData.alpha = 1;
        //动画时长
        animData.inDuration = mTotalInAnimationDuration;
        animData.holdDuration = mTotalHoldingAnimationDuration;
        animData.outDuration = mTotalFadeOutDuration;
        return animData;
    }
}
