package com.bralefen.detail.gift;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;

import org.json.JSONObject;

import java.util.TreeMap;

/**
 * Sends gifts for the gift panel; what happened to each send is told to an OnSendListener.
 */
public class GiftSendManager {

    private static final String TAG = "GiftSendManager";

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

    private final OnSendListener listener;

    public GiftSendManager(OnSendListener listener) {
        this.listener = listener;
    }

    /**
     * Sends one giftModel (of list type) to receiver in the live liveId; repeatInfo is the combo
     * JSON of GiftRepeatHelper. The server answers with the balance left ("balance") and the
     * welfare left ("welfare"); the sent gift then goes out to the live's chat room as a gift
     * message (type 30, its extends the sender, the receiver and the gift with repeatInfo as its
     * relative info) and back to the listener as the ChatGift the message reads as.
     */
    public void sendGift(final int type, final String liveId, final AuchorBean receiver, final GiftModel giftModel,
                         final JSONObject repeatInfo) {
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpConstant.WALLET.walletSendGiftUrl, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    onFailure(null, json.optInt("errno"), json.optString("errmsg"), json);
                    return;
                }
                JSONObject extendsJson = new JSONObject();
                try {
                    JSONObject giftInfo = new JSONObject(JSONUtils.toJson(giftModel.toGiftBean()));
                    JSONObject relativeInfo = new JSONObject(repeatInfo.toString());
                    if (giftModel.property != null) {
                        relativeInfo.put("property", new JSONObject(JSONUtils.toJson(giftModel.property)));
                    }
                    giftInfo.put("relativeInfo", relativeInfo);
                    extendsJson.put("sender", JSBridgeUtil.authorToJson(UserUtils.getCurrentUser()))
                            .put("receiver", JSBridgeUtil.authorToJson(receiver)).put("giftinfo", giftInfo);
                } catch (Exception e) {
                    LivingLog.error(TAG, "gift message " + e);
                }
                TreeMap<String, String> params = new TreeMap<String, String>();
                params.put("type", "30");
                params.put("text", "");
                params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
                params.put("extends", extendsJson.toString());
                PushInitManager.getInstance().sendChatRoomMessage(liveId, params);
                listener.onSendWithResult(type, ChatGift.createChatGift(extendsJson), giftModel, data.optLong("balance"),
                        data.optJSONObject("welfare"), false, false, json);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                listener.onSendFailed(type, giftModel, errno, msg, json, false, false);
            }
        });
        request.addParameter("token", UserUtils.getUserToken());
        request.addParameter("liveid", liveId);
        request.addParameter("receiver", receiver.uid);
        request.addParameter("giftid", giftModel.giftid);
        request.addParameter("platform", type);
        request.addParameter("repeat_info", repeatInfo.toString());
        HttpClient.execute(request);
    }
}
