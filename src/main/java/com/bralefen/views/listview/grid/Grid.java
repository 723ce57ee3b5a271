/*
 * Gives the flat item count and per-item views that BaseGridAdapter packs into rows.
 */
package com.bralefen.views.listview.grid;

import android.view.View;
import android.view.ViewGroup;

public interface Grid extends BaseGrid {
    public int getItemCount();

    public Object getGridItem(int position);

    public View getGridItemView(int position, View convertView, ViewGroup parent);
}
