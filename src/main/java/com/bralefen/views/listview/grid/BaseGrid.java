package com.bralefen.views.listview.grid;

/**
 * Geometry of a grid laid out in list rows: the width to fill, the column count, the padding at
 * both sides and the spacing between items.
 */
public interface BaseGrid {

    public int getGridWidth();

    public int getItemWidth();

    public int getNumColumns();

    public int getGridPaddingLeft();

    public int getGridPaddingRight();

    public int getGridHorizontalSpacing();

    public int getGridVerticalSpacing();
}
