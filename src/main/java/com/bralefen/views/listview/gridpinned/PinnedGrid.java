/*
 * Gives per-section item counts and item views that BasePinnedGridAdapter packs into rows, with
 * position being the item's index within its section.
 */
package com.bralefen.views.listview.gridpinned;

import android.view.View;
import android.view.ViewGroup;

import com.bralefen.views.listview.grid.BaseGrid;

/**
 * GridView模型接口
 */
public interface PinnedGrid extends BaseGrid {
    public int getSectionItemCount(int section);

    public Object getPinnedItem(int section, int position);

    public View getPinnedItemView(int section, int position, View convertView, ViewGroup parent);
}
