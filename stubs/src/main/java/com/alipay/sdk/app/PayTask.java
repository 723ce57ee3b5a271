/*
 * Stand-in for the Alipay app-payment SDK's PayTask (no Alipay app or service here): pay() hands
 * the order to nobody and answers as Alipay does when the user leaves the cashier, resultStatus
 * 6001 (cancelled); nothing is paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocks like the real call; the answer is "resultStatus={6001};memo={...};result={}".
     */
    public String pay(String orderInfo, boolean showLoading) {
        if (orderInfo == null || orderInfo.isEmpty()) {
            return "resultStatus={4001};memo={order info missing};result={}";
        }
        return "resultStatus={6001};memo={payment cancelled: no Alipay in this environment};result={}";
    }
}
