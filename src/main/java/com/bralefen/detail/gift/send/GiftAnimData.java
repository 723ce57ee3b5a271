/*
 * Holds the geometry a pointer draws from: a source rect, one target rect, target rects with
 * matching flags, and whether the first flag is true.
 */
package com.bralefen.detail.gift.send;

import android.graphics.Rect;

import java.util.List;

/**
 * 数据实体类
 */
public class GiftAnimData {

    public Rect sourceRect;
    public Rect targetRect;
    public List<Rect> targetRects;
    public List<Boolean> targetFlags;

    public boolean isFirstFlagged() {
        return targetFlags != null && targetFlags.size() > 0 && targetFlags.get(0);
    }
}
