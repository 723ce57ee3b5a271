package com.bralefen.detail.gift;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.model.GiftModel;

import org.json.JSONObject;

/**
 * Takes each send of a gift that can be sent repeatedly (a combo), e.g. to show its counter.
 */
public interface RepeatSendHelper {
    void onRepeatSend(ChatGift gift, GiftModel giftModel, int type, JSONObject welfareJSONobject, JSONObject originResult);
}
