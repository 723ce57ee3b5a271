/*
 * Wraps the iPaynow plugin for one caller at a time. pay3 stores the listener and callback name,
 * then on the UI thread creates the plugin, registers itself as the result receiver and starts the
 * payment. The plugin later calls onIpaynowTransResult, which forwards the response along with the
 * stored callback name. release clears the listener and plugin, so results that arrive afterwards
 * are dropped.
 */
package com.bralefen.payment;

import android.text.TextUtils;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.cache.MessageCache;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class NowPayHelper implements ReceivePayResult {

    private OnIpayNowListener listener;
    private String callbackName;
    private IpaynowPlugin plugin;

    /**
     * Empty params show a toast and return before the listener is stored, so the caller gets no
     * result for that attempt.
     */
    public void pay3(final String payParams, String callbackName, OnIpayNowListener listener) {
        if (TextUtils.isEmpty(payParams)) {
            ToastUtils.showToast(BaseApplication.getContext(),
                    StringUtils.getString(R.string.music_payment_arge_not_null));
            return;
        }
        this.callbackName = callbackName;
        this.listener = listener;
        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
            @Override
            public void onComplete(Object data) {
                LivingLog.verbose("NowPay","payParams====="+payParams);
                // The plugin is created on first use and reused across payments until release sets
                // it back to null.
                if (plugin == null) {
                    plugin = IpaynowPlugin.getInstance().init(BaseApplication.getContext());
                    plugin.unCkeckEnvironment();
                }
                plugin.setCallResultReceiver(NowPayHelper.this).pay(payParams);
            }
        });
    }

    @Override
    public void onIpaynowTransResult(ResponseParams response) {
        if (listener != null) {
            listener.onPayResult(callbackName, response);
        }
    }


    public interface OnIpayNowListener {
        void onPayResult(String callbackName,ResponseParams params);
    }

    public void release(){
        MessageCache.a().F();
        listener = null;
        plugin = null;
    }
}
