/*
 * Starts mall purchases that an H5 page requests, and reports each outcome back to that page
 * through a JavaScript callback. pay2 saves the callback name and reads the type and pay_channel
 * fields. It then hands the order string cdo to one of three routes: the iPaynow plugin through
 * NowPayHelper, the WeChat SDK, or an Alipay PayTask run on a worker thread. Results come back
 * through payListener, through the WeakHandler message for Alipay, or through an EventBus event
 * for WeChat. Each result is mapped to one of the RESULT_ codes before notifyPayResult calls the
 * page. The constructor registers the instance on the default bus, so release must be called to
 * unregister it and free the SDK clients.
 */
package com.bralefen.payment;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.engine.logfile.LogManagerLite;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.manager.EventBusManager;
import com.bralefen.payment.bean.PayResultEventBean;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 商城购买商品支付管理器
 */
public class MallPayManager implements WeakHandler.IHandler {
    public static final String TAG = "MallPayManager";
    public enum FROM {
        LIVE,
        H5
    }
    /**
     * Marks the Alipay result that the pay thread posts to handleMessage.
     */
    private static final int MSG_ALIPAY_RESULT = 1001;

    // 支付类型
    private static final String WX_PAY_TYPE = "wxpay";
    private static final String ALI_PAY_TYPE = "alipay";

    // 商城支付结果 0成功，1失败，2用户取消,3交易已被关闭或结果未知,4未安装微信
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAIL = 1;
    private static final int RESULT_CANCEL = 2;
    private static final int RESULT_UNKNOWN = 3;
    private static final int RESULT_NOT_INSTALLED = 4;


    /**
     * Set by pay2 and sent with every result to the page, so a later callback reports the type of
     * the last payment that was requested.
     */
    private String payType;
    /**
     * Name of the page function that receives the result; each pay2 call overwrites it, so a new
     * payment replaces the callback of an earlier one.
     */
    private String jsCallbackName;
    private Activity activity;
    private WebView webView;

    /**
     * Carries Alipay results from the background pay thread back to this object's handleMessage.
     */
    private WeakHandler handler = new WeakHandler(this);
    private IWXAPI wxApi;
    /**
     * Kept after a WeChat request so onEventMainThread can match incoming results by prepayId;
     * while it is null, that method ignores every WeChat event.
     */
    private PayReq payReq = null;
    private NowPayHelper nowPayHelper;
    private FROM from;

    public MallPayManager(Activity activity, FROM from, WebView webView) {
        this.activity = activity;
        this.from = from;
        this.webView = webView;
        nowPayHelper = new NowPayHelper();
        // greenrobot EventBus throws when an object is registered twice, so the check keeps a
        // repeated registration from failing.
        if(!EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    /**
     * Maps the iPaynow respCode to a page result: "00" gives RESULT_SUCCESS, "03" RESULT_UNKNOWN,
     * "02" RESULT_CANCEL, and any other code RESULT_FAIL; a null params sends nothing to the page.
     */
    public NowPayHelper.OnIpayNowListener payListener=new NowPayHelper.OnIpayNowListener() {
        @Override
        public void onPayResult(String resultCode,ResponseParams params) {
            if(params==null){
                return;
            }
            String code=params.respCode;
            String message=params.errorCode;
            String desc=params.respMsg;
            if(TextUtils.equals(code,"00")){
                notifyPayResult(RESULT_SUCCESS);
            }else if(TextUtils.equals(code,"03")){
                notifyPayResult(RESULT_UNKNOWN);
            }else if(TextUtils.equals(code,"02")){
                notifyPayResult(RESULT_CANCEL);
            }else{
                notifyPayResult(RESULT_FAIL);
            }
        }
    };

    /**
     * Expects data with "type" ("wxpay" or "alipay"), "pay_channel" and "cdo"; a type or channel
     * that matches none of the branches starts no payment and sends nothing back.
     */
    public void pay2(JSONObject data, String jsCallbackName) {
        this.jsCallbackName = jsCallbackName;
        LogManagerLite.getInstance().e("mallpay--statPay-mJsCallBack:" + this.jsCallbackName);
        // The callback name is saved before this check, so a null data still replaces the earlier
        // callback, but no payment or result follows.
        if(data == null){
            return;
        }
        try {
            payType = data.optString("type");
            String cdo = data.optString("cdo");
            String payChannel = data.optString("pay_channel");
            if(TextUtils.equals(payType, WX_PAY_TYPE)) { // 微信支付
                // Both xianzai_ channels pass cdo unchanged to the iPaynow plugin; their result
                // arrives through payListener.
                if(TextUtils.equals(payChannel, "xianzai_wx_app")) {
                    nowPayHelper.pay3(cdo,payChannel,payListener);
                }else if (TextUtils.equals(payChannel, "wechat_hualian_app") ||
                        TextUtils.equals(payChannel, "wx_schema")) {
                    // On the WeChat SDK channels cdo must be a JSON object; its appid, partnerid,
                    // prepayid, package, noncestr, timestamp and sign fields are copied into the
                    // request, and any missing field becomes an empty string through optString.
                    JSONObject object = new JSONObject(cdo);
                    payReq = new PayReq();
                    payReq.appId = object.optString("appid");
                    payReq.partnerId = object.optString("partnerid");
                    payReq.prepayId = object.optString("prepayid");
                    payReq.packageValue = object.optString("package");
                    payReq.nonceStr = object.optString("noncestr");
                    payReq.timeStamp = object.optString("timestamp");
                    payReq.sign = object.optString("sign");
                    wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
                    wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    // Without the WeChat app, the user sees a toast and the page gets
                    // RESULT_NOT_INSTALLED at once instead of waiting for an event.
                    if (!wxApi.isWXAppInstalled()) {
                        ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.share_wx_app_not_installed));
                        notifyPayResult(RESULT_NOT_INSTALLED);
                    } else {
                        // The outcome arrives later as a PayResultEventBean on the bus and is
                        // handled by onEventMainThread.
                        wxApi.sendReq(payReq);
                    }
                }
            } else if(TextUtils.equals(payType, ALI_PAY_TYPE)) { // 支付宝支付
                if(TextUtils.equals(payChannel, "xianzai_ali_app")){
                    nowPayHelper.pay3(cdo,payChannel,payListener);
                }else if(TextUtils.equals(payChannel, "ali_hualian_app") || TextUtils.equals(payChannel, "ali_schema")){
                    // On the Alipay SDK channels cdo is passed as the order string for PayTask.
                    payByAlipay(cdo);
                }

            }
        }catch (Exception e) {
            // Any exception during parsing or the SDK calls ends as RESULT_FAIL, for example a cdo
            // that is not a JSON object on a WeChat SDK channel.
            e.printStackTrace();
            notifyPayResult(RESULT_FAIL);
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; the raw result
     * string is then posted to handler so that handleAlipayResult runs outside that thread.
     */
    private void payByAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                final PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo, false);
                Message msg = new Message();
                msg.what = MSG_ALIPAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable, "PaymentActivity");
        payThread.start();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_ALIPAY_RESULT) {
            // String.valueOf turns a null obj into the text "null", so PayResult always receives a
            // non-null string.
            handleAlipayResult(String.valueOf(msg.obj));
        }
    }

    // 处理支付宝支付结果
    private void handleAlipayResult(String result) {
        // The status drives the result: "9000" means success, "8000" and "6004" unknown, "6001"
        // cancel, and anything else failure; for example, status "6004" tells the page 3.
        PayResult payResult = new PayResult(result);
        String resultStatus = payResult.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            notifyPayResult(RESULT_SUCCESS);
        } else {
            if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
                notifyPayResult(RESULT_UNKNOWN);
            }  else if (TextUtils.equals(resultStatus, "6001")) {
                notifyPayResult(RESULT_CANCEL);
            } else {
                notifyPayResult(RESULT_FAIL);
            }
        }
    }

    // 微信支付结果回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEventBean bean) {
        // Runs on the main thread for every PayResultEventBean on the default bus, so it filters:
        // only events whose prepayId equals the one this instance sent and whose type is 0 are
        // reported, with errno 0 as success, -2 as cancel and any other value as failure.
        if (isActivityInvalid()) {
            return;
        }
        if (bean != null && payReq != null) {
            if (TextUtils.equals(bean.prepayId, payReq.prepayId)) {
                if (bean.type == 0) {
                    if (bean.errno == 0) {
                        notifyPayResult(RESULT_SUCCESS);
                    } else if (bean.errno == -2) {
                        notifyPayResult(RESULT_CANCEL);
                    } else {
                        notifyPayResult(RESULT_FAIL);
                    }
                }
            }
        }
    }

    /**
     * 将支付结果返回给call js
     */
    private void notifyPayResult(int result) {
        // Nothing is sent once the activity is null or finishing, so results that arrive after the
        // page closes are dropped.
        if (isActivityInvalid()) {
            return;
        }
        try {
            // Example: a cancelled Alipay payment yields {"payResult":2,"payType":"alipay"}, which
            // JSBridgeUtil.buildResult wraps with code 0 and an empty message.
            JSONObject payResult = new JSONObject().put("payResult", result).put("payType", payType);
            callJs(jsCallbackName, JSBridgeUtil.buildResult(0, "", payResult));
        } catch (Exception e) {
            e.printStackTrace();
            LogManagerLite.getInstance().e("mallpay--exception:" + e.getMessage());
        }
    }

    /**
     * The JSON is escaped and placed inside single quotes, so the page function receives it as one
     * string argument rather than an object; if there is no callback name, nothing is called.
     */
    private void callJs(String jsCallbackName, JSONObject resultObj) {
        if (webView == null) {
            return;
        }
        if (!TextUtils.isEmpty(jsCallbackName)) {
            LogManagerLite.getInstance().e("mallpay--mJsCallBack:" + jsCallbackName + " ,result:" + (resultObj != null ? resultObj.toString() : ""));
            if (resultObj != null) {
                webView.loadUrl("javascript:" + jsCallbackName + "('" + StringUtils.escapeForJs(resultObj.toString()) + "')");
            } else {
                webView.loadUrl("javascript:" + jsCallbackName + "()");
            }
        }
    }

    private boolean isActivityInvalid() {
        return activity == null || activity.isFinishing();
    }

    /**
     * Undoes the constructor's bus registration and frees both SDK helpers; call it once the page
     * no longer needs the manager.
     */
    public void release() {

        if(EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        if (nowPayHelper != null) {
            nowPayHelper.release();
            nowPayHelper = null;
        }
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
        }
    }
}
