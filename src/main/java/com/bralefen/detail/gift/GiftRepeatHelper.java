/*
 * Builds the JSON combo data attached to a gift send and decides whether the send goes ahead.
 * Sends of a repeatable gift no more than MAX_REPEAT_INTERVAL ms apart share a repeatId and raise
 * repeatNum; a later send, or any PK free gift, starts a new combo with a fresh id. A null return
 * means the send came faster than minSendInterval and should be dropped. Combo state lives in the
 * request's repeatState, while repeatCount on the helper only paces the too-fast toast.
 */
package com.bralefen.detail.gift;

import android.text.TextUtils;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;

import org.json.JSONObject;

public class GiftRepeatHelper {
    /**
     * Milliseconds allowed between sends for them to count as one combo.
     */
    public static final int MAX_REPEAT_INTERVAL = 3000;
    private int repeatCount = 0;

    /**
     * Mutates request.sendParams.repeatState as a side effect. If an exception is caught, the JSON
     * built up to that point is still returned.
     */
    JSONObject buildRepeatInfo(GiftSendRequest request) {
        JSONObject repeatInfo = new JSONObject();
        try {
            if (request.sendParams.repeatState.gift.isSupportRepeatSendGift()) {
                //连击处理
                long now = System.currentTimeMillis();
                // For example, a send 2000 ms after the last one continues the combo, while a send
                // 3500 ms after it resets repeatNum to 1 with a new id.
                if (now - request.sendParams.repeatState.lastSendTime <= MAX_REPEAT_INTERVAL && !request.sendParams.repeatState.gift.isPKFreeGift()) {
                    request.sendParams.repeatState.repeatNum++;
                    repeatCount++;
                } else {
                    request.sendParams.repeatState.repeatNum = 1;
                    request.sendParams.repeatState.repeatId = generateRepeatId(request.sendParams.roomId, request.sendParams.giftId);
                    repeatCount = 0;
                }

                repeatInfo.put("repeatId", request.sendParams.repeatState.repeatId);
                repeatInfo.put("repeatNum", request.sendParams.repeatState.repeatNum);
                //自定义连击
                repeatInfo.put("sendNum", request.customRepeat != null ? request.customRepeat.number : 1);
                // PK free gifts and extra-type platforms are always sent as non-repeat.
                boolean isRepeat = true;
                if (request.sendParams.repeatState.gift.isPKFreeGift() || GiftBaseCache.isExtraType(request.sendParams.platform)) {
                    isRepeat = false;
                }
                repeatInfo.put("isRepeat", isRepeat);

                request.sendParams.setRepeat(isRepeat);

                // Measured from the last send that was accepted, because rejected attempts return
                // before lastSendTime is updated.
                long interval = now - request.sendParams.repeatState.lastSendTime;
                // For example, a minSendInterval of 0.5 s gives 500 ms, so a tap 300 ms after the
                // last send is rejected.
                if (interval < (long) (request.sendParams.minSendInterval * 1000.0F)) {
                    // The toast shows when repeatCount is 1, 21, 41 and so on; after a reset
                    // repeatCount is 0, so the toast does not show then.
                    if (repeatCount % 20 == 1) {
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.gift_send_too_fast));
                    }
                    // Undoes the increment so that a rejected tap does not add to the combo count.
                    if (request.sendParams.repeatState.repeatNum > 1) {
                        request.sendParams.repeatState.repeatNum--;
                    }
                    return null;
                }
                // 只要发送，更新点击时间
                request.sendParams.repeatState.lastSendTime = System.currentTimeMillis();

                if (request.customRepeat != null && request.customRepeat.number > 1) {
                    repeatInfo.put("customRepeat", request.customRepeat.toJsonObject());
                    EventAgentWrapper.giftRepeatSend(BaseApplication.getContext(), request.customRepeat.type, request.customRepeat.number);
                }
            }
            if (!TextUtils.isEmpty(request.sendParams.proomId)) {
                repeatInfo.put("proomid", request.sendParams.proomId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return repeatInfo;
    }

    /**
     * Concatenates "@", the user id, room id, gift id, the current millis and four random digits
     * from 0 to 9.
     */
    static String generateRepeatId(String roomId, String giftId) {
        StringBuilder sn = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sn.append((int) (10 * Math.random()));
        }
        return "@" + UserUtils.getUserId() + roomId + giftId + System.currentTimeMillis() + sn.toString();
    }
}
