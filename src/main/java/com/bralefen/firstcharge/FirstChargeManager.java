package com.bralefen.firstcharge;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.bean.FirstPayJudgeBean;

/**
 * Asks the activity server whether the signed-in user's charge was a first charge with a reward
 * page (FirstPayJudgeBean.url).
 */
public class FirstChargeManager {

    private static FirstChargeManager instance;

    public static synchronized FirstChargeManager getInstance() {
        if (instance == null) {
            instance = new FirstChargeManager();
        }
        return instance;
    }

    /**
     * Drops the instance (account switch), so the next user starts fresh.
     */
    public static synchronized void clear() {
        instance = null;
    }

    public void checkFirstCharge(ModelRequestListener<FirstPayJudgeBean> listener) {
        ModelRequest<FirstPayJudgeBean> request = new ModelRequest<FirstPayJudgeBean>(
                HttpConstant.FirstCharge.firstChargeV2Url, listener);
        HttpClient.execute(request);
    }
}
