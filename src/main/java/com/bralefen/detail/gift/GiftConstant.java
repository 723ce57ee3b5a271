package com.bralefen.detail.gift;

import android.text.TextUtils;

import com.bralefen.R;
import com.bralefen.utils.StringUtils;

/**
 * Gift values shared by the rooms.
 */
public class GiftConstant {

    /**
     * The newest gift-list day seen by any room (0 until one is seen); BaseStateBean.updateGiftDay
     * moves it forward.
     */
    public static long cacheDay = 0;

    /**
     * The text shown for a failed gift send: the server's message, or a general one with the
     * errno when the server sent none.
     */
    public static String getErrorMessage(int errno, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        return StringUtils.getString(R.string.gift_send_failed, errno);
    }
}
