package com.bralefen.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items a WheelView shows.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * The view of item index, reusing convertView when given.
     */
    View getItem(int index, View convertView, ViewGroup parent);
}
