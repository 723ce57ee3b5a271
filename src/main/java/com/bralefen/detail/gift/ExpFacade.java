package com.bralefen.detail.gift;

import com.bralefen.bean.AuchorMeBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;

import org.json.JSONObject;

/**
 * The signed-in user's experience: a gift send's reply carries the sender's new exp and level
 * (in data, or at its top), which replace those of the cached profile.
 */
public class ExpFacade {
    private static final String TAG = "ExpFacade";
    private static ExpFacade instance;

    public static synchronized ExpFacade getInstance() {
        if (instance == null) {
            instance = new ExpFacade();
        }
        return instance;
    }

    public void onGiftSent(GiftModel giftModel, JSONObject originResult) {
        if (originResult == null) {
            return;
        }
        JSONObject data = originResult.optJSONObject("data");
        if (data == null) {
            data = originResult;
        }
        if (!data.has("exp") && !data.has("level")) {
            return;
        }
        AuchorMeBean me = UserUtils.getCurrentUser();
        if (me == null) {
            return;
        }
        me.exp = data.optLong("exp", me.exp);
        me.level = data.optInt("level", me.level);
        UserUtils.cacheUser(me);
        LivingLog.verbose(TAG, "exp " + me.exp + " level " + me.level + " after gift "
                + (giftModel == null ? null : giftModel.giftid));
    }
}
