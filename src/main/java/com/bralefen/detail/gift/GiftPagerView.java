package com.bralefen.detail.gift;

import com.bralefen.detail.gift.model.GiftModel;

/**
 * The gift page of the gift panel; its carousels report taps through OnGiftSelectListener.
 */
public class GiftPagerView {

    public interface OnGiftSelectListener {
        void onGiftSelected(GiftModel gift);

        void onNeedLogin();

        /**
         * True while the panel takes no selection (e.g. during a send).
         */
        boolean isClickIntercepted();
    }
}
