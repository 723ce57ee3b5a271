/*
 * Receives the results of gift sending from GiftSendManager and applies them to the owning
 * GiftView: balance counters, send-button state, repeat-send chaining, recent-gift history, error
 * tips and payment icons. Most callbacks first check giftView.shouldSkipUpdate and stop when it is
 * true, but onSendSuccessFeed forwards the feed message before that check. Successful sends pass
 * through handleSend or onSendSuccess and end in updateGiftUi, which decides whether the gift
 * continues as a repeat send or finishes and resets the panel.
 */
package com.bralefen.detail.gift;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.utils.ToastUtils;

import org.json.JSONObject;

class GiftSendListenerImpl implements GiftSendManager.OnSendListener {
    /**
     * The view whose fields and counters the callbacks read and write; it is fixed at
     * construction.
     */
    GiftView giftView;

    GiftSendListenerImpl(GiftView parent) {
        giftView = parent;
    }

    @Override
    public void onSend(int type, ChatGift gift, GiftModel giftModel, long rtid, JSONObject welfareJSONobject,
                       boolean bloodGift, boolean sunGift) {
        handleSend(type, gift, giftModel, rtid, welfareJSONobject, bloodGift, sunGift, null);
    }

    @Override
    public void onSendWithResult(int type, ChatGift gift, GiftModel giftModel, long rtid, JSONObject welfareJSONobject,
                                 boolean bloodGift, boolean sunGift, JSONObject originResult) {
        handleSend(type, gift, giftModel, rtid, welfareJSONobject, bloodGift, sunGift, originResult);
        // ExpFacade is notified even when handleSend returned early because updates are being
        // skipped.
        ExpFacade.getInstance().onGiftSent(giftModel, originResult);
    }

    /**
     * The blood and sun flags select the extra-balance counters and go straight to the UI update.
     * A send with neither flag is handled as an ordinary success by onSendSuccess, which repeats
     * the skip check.
     */
    public void handleSend(int type, ChatGift gift, GiftModel giftModel, long rtid, JSONObject welfareJSONobject,
                           boolean bloodGift, boolean sunGift, JSONObject originResult) {
        if (refreshSendEnabled(giftModel)) {
            return;
        }
        if (bloodGift) {
            giftView.updateExtraBloodCount(rtid);
            updateGiftUi(type, gift, giftModel, welfareJSONobject, originResult);
        } else if (sunGift) {
            giftView.updateExtraHuaCount(rtid);
            updateGiftUi(type, gift, giftModel, welfareJSONobject, originResult);
        } else {
            onSendSuccess(type, gift, giftModel, rtid, welfareJSONobject);
        }
    }

    @Override
    public void onSendSuccess(int type, ChatGift gift, GiftModel giftModel, long rtid, JSONObject welfareJSONobject) {
        if (refreshSendEnabled(giftModel)) {
            return;
        }
        // One counter changes according to the gift kind; for a welfare gift, the free count held
        // on the model drops by one.
        if (giftModel.isGift()) {
            giftView.updateBloodCount(rtid);
        } else if (giftModel.isSunGift()) {
            giftView.updateHuaCount(rtid);
        }else if(giftModel.isWelfare()){
            giftModel.property.free_num-=1;
        }
        updateGiftUi(type, gift, giftModel, welfareJSONobject, null);
    }

    /**
     * Repeat-send chaining only fires when the panel still has the same gift selected, so if the
     * user has switched gifts, the result is reported but no further send is triggered.
     */
    private void updateGiftUi(int type, ChatGift gift, GiftModel giftModel, JSONObject welfareJSONobject, JSONObject originResult) {
        if (giftView.giftSendCallback != null) {
            giftView.giftSendCallback.onGiftSent(gift, giftModel);
            GiftModel currentGiftModel  = giftView.giftPanel.getSelectedGift();
            if (currentGiftModel != null && TextUtils.equals(currentGiftModel.giftid, giftModel.giftid)) {
                if (giftModel.isSupportRepeatSendGift()) {
                    // 连送
                    giftView.getGiftHost().repeatSendHelper.onRepeatSend(gift, giftModel, type, welfareJSONobject, originResult);
                }
            }
        }
        giftView.onGiftSendResult(giftModel, welfareJSONobject);

        // Gifts without repeat send finish here. Message 100 is posted to the view's handler,
        // immediately for a tuya gift and after 2000 ms otherwise, and the callback gets
        // onSendFinished with 1 and an empty message.
        if (!giftModel.isSupportRepeatSendGift()) {
            if (giftView.isShowing()) {
                // 涂鸦礼物不延时
                if (giftModel.isTuyaGift()) {
                    giftView.handler.sendEmptyMessageDelayed(100, 0L);
                } else {
                    giftView.handler.sendEmptyMessageDelayed(100, 2000L);
                }
            }

            if (giftView.giftSendCallback != null) {
                giftView.giftSendCallback.onSendFinished(giftModel, 1, "");
            }
            if (giftModel.isGift() || giftModel.isSunGift()) {
                giftView.resetSendState();
            }
        }

        // Only ordinary gifts that are not tuya gifts and are sent outside the PK, extra and proom
        // types go into the recent-gift list.
        if (giftModel.isGift() && !GiftBaseCache.isPkType(type) && !GiftBaseCache.isExtraType(type) && !giftModel.isTuyaGift() && !GiftBaseCache.isProomType(type)) {
            GiftManagerCache.getInstance().addRecentGift(giftModel.giftid, type);
        }
    }

    /**
     * Returns true only when the view asks to skip updates. Otherwise it returns false, and as a
     * side effect re-evaluates the send button when the sent gift is the PK free gift.
     */
    private boolean refreshSendEnabled(GiftModel giftModel) {
        if (giftView.shouldSkipUpdate()) {
            return true;
        }
        if (giftView.rectSendLayout != null && giftView.pkFreeGift != null) {
            if (TextUtils.equals(giftModel.giftid, giftView.pkFreeGift.giftid)) {
                if (GiftView.showType == GiftView.GiftViewShowType.CIRCLE) {
                    giftView.circleSendLayout.setSendEnabled(giftView.pkFreeGift.canSendPKFreeGift());
                } else if (GiftView.showType == GiftView.GiftViewShowType.RECT) {
                    giftView.rectSendLayout.setSendEnabled(giftView.pkFreeGift.canSendPKFreeGift());
                }
            }
        }
        return false;
    }

    @Override
    public void onSendFailed(int type, GiftModel giftModel, int error, String msg, JSONObject jsobj, boolean bloodGift, boolean sunGift) {
        if (giftView.shouldSkipUpdate()) {
            return;
        }
        if (!giftView.isShowing()) {
            return;
        }
        if (giftView.rectSendLayout != null && giftView.pkFreeGift != null) {
            if (GiftView.showType == GiftView.GiftViewShowType.CIRCLE) {
                giftView.circleSendLayout.setSendEnabled(giftView.pkFreeGift.canSendPKFreeGift());
            } else if (GiftView.showType == GiftView.GiftViewShowType.RECT) {
                giftView.rectSendLayout.setSendEnabled(giftView.pkFreeGift.canSendPKFreeGift());
            }
        }
        //连送计数先-1
        if (TextUtils.equals(giftModel.giftid, giftView.repeatGiftInfo.giftId)) {
            giftView.repeatGiftInfo.repeatCount--;
        }
        // Error 2202 shows a balance tip chosen by gift kind, and the sun-gift model check comes
        // before the blood and sun flags; only the final branch logs the error.
        if (error == 2202) {
            if (giftModel.isSunGift()) {
                if (giftView.balanceHelper != null) {
                    giftView.balanceHelper.showSunGiftTip(giftView.getContext());
                }
            } else if (bloodGift) {
                if (giftView.balanceHelper != null) {
                    giftView.balanceHelper.showBloodGiftTip(giftView.getContext(), giftView);
                }
            } else if (sunGift) {
                if (giftView.balanceHelper != null) {
                    giftView.balanceHelper.showRechargeTip(giftView.getContext(), giftView.rechargeSource);
                }
            } else {
                if (giftView.balanceHelper != null) {
                    giftView.balanceHelper.showRechargeTip(giftView.getContext(), giftView.rechargeSource);
                    LogManager.getInstance().e("gift send http result error = " + error + " - platform=" + type);
                }
            }
        } else if (error == 2215) {
            // Error 2215 passes the gift to BuffGiftManager, hides the view and shows the server's
            // own message; any other code is mapped through GiftConstant.getErrorMessage.
            BuffGiftManager.getInstance().onSendRejected(giftModel);
            if (giftView.isShowing()) {
                giftView.setShowing(false);
            }
            ToastUtils.showToast(BaseApplication.getContext(), msg);
        } else {
            String errorMsg = GiftConstant.getErrorMessage(error, msg);
            ToastUtils.showToast(BaseApplication.getContext(), errorMsg);
        }
        giftView.onGiftSendResult(giftModel, jsobj);
        // After a failure, ordinary and sun gifts without repeat send return the panel to its idle
        // send state.
        if (giftModel != null && (giftModel.isGift() || giftModel.isSunGift())) {
            if (!giftModel.isSupportRepeatSendGift()) {
                giftView.resetSendState();
            }
        }
    }

    @Override
    public void onSendSuccessFeed(int type, GiftModel giftModel, long rtid, JSONObject welfareJSONobject, String relateId, BaseFocusFeed feed) {
        // The feed is forwarded even when UI updates are skipped, because this call comes before
        // the skip check. After that, the send button is re-enabled unconditionally and the
        // counters are updated as in onSendSuccess.
        if (feed != null) {
            ImApi.getInstance().sendGiftFeedInBackground(giftView.targetUser.getUid(), giftModel, feed, relateId);
        }
        if (giftView.shouldSkipUpdate()) {
            return;
        }
        if (giftView.rectSendLayout != null) {
            if (GiftView.showType == GiftView.GiftViewShowType.CIRCLE) {
                giftView.circleSendLayout.setSendEnabled(true);
            } else if (GiftView.showType == GiftView.GiftViewShowType.RECT) {
                giftView.rectSendLayout.setSendEnabled(true);
            }
        }
        if (giftModel.isGift()) {
            giftView.updateBloodCount(rtid);
        } else if (giftModel.isSunGift()) {
            giftView.updateHuaCount(rtid);
        }else if(giftModel.isWelfare()){
            giftModel.property.free_num-=1;
        }

        if (giftView.feedSendListener != null) {
            giftView.feedSendListener.onFeedSent();
        }
    }

    @Override
    public void onCountsUpdated(long blood, long hua) {
        // Stores the new balances on the view and also redraws them.
        giftView.bloodCount = blood;
        giftView.huaCount = hua;
        giftView.updateBloodCount(blood);
        giftView.updateHuaCount(hua);
    }

    @Override
    public void onPaymentUpdated(long blood, long hua, long abloood, long ahua) {
        if (giftView.shouldSkipUpdate())
            return;
        // The payment method and icon refresh before the counters are written, and the icon is
        // chosen using the extra blood amount.
        PaymentMethod.refresh();
        updatePaymentIcon(giftView.isBuyGift(), abloood, ahua);
        onCountsUpdated(blood, hua);
        giftView.extraBloodCount = abloood;
        giftView.updateExtraBloodCount(abloood);
        giftView.extraHuaCount = ahua;
        giftView.updateExtraHuaCount(ahua);
    }

    private void updatePaymentIcon(boolean isBuyGift, long bloodcost, long huacost) {
        // Source type 697 uses the live-room processor, which also takes into account whether this
        // is a buy gift; other sources use the video processor. Only bloodcost reaches either
        // processor.
        if (giftView.sourceType != 697) {
            new VideoPaymentIconProcessor().process(giftView, bloodcost);
        } else {
            new LiveRoomPaymentIconProcessor().process(giftView, bloodcost, isBuyGift);
        }
    }
}
