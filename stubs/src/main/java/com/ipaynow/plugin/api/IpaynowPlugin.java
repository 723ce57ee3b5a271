/*
 * Stand-in for the IPayNow payment plugin (no IPayNow service here): pay() reports the payment as
 * cancelled by the user (respCode "02") to the result receiver, on the main thread; nothing is
 * paid.
 */
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.cache.MessageCache;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {

    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private Context context;
    private boolean checkEnvironment = true;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        return this;
    }

    /** Turns off the plugin's check of the device environment. */
    public void unCkeckEnvironment() {
        checkEnvironment = false;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String payParams) {
        MessageCache.a().put("payParams", payParams);
        final ReceivePayResult r = receiver;
        if (r == null) {
            return;
        }
        final ResponseParams params = new ResponseParams();
        if (context == null || payParams == null || payParams.isEmpty()) {
            params.respCode = "01";
            params.errorCode = "PE001";
            params.respMsg = "plugin not initialised or no order";
        } else {
            params.respCode = "02";
            params.errorCode = "";
            params.respMsg = "payment cancelled: no IPayNow in this environment"
                    + (checkEnvironment ? "" : " (environment check off)");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                r.onIpaynowTransResult(params);
            }
        });
    }
}
