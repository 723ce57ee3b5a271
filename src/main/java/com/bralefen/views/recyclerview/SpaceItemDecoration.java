/*
 * RecyclerView asks getItemOffsets for each item's margins; only right and bottom are set, so one
 * decoration serves both vertical and horizontal lists.
 */
package com.bralefen.views.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space after every item but the last: verticalSpace below it, horizontalSpace to its right.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int verticalSpace;
    private final int horizontalSpace;

    public SpaceItemDecoration(int verticalSpace, int horizontalSpace) {
        this.verticalSpace = verticalSpace;
        this.horizontalSpace = horizontalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With 3 items, positions 0 and 1 get the spaces and position 2 gets none; with an empty
        // adapter count - 1 is -1 and nothing is added.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.right = horizontalSpace;
            outRect.bottom = verticalSpace;
        }
    }
}
