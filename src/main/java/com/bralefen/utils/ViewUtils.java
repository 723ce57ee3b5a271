/*
 * Sets VISIBLE or GONE. GONE also frees the view's space in layout, which INVISIBLE would keep.
 */
package com.bralefen.utils;

import android.view.View;

/**
 * Visibility helpers that accept a null view.
 */
public class ViewUtils {

    public static void setVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
