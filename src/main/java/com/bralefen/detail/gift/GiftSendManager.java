package com.bralefen.detail.gift;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.detail.gift.model.GiftModel;

import org.json.JSONObject;

/**
 * Sends gifts for the gift panel; what happened to each send is told to an OnSendListener.
 */
public class GiftSendManager {

    public interface OnSendListener {
        /**
         * A send went through. bloodGift / sunGift: it was paid from the extra blood or sun
         * balance; rtid is the balance left.
         */
        void onSend(int type, ChatGift gift, GiftModel giftModel, long rtid, JSONObject welfareJSONobject,
                    boolean bloodGift, boolean sunGift);

        /**
         * As onSend, with the server's whole reply.
         */
        void onSendWithResult(int type, ChatGift gift, GiftModel giftModel, long rtid, JSONObject welfareJSONobject,
                              boolean bloodGift, boolean sunGift, JSONObject originResult);

        void onSendSuccess(int type, ChatGift gift, GiftModel giftModel, long rtid, JSONObject welfareJSONobject);

        void onSendFailed(int type, GiftModel giftModel, int error, String msg, JSONObject jsobj, boolean bloodGift, boolean sunGift);

        /**
         * A gift sent to a feed (not to a room) went through.
         */
        void onSendSuccessFeed(int type, GiftModel giftModel, long rtid, JSONObject welfareJSONobject, String relateId, BaseFocusFeed feed);

        void onCountsUpdated(long blood, long hua);

        /**
         * The balances after a payment: blood and hua, and the extra blood and hua.
         */
        void onPaymentUpdated(long blood, long hua, long abloood, long ahua);
    }
}
