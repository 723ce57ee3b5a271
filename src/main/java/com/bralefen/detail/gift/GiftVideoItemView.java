package com.bralefen.detail.gift;

import android.content.Context;

import com.bralefen.detail.gift.model.GiftModel;

/**
 * A gift of the extra (video) list: the cell shows the cover picture when the gift has one,
 * else its icon.
 */
public class GiftVideoItemView extends GiftBaseItemView {

    public GiftVideoItemView(Context context) {
        super(context);
    }

    @Override
    protected void bindExtra(GiftModel gift) {
        if (gift.pic != null && gift.pic.length() > 0) {
            com.engine.imageloader.FrescoImageLoader.getInstance().displayImage(iconView, gift.pic);
        }
    }
}
