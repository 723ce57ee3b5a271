/*
 * Adapts an array to WheelViewAdapter. The item count is the array length and each item's text
 * comes from getItemText. getItem either reuses convertView, inflates itemResource, or builds a
 * plain TextView, then sets the text. The setters only store their values and tell no wheel, so a
 * wheel shows a change only the next time it rebuilds.
 */
package com.bralefen.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items from an array: each item is the text of one element, shown in the item layout set
 * with setItemResource (in its TextView setItemTextResource), or in a plain centred TextView.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private T[] items;
    /**
     * 0 means no layout, so getItem builds a plain TextView.
     */
    private int itemResource;
    /**
     * 0 means the item view must itself be a TextView to receive text.
     */
    private int itemTextResource;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public void setItems(T[] items) {
        // The array is held by reference, not copied.
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /**
     * The text of item index, null outside the items.
     */
    public CharSequence getItemText(int index) {
        if (items == null || index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        // Elements that are not CharSequences go through String.valueOf, so a null element shows
        // as "null".
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        // convertView is reused whichever branch first created it.
        if (view == null) {
            if (itemResource != 0) {
                view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            } else {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.DKGRAY);
                text.setTextSize(16);
                view = text;
            }
        }
        // With a text id set, the TextView is looked up inside the view. Without one, only a view
        // that is itself a TextView gets text, and any other view is returned with its text unset.
        TextView text = itemTextResource != 0 ? (TextView) view.findViewById(itemTextResource)
                : (view instanceof TextView ? (TextView) view : null);
        if (text != null) {
            text.setText(getItemText(index));
        }
        return view;
    }
}
