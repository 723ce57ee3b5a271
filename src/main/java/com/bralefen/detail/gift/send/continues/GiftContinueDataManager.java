/*
 * Keeps one bucket per distinct target rect, so gifts sent to the same screen area share state.
 * Buckets are found by comparing their four coordinates. Nothing in this class removes a bucket;
 * the bulk methods only empty or stop them.
 */
package com.bralefen.detail.gift.send.continues;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class GiftContinueDataManager {
    private List<ContinueRectData> rectDataList = new ArrayList<ContinueRectData>();

    /**
     * A gift without a rect gets a new bucket that is not stored, so later lookups and bulk clears
     * never reach it.
     */
    public ContinueRectData getOrCreateRectData(GiftContinueData data) {
        if (data.rect == null) {
            return new ContinueRectData();
        }

        int index = indexOfRect(data.rect);
        if (index >= 0) {
            return rectDataList.get(index);
        } else {
            ContinueRectData rectData = new ContinueRectData();
            // The bucket keeps the gift's own Rect object as its key.
            rectData.rect = data.rect;
            rectDataList.add(rectData);
            return rectData;
        }
    }

    public ContinueRectData findRectData(Rect rect) {
        int index = indexOfRect(rect);
        if (index >= 0) {
            return rectDataList.get(index);
        } else {
            return null;
        }
    }

    /**
     * Linear scan by coordinates; returns -1 when no bucket matches.
     */
    private int indexOfRect(Rect rect) {
        for (int i = 0; i < rectDataList.size(); i++) {
            ContinueRectData rectData = rectDataList.get(i);
            Rect r2 = rectData.rect;
            if (r2.left == rect.left && r2.right == rect.right && r2.top == rect.top && r2.bottom == rect.bottom) {
                return i;
            }
        }

        return -1;
    }

    public void cancelAllGifts() {
        for (ContinueRectData rectData : rectDataList) {
            rectData.cancelActiveGifts();
        }
    }

    public void stopAllAnimations() {
        for (ContinueRectData rectData : rectDataList) {
            rectData.cancelAnimations();
        }
    }

    public void clearAllWaiting() {
        for (ContinueRectData rectData : rectDataList) {
            rectData.clearWaiting();
        }
    }

    public boolean isEmpty() {
        return rectDataList.isEmpty();
    }
}
