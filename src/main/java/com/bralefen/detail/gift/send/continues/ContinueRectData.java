/*
 * Holds the state of one target rect: the gift shown there, the gifts queued behind it, and the
 * flight animator. Together these let the send layout decide whether a new gift starts, merges
 * into the shown one or waits.
 */
package com.bralefen.detail.gift.send.continues;

import android.animation.ObjectAnimator;
import android.graphics.Rect;

import java.util.LinkedList;
import java.util.List;

public class ContinueRectData {
    public Rect rect;
    /**
     * Receives entries only through updateActiveData, which appends only when the list is empty,
     * so that method keeps it at one entry or none.
     */
    public List<GiftContinueData> activeList;
    /**
     * Gifts queued for this rect in arrival order.
     */
    public List<GiftContinueData> waitingList;
    /**
     * Set when a flight starts and nulled when it ends or is cancelled; isAnimating reads it.
     */
    public ObjectAnimator animator;

    public ContinueRectData() {
        activeList = new LinkedList<GiftContinueData>();
        waitingList = new LinkedList<GiftContinueData>();
    }

    public String getFirstImageUrl() {
        if (activeList.size() > 0) {
            return activeList.get(0).imageUrl;
        }
        return "";
    }

    public String getFirstRepeatId() {
        if (activeList.size() > 0) {
            return activeList.get(0).repeatId;
        }
        return "";
    }

    /**
     * A gift that matches a queued one by rect and repeat id adds its send count to that entry
     * instead of taking a new place.
     */
    public void addWaitingData(GiftContinueData data) {
        for (GiftContinueData x : waitingList) {
            if (x.matchesRect(data.rect) && x.repeatId.equals(data.repeatId)) {
                x.addCount(data.sendCount);
                return;
            }
        }
        waitingList.add(data);
    }

    /**
     * Adds the count to the first active entry without comparing ids, then returns; dispatchGift
     * compares ids before calling.
     */
    public void updateActiveData(GiftContinueData data) {
        for (GiftContinueData x : activeList) {
            x.addCount(data.sendCount);
            return;
        }
        activeList.add(data);
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public boolean hasShowingGift() {
        for (GiftContinueData x : activeList) {
            if (x.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPendingView() {
        for (GiftContinueData x : activeList) {
            if (x.isPending()) {
                return true;
            }
        }
        return false;
    }

    public void cancelActiveGifts() {
        for (GiftContinueData x : activeList) {
            x.cancelAnimation();
        }
    }

    public void clearActive() {
        activeList.clear();
    }

    public void clearWaiting() {
        waitingList.clear();
    }

    /**
     * Cancelling runs the layout's cancel callback, which also cancels the active gifts; a stopped
     * animator is only nulled here when it was still running.
     */
    public void cancelAnimations() {
        if (isAnimating()) {
            animator.cancel();
            animator = null;
        }

        for (GiftContinueData x : activeList) {
            x.stopAnimation();
        }
    }
}
