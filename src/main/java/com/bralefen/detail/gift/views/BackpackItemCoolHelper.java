package com.bralefen.detail.gift.views;

import com.bralefen.detail.gift.model.backpack.BackpackItem;

/**
 * Cool-down bookkeeping of backpack items.
 */
public class BackpackItemCoolHelper {

    /**
     * Marks the item's cool-down as over, so it shows and counts as usable.
     */
    public static void finishCool(BackpackItem item) {
        if (item == null) {
            return;
        }
        synchronized (item) {
            item.progress = item.cd;
        }
    }
}
