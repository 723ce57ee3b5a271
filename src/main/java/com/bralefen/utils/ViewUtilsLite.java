package com.bralefen.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Small helpers for views built in code or inflated with sizes given later.
 */
public class ViewUtilsLite {

    /**
     * Gives view the width and height in pixels; a side below 1 (-1 for "not given") keeps the
     * size the layout gave it.
     */
    public static void setViewSize(View view, int width, int height) {
        if (view == null || (width < 1 && height < 1)) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (width >= 1) {
            params.width = width;
        }
        if (height >= 1) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
