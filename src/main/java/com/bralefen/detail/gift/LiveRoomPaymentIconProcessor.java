package com.bralefen.detail.gift;

import com.bralefen.R;

/**
 * Picks the payment icon of the send button in a live room: a free (welfare) gift shows none; a
 * paid one shows the extra balance's icon while some is left, else the coin.
 */
public class LiveRoomPaymentIconProcessor {

    public void process(GiftView giftView, long extraBlood, boolean isBuyGift) {
        if (giftView == null || giftView.paymentIconView == null) {
            return;
        }
        if (!isBuyGift) {
            giftView.paymentIconView.setImageDrawable(null);
            return;
        }
        giftView.paymentIconView.setImageResource(extraBlood > 0 ? R.drawable.gift_pay_extra_ic : R.drawable.gift_pay_coin_ic);
    }
}
