package com.leochuan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stands in for ScrollHelper of the leochuan ViewPagerLayoutManager library (no registry serves
 * it): scrolls a RecyclerView so that a child ends up in its centre.
 */
public class ScrollHelper {

    /**
     * Smoothly scrolls recyclerView until targetView's centre meets the list's centre, along the
     * direction its layout manager scrolls. A null view or a list without layout manager does
     * nothing.
     */
    public static void smoothScrollToTargetView(RecyclerView recyclerView, View targetView) {
        if (recyclerView == null || targetView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        if (layoutManager.canScrollHorizontally()) {
            int center = recyclerView.getPaddingLeft()
                    + (recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()) / 2;
            int delta = (targetView.getLeft() + targetView.getRight()) / 2 - center;
            if (delta != 0) {
                recyclerView.smoothScrollBy(delta, 0);
            }
        } else if (layoutManager.canScrollVertically()) {
            int center = recyclerView.getPaddingTop()
                    + (recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom()) / 2;
            int delta = (targetView.getTop() + targetView.getBottom()) / 2 - center;
            if (delta != 0) {
                recyclerView.smoothScrollBy(0, delta);
            }
        }
    }
}
