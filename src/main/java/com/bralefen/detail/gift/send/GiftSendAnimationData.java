package com.bralefen.detail.gift.send;

import android.graphics.Rect;

/**
 * How one sent gift flies: from originRect to targetRect in a box of viewWidth x viewHeight
 * (its top-left moving from startX,startY to endX,endY), the icon grown by scaleX/scaleY and
 * shown at alpha, over inDuration + holdDuration + outDuration milliseconds.
 */
public class GiftSendAnimationData {
    public Rect originRect;
    public Rect targetRect;
    public int iconWidth;
    public int iconHeight;
    public int viewScale;
    public int viewWidth;
    public int viewHeight;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int textContainerHeight;
    public float scaleX;
    public float scaleY;
    public float alpha;
    public int inDuration;
    public int holdDuration;
    public int outDuration;
}
