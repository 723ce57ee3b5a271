package com.bralefen.detail.refactor.livefeature.gift;

import com.engine.logfile.LogManager;
import com.bralefen.bean.chat.ChatGift;

/**
 * Log lines of the big gift queue: which gift is shown, which pictures it loads and which render
 * failures occur, so a missing animation can be traced in the uploaded log.
 */
public class GiftUtil {

    /** Render failure: the animation's files could not be downloaded. */
    public static final int ERROR_DOWNLOAD = 40;
    /** Render failure: the animation could not be shown. */
    public static final int ERROR_SHOW = 41;

    public static void trackGift(ChatGift gift) {
        if (gift == null || gift.mGiftBean == null) {
            return;
        }
        LogManager.getInstance().e("bigGift, show giftId:" + gift.mGiftBean.giftid
                + ", giftName:" + gift.mGiftBean.giftname
                + ", senderId:" + (gift.mAuthorBean != null ? gift.mAuthorBean.getUid() : "")
                + ", receiverId:" + (gift.mReceiver != null ? gift.mReceiver.getUid() : "")
                + ", amount:" + gift.mGiftBean.amount);
    }

    public static void trackUrl(String url) {
        LogManager.getInstance().e("bigGift, load url:" + url);
    }

    public static void reportError(int code) {
        String what = code == ERROR_DOWNLOAD ? "download" : code == ERROR_SHOW ? "show" : "other";
        LogManager.getInstance().e("bigGift, render error:" + code + " (" + what + ")");
    }
}
