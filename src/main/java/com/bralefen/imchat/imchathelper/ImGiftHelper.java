package com.bralefen.imchat.imchathelper;

import com.google.gson.Gson;
import com.bralefen.bean.comment.GiftBean;

/**
 * Gift payloads of private messages.
 */
public class ImGiftHelper {

    /**
     * The gift as the JSON text a gift message carries; "" for no gift.
     */
    public static String toGiftJson(GiftBean gift) {
        if (gift == null) {
            return "";
        }
        return new Gson().toJson(gift);
    }
}
