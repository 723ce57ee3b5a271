package com.bralefen.detail.gift;

import com.bralefen.detail.gift.model.GiftModel;

/**
 * Gift list lookups made for other screens.
 */
public class GiftListManager {

    /**
     * Gets the guard gift looked up by id, null when the list has no such gift.
     */
    public interface GuardGiftListener {
        void onGuardGift(GiftModel model);
    }
}
