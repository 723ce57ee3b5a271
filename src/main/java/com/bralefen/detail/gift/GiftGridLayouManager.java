package com.bralefen.detail.gift;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The vertical grid of the gift and backpack pages, spanCount cells a row.
 */
public class GiftGridLayouManager extends GridLayoutManager {

    public GiftGridLayouManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
