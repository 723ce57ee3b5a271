/*
 * Passes each incoming intent, both at creation and later through onNewIntent, to the WeChat API,
 * which calls onResp on this handler. onResp logs the result, turns a pay response into a
 * PayResultEventBean, posts it, and then finishes the activity. The activity also finishes when
 * the API does not handle an intent. Requests from WeChat are ignored.
 */
package com.bralefen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bralefen.manager.EventBusManager;
import com.bralefen.payment.bean.PayResultEventBean;
import com.bralefen.utils.LivingLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat returns here after a payment (the manifest names it as the app's wxapi.WXPayEntryActivity).
 * The result goes to the payment screens as a PayResultEventBean on the default bus (type 0 pay,
 * errno 0 paid, -2 cancelled).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created once per activity and kept so that onNewIntent can reuse it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return the latest one, not the one
        // the activity was created with.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LivingLog.error(TAG, "pay result type=" + resp.getType() + " errCode=" + resp.errCode);
        // Responses of other types are logged but not posted, and they still finish the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResultEventBean event = new PayResultEventBean();
            event.type = 0;
            event.errno = resp.errCode;
            event.errmsg = resp.errStr;
            if (resp instanceof PayResp) {
                // prepayId is filled only when the response is a PayResp; otherwise the event
                // keeps its default.
                event.prepayId = ((PayResp) resp).prepayId;
            }
            EventBusManager.getInstance().getDefaultBus().post(event);
        }
        finish();
    }
}
