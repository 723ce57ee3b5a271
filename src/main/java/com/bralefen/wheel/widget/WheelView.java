/*
 * Shows visibleItems child views in a vertical LinearLayout. Slot s holds the adapter's view for
 * currentItem - half + s, or an EmptySlot when that index falls before the first or after the last
 * item. invalidateWheel rebuilds the slots and reuses the existing children as convertView.
 * setCurrentItem clamps the index, rebuilds and notifies listeners. onTouchEvent turns the drag
 * distance it accumulates into whole-item steps, and turns short taps into single moves. onDraw
 * draws two lines around the middle slot.
 */
package com.bralefen.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bralefen.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows an odd number of items with the current one in the middle between two
 * lines. Dragging up or down by an item's height moves the current item; listeners hear each
 * change.
 */
public class WheelView extends LinearLayout {

    /**
     * Scaled by display density: at density 3 this is 120 px. The same height drives the slot
     * layout, drag steps, tap zones and line positions.
     */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint linePaint = new Paint();
    private float lastY;
    /**
     * The signed drag distance in pixels since ACTION_DOWN that has not yet become item steps. It
     * is positive when the finger moves down.
     */
    private float dragged;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(Color.LTGRAY);
        // The lines are one density-independent pixel thick.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.viewAdapter = adapter;
        invalidateWheel(true);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        // Kept odd so the current item sits in the middle.
        visibleItems = count % 2 == 0 ? count + 1 : Math.max(1, count);
        // Clearing the caches removes every child, so the number of slots matches the new count.
        // For example, 4 becomes 5 and 3 stays 3.
        invalidateWheel(true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index (kept inside the items) and tells the listeners when it changed.
     */
    public void setCurrentItem(int index) {
        // With no adapter or no items, nothing changes and no listener is told.
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Example: with 10 items, an index of 12 becomes 9 and an index of -1 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        // An unchanged index skips both the rebuild and the listeners.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Passing false keeps the current children, so the adapter can reuse them as convertView.
        invalidateWheel(false);
        // Iterates over a copy, so a listener can add listeners during its callback without
        // breaking the loop.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Rebuilds the shown items from the adapter; clearCaches drops the item views kept for reuse.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            removeAllViews();
        }
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // When the adapter has shrunk, currentItem is pulled back to the last item. With zero
        // items it is left as it is.
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        int itemHeight = itemHeight();
        int half = visibleItems / 2;
        for (int slot = 0; slot < visibleItems; slot++) {
            // Example: with 5 visible items (half is 2) and currentItem 0, the slots map to
            // indexes -2 to 2, so slots 0 and 1 are empty.
            int index = currentItem - half + slot;
            View old = slot < getChildCount() ? getChildAt(slot) : null;
            View view;
            if (viewAdapter != null && index >= 0 && index < count) {
                // An EmptySlot is never passed to the adapter as convertView, because it is not
                // one of the adapter's views.
                view = viewAdapter.getItem(index, old instanceof EmptySlot ? null : old, this);
                // The middle slot, which holds the current item, is fully opaque and the others
                // are dimmed to 0.4.
                view.setAlpha(slot == half ? 1f : 0.4f);
            } else {
                // An existing EmptySlot is kept in place of allocating a new one.
                view = old instanceof EmptySlot ? old : new EmptySlot(getContext());
            }
            // The child at this slot is replaced only when the view differs, so an adapter that
            // returns its convertView leaves the layout untouched.
            if (view != old) {
                if (old != null) {
                    removeViewAt(slot);
                }
                addView(view, slot, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
            }
        }
        // Drops any children left beyond the slot count.
        while (getChildCount() > visibleItems) {
            removeViewAt(getChildCount() - 1);
        }
        invalidate();
    }

    private int itemHeight() {
        return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes every touch from the item views, so the wheel alone handles drags and taps.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Stops ancestors, such as a scrolling container, from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // The cast truncates toward zero. With items of 120 px, a drag of 130 gives 1 step
                // and keeps 10 px, and a drag of -130 gives -1 step.
                int steps = (int) (dragged / itemHeight());
                if (steps != 0) {
                    // Dragging down shows earlier items.
                    dragged -= steps * itemHeight();
                    setCurrentItem(currentItem - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Movement under a quarter of an item counts as a tap, for example under 30 px for
                // an item of 120 px.
                if (Math.abs(dragged) < itemHeight() / 4f) {
                    // A tap above or below the middle moves one item that way.
                    int middleTop = (getHeight() - itemHeight()) / 2;
                    // middleTop uses the same formula as onDraw, so the tap zones line up with the
                    // drawn lines.
                    if (event.getY() < middleTop) {
                        setCurrentItem(currentItem - 1);
                    } else if (event.getY() > middleTop + itemHeight()) {
                        setCurrentItem(currentItem + 1);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: with a height of 600 and items of 120 px, the lines are drawn at 240 and 360.
        int top = (getHeight() - itemHeight()) / 2;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight(), getWidth(), top + itemHeight(), linePaint);
    }

    /** A slot above the first or below the last item. */
    private static class EmptySlot extends View {
        EmptySlot(Context context) {
            super(context);
        }
    }
}
