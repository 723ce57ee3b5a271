/*
 * Drives a view's translation and scale from raw touch events. A down event records the finger's
 * raw start point and the view's translation, and returns false so the view's own click handling
 * still sees the press. Once a move travels past the touch slop it becomes a drag: onDragStart
 * fires, and each move sets the translation to the start translation plus the finger's travel,
 * clamped to the bounds. With zoom on, two fingers instead scale the view by how far their spread
 * has changed. Up or cancel fires onDragEnd and clears the drag.
 */
package com.prinono.zego.widgets;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that lets a small video window be dragged (and, with two fingers, zoomed) inside
 * the drag bounds. The target view moves by translation, so reset() puts it back where its layout
 * placed it. A touch that becomes a drag is consumed, so it does not also click.
 */
public class MyDragListener2 implements View.OnTouchListener {

    public interface OnDragTouchCallback {
        void onDragStart();

        void onDragEnd();
    }

    /**
     * Each pinch result is clamped to [1, MAX_SCALE], so the view never shrinks below its layout
     * size.
     */
    private static final float MAX_SCALE = 2f;

    private final View target;
    /**
     * Distance in pixels a finger must travel from the down point before the touch counts as a
     * drag.
     */
    private final int touchSlop;
    private boolean supportDrag = true;
    private boolean supportZoom;
    private boolean canTouch = true;
    private int boundWidth;
    private int boundHeight;
    private boolean dragging;
    /**
     * Raw screen coordinates, so the view moving under the finger does not shift the reference
     * point.
     */
    private float downRawX;
    private float downRawY;
    private float downTranslationX;
    private float downTranslationY;
    /**
     * Finger spread when the pinch began; 0 means no pinch is running, so moves fall through to
     * dragging.
     */
    private float zoomStartDistance;
    private float zoomStartScale = 1f;
    /**
     * Set when a second finger landed with zoom on; up then consumes the gesture so it does not
     * click.
     */
    private boolean zoomed;
    private OnDragTouchCallback callback;

    public MyDragListener2(View target) {
        this.target = target;
        this.touchSlop = ViewConfiguration.get(target.getContext()).getScaledTouchSlop();
    }

    public void setSupportDrag(boolean supportDrag) {
        this.supportDrag = supportDrag;
    }

    public void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * The area the window may move in, in pixels from the parent's origin. 0 means no limit on that
     * axis.
     */
    public void setDragBounds(int width, int height) {
        this.boundWidth = width;
        this.boundHeight = height;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setOnDragTouchCallback(OnDragTouchCallback callback) {
        this.callback = callback;
    }

    /** Back to the layout position and size; an ongoing drag is forgotten. */
    public void reset() {
        dragging = false;
        target.setTranslationX(0);
        target.setTranslationY(0);
        target.setScaleX(1f);
        target.setScaleY(1f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!canTouch) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTranslationX = target.getTranslationX();
                downTranslationY = target.getTranslationY();
                dragging = false;
                zoomed = false;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (supportZoom && event.getPointerCount() == 2) {
                    zoomStartDistance = distance(event);
                    // Starts from the current scale, so a second pinch continues from where the
                    // last one stopped.
                    zoomStartScale = target.getScaleX();
                    zoomed = true;
                }
                return supportZoom;
            case MotionEvent.ACTION_MOVE:
                if (supportZoom && event.getPointerCount() == 2 && zoomStartDistance > 0) {
                    // Example: a pinch started at scale 1.2 with fingers 100 px apart; at 150 px
                    // this gives 1.8, and at 200 px 2.4, which is clamped to 2.
                    float scale = zoomStartScale * distance(event) / zoomStartDistance;
                    scale = Math.max(1f, Math.min(MAX_SCALE, scale));
                    target.setScaleX(scale);
                    target.setScaleY(scale);
                    return true;
                }
                if (!supportDrag) {
                    return false;
                }
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Example with a slop of 8: travel (5, 6) is 7.8 px and stays a tap; travel (6, 6)
                // is 8.5 px and starts a drag. Travel is counted from the down point, so the view
                // jumps by the whole travel at once.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    if (callback != null) {
                        callback.onDragStart();
                    }
                }
                if (dragging) {
                    // getLeft and getTop are layout positions that translation does not change, so
                    // clamp always measures from the same start.
                    target.setTranslationX(clamp(downTranslationX + dx, target.getLeft(), target.getWidth(), boundWidth));
                    target.setTranslationY(clamp(downTranslationY + dy, target.getTop(), target.getHeight(), boundHeight));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger ends the pinch; the remaining finger can then drag, measured
                // from the original down point.
                zoomStartDistance = 0;
                return supportZoom;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zoomStartDistance = 0;
                if (dragging) {
                    // told while isDragging() is still true
                    if (callback != null) {
                        callback.onDragEnd();
                    }
                    dragging = false;
                    return true;
                }
                return zoomed;
            default:
                return false;
        }
    }

    /** Keeps start + translation inside [0, bound - size]; a bound of 0 does not limit. */
    private static float clamp(float translation, int start, int size, int bound) {
        if (bound <= 0) {
            return translation;
        }
        float min = -start;
        float max = Math.max(min, bound - size - start);
        return Math.max(min, Math.min(max, translation));
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
