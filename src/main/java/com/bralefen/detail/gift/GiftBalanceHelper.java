/*
 * Shows a toast for each low-balance case: too little sun, too little blood, or a prompt to
 * recharge. The methods are independent, need only a Context and keep no state.
 */
package com.bralefen.detail.gift;

import android.content.Context;

import com.bralefen.R;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;

/**
 * Tells the user that a balance is too low for the gift (errno 2202).
 */
public class GiftBalanceHelper {
    private static final String TAG = "GiftBalanceHelper";

    public void showSunGiftTip(Context context) {
        ToastUtils.showToast(context, R.string.gift_sun_not_enough);
    }

    public void showBloodGiftTip(Context context, GiftView giftView) {
        ToastUtils.showToast(context, R.string.gift_blood_not_enough);
    }

    public void showRechargeTip(Context context, String rechargeSource) {
        // The source only reaches the verbose log; the toast text is the same for every source.
        LivingLog.verbose(TAG, "recharge tip from " + rechargeSource);
        ToastUtils.showToast(context, R.string.gift_recharge_tip);
    }
}
