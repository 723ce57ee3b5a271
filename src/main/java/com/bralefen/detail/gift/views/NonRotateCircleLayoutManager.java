/*
 * A RecyclerView layout manager that keeps one scroll value, offset, and rebuilds every child from
 * it. onLayoutChildren measures the first cell once for the shared size, applies a pending
 * scrollToPosition, clamps offset and calls fill. scrollHorizontallyBy moves offset, clamps it and
 * calls fill again. fill scraps all views, keeps the positions within a quarter circle and the
 * view bounds, optionally orders them so the centre cell comes last, and lays each one out lower
 * by its arc drop.
 */
package com.bralefen.detail.gift.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lays the gift cells along an arc that bends down to both sides, the cells upright (not
 * rotated). Scrolling is horizontal: neighbours sit one arc step (radius x angle interval) apart,
 * and a cell at horizontal distance d from the centre drops radius x (1 - cos(d / radius)).
 * All cells must have the same size. The cell at the centre is "current".
 */
public class NonRotateCircleLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    /**
     * Marks distanceToBottom as unset; fill checks it to choose vertical centring.
     */
    private static final int INVALID_SIZE = Integer.MIN_VALUE;

    private final Context context;
    private int radius;
    private int angleInterval = 30;
    private int distanceToBottom = INVALID_SIZE;
    private boolean bringCenterToFront;
    /**
     * Scrolled distance in pixels: position p is at the centre when offset == p * itemSpace().
     */
    private int offset;
    private int pendingPosition = RecyclerView.NO_POSITION;
    private int itemWidth, itemHeight;

    public NonRotateCircleLayoutManager(Context context) {
        this.context = context;
        // The default radius is 200 dp in pixels, for example 600 px at density 3.
        this.radius = Math.round(200 * context.getResources().getDisplayMetrics().density);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
    }

    /**
     * Degrees between two neighbouring cells.
     */
    public void setAngleInterval(int angleInterval) {
        this.angleInterval = angleInterval;
        requestLayout();
    }

    /**
     * Space between the centre cell's bottom and the bottom edge; unset, the centre cell is
     * centred vertically.
     */
    public void setDistanceToBottom(int distanceToBottom) {
        this.distanceToBottom = distanceToBottom;
        requestLayout();
    }

    /**
     * Draws the centre cell above its neighbours where they overlap.
     */
    public void setEnableBringCenterToFront(boolean bringCenterToFront) {
        this.bringCenterToFront = bringCenterToFront;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int itemSpace() {
        // This is the arc length between neighbours: radius 600 and 30° give 600 × 0.5236 ≈ 314
        // px. The floor of 1 keeps the divisions in getCurrentPosition and fill from dividing by
        // zero when the angle or radius is 0.
        return Math.max(1, Math.round((float) (radius * Math.toRadians(angleInterval))));
    }

    private int maxOffset() {
        // This is the offset that centres the last cell, for example 4 × 314 = 1256 for five
        // items. It is 0 for zero or one item.
        return Math.max(0, (getItemCount() - 1) * itemSpace());
    }

    /**
     * The adapter position nearest the centre.
     */
    public int getCurrentPosition() {
        if (getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        // Rounds to the nearest cell: with space 314, offset 470 gives 1.497, which is 1, and 471
        // gives 1.5, which is 2.
        int pos = Math.round((float) offset / itemSpace());
        return Math.max(0, Math.min(getItemCount() - 1, pos));
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        // fill needs itemHeight for baseTop and itemWidth for the visibility test, so one probe
        // cell is measured before any layout. onAdapterChanged zeroes itemWidth to force a new
        // probe.
        if (itemWidth == 0) {
            View probe = recycler.getViewForPosition(0);
            measureChildWithMargins(probe, 0, 0);
            itemWidth = getDecoratedMeasuredWidth(probe);
            itemHeight = getDecoratedMeasuredHeight(probe);
            recycler.recycleView(probe);
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            // scrollToPosition only stores the position, and the jump happens here. Clearing it
            // lets later layouts keep the scrolled offset.
            offset = pendingPosition * itemSpace();
            pendingPosition = RecyclerView.NO_POSITION;
        }
        // Re-clamping keeps offset valid after the item count shrinks.
        offset = Math.max(0, Math.min(offset, maxOffset()));
        fill(recycler);
    }

    private void fill(RecyclerView.Recycler recycler) {
        // All views go to scrap. Those fill fetches again are re-added, and the rest are recycled
        // at the end.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int centerX = getPaddingLeft() + width / 2;
        // For example, a height of 400 with itemHeight 100 gives 150 when unset, and 280 when
        // distanceToBottom is 20.
        int baseTop = getPaddingTop() + (distanceToBottom == INVALID_SIZE
                ? (height - itemHeight) / 2 : height - itemHeight - distanceToBottom);
        List<Integer> visible = new ArrayList<>();
        int space = itemSpace();
        for (int i = 0; i < getItemCount(); i++) {
            int dx = i * space - offset;
            // Beyond a quarter circle a cell would turn upwards again; it is left out.
            if (Math.abs(dx) > radius * Math.PI / 2) {
                continue;
            }
            // A cell is skipped only when it lies wholly left of 0 or wholly right of the width.
            if (centerX + dx + itemWidth / 2 < 0 || centerX + dx - itemWidth / 2 > getWidth()) {
                continue;
            }
            visible.add(i);
        }
        if (bringCenterToFront) {
            // Farthest first, so the centre cell is added (and drawn) last.
            final int current = Math.round((float) offset / space);
            Collections.sort(visible, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    // This sorts by falling distance from current. With current 2, positions 0 and
                    // 4 come first, then 1 and 3, then 2. The stable sort keeps ties in position
                    // order.
                    return Math.abs(b - current) - Math.abs(a - current);
                }
            });
        }
        for (int i : visible) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int dx = i * space - offset;
            // With radius 600 and dx 314, cos(0.523) ≈ 0.866, so the cell drops 600 × 0.134 ≈ 80
            // px.
            int drop = (int) Math.round(radius * (1 - Math.cos((double) dx / radius)));
            // Every cell gets the probe's size, not its own measured size.
            int left = centerX + dx - itemWidth / 2;
            int top = baseTop + drop;
            layoutDecoratedWithMargins(child, left, top, left + itemWidth, top + itemHeight);
        }
        // A copy is iterated because removeAndRecycleView changes the scrap list.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0) {
            return 0;
        }
        // At the ends less than dx is consumed, which tells RecyclerView it hit an edge. For
        // example, offset 1200, max 1256 and dx 100 consume 56.
        int target = Math.max(0, Math.min(offset + dx, maxOffset()));
        int consumed = target - offset;
        offset = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                // LinearSmoothScroller scrolls by the negative of this value, which is p × space −
                // offset. That lands offset exactly on the target's centre.
                return -(getPosition(view) * itemSpace() - offset);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getItemCount() == 0) {
            return null;
        }
        // Only the sign matters: +1 when the target lies right of the current offset.
        return new PointF(targetPosition * itemSpace() > offset ? 1 : -1, 0);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // The new adapter's cells may differ in size, so the scroll and the measured width are
        // both reset.
        removeAllViews();
        offset = 0;
        itemWidth = 0;
    }
}
