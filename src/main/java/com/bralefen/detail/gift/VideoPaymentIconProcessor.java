package com.bralefen.detail.gift;

import com.bralefen.R;

/**
 * Picks the payment icon of the send button outside live rooms: the extra balance's icon while
 * the user has some of it left, else the coin.
 */
public class VideoPaymentIconProcessor {

    public void process(GiftView giftView, long extraBlood) {
        if (giftView == null || giftView.paymentIconView == null) {
            return;
        }
        giftView.paymentIconView.setImageResource(extraBlood > 0 ? R.drawable.gift_pay_extra_ic : R.drawable.gift_pay_coin_ic);
    }
}
