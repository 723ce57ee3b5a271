package com.bralefen.detail.gift.views;

import com.bralefen.detail.gift.model.backpack.BackpackItem;

/**
 * The backpack page of the gift panel; its cells report selection through
 * BackpackPagerCallBackListener.
 */
public class BackpackPagerView {

    public interface BackpackPagerCallBackListener {
        void onItemSelected(BackpackItem item);

        void onItemUnselected(BackpackItem item);
    }
}
