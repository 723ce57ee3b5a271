/*
 * Shows a one-key payment sheet for a given id and price, lets the user pick a pay channel, and
 * carries the payment through to a success dialog or a toast. The WeChat button sets channel type
 * 28 and the Alipay button sets 58; each click goes through checkAndStartPay, which checks the
 * network, the per-channel limit against selectedAmount and the payInProgress flag, then asks
 * PaymentHelper for an order. onChargeSuccess routes the returned payload by type and pay_channel
 * to the ipaynow plugin, the WeChat SDK or a background Alipay thread. Results come back through
 * payNowListener, through an EventBus PayResultEventBean matched by prepayId, or through a handler
 * message from the Alipay thread, and every success path ends in onPaySuccess. The activity
 * registers on the default EventBus in onCreate and unregisters in onDestroy, where it also
 * releases the ipaynow helper and the WeChat API; the card is resized between original and scaled
 * dimensions by orientation.
 */
package com.bralefen.payment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.dialog.BlackProgressDialog;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.main.activedialog.FinishDialogBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpConstant;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargeLocalBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.payment.bean.PayResultEventBean;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeTypeView;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.wallet.WalletManager;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.qihoo.utils.NetworkUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the target of its WeakHandler, as the PaymentHelper callback
 * and as the listener for the charge pack, charge type and charge value views.
 */
public class FastPaymentActivity extends Activity implements View.OnClickListener, WeakHandler.IHandler, PaymentHelper.PaymentListener, ChargePackView.ChargePackOnCheckListener, ChargeTypeView.ChargeTypeOnCheckListener, ChargeView.ValueChangeListener {
    private static final String LOG_TAG = "hj-payment";

    private static final String EXTRA_TS_ID = "extra_ts_id";
    private static final String EXTRA_PRICE = "extra_price";
    private static final String EXTRA_FROM = "extra_from";
    private static final String PAY_LOCAL_KEY = "pay_local";
    private static final int MAX_CODE = 1501;
    private static final int MAX_SCALE = 7;
    /**
     * Base for the amount thresholds in onAmountChanged: times 5 gives 10000 and times 100 gives
     * 200000.
     */
    private static final int MAX_VALUE = 2000;

    /**
     * The Alipay worker thread posts its result under this code, so handleAlipayResult runs
     * through handleMessage and not on the worker thread.
     */
    private static final int MSG_ALIPAY_RESULT = 1001;

    /**
     * payMode, payLocalValue and amountFen are restored from preferences in onCreate and written
     * back by saveLocalState; checkAndStartPay sets them for the one-key flow.
     */
    private int payMode = 0;
    private String payLocalValue = "";
    private long amountFen = 0l;
    private long balance;
    /**
     * onCreate turns any restored value other than 58 back into 28, so only those two types come
     * from storage.
     */
    private int payChannelType = 28;// 支付类型 默认使用微信支付
    private View rootView;
    private View contentLayout;
    private View valueLayout;
    private ImageView wxPayView;
    private ImageView aliPayView;
    private Button closeButton;
    private long chargeAmount;
    private CustomDialog failedDialog = null;// 支付失败弹框
    /**
     * Receives the Alipay result message and hands it to handleMessage on this activity.
     */
    private WeakHandler handler = new WeakHandler(this);
    private AtomicBoolean callbackPending = new AtomicBoolean(false);// 是否有在回调中
    private AtomicBoolean resetPending = new AtomicBoolean(false);// 是否有在重置中
    private AtomicInteger retryCount = new AtomicInteger(0);

    private boolean resumeFlag = false;

    private PaymentHelper paymentHelper;
    /**
     * Set from the order returned in onChargeSuccess.
     */
    private String orderId = null;
    private BlackProgressDialog progressDialog;
    private NowPayHelper nowPayHelper;
    private String tsId = null;
    private String price = "";
    private boolean fromRecharge = false;
    /**
     * Held so onEventMainThread can match an incoming result's prepayId against the request that
     * was sent; it stays null until a WeChat order of the hualian channel is built, so result
     * events before that are ignored.
     */
    private PayReq payReq = null;
    /**
     * Set just before the order request and cleared when the order succeeds or fails, not when the
     * payment itself finishes; it drops repeat taps while a request is outstanding.
     */
    private boolean payInProgress = false;
    /**
     * Created only when a WeChat hualian order is sent, which is why onDestroy checks it for null.
     */
    private IWXAPI wxApi;

    /**
     * Callback for the pay3 calls made through nowPayHelper for the xianzai channels.
     */
    public NowPayHelper.OnIpayNowListener payNowListener = new NowPayHelper.OnIpayNowListener() {

        @Override
        public void onPayResult(String state, ResponseParams responseParams) {
            // A null response is dropped without any toast or dialog.
            if (responseParams == null) {
                return;
            }
            String respCode = responseParams.respCode;
            String errorCode = responseParams.errorCode;
            String errorMsg = responseParams.respMsg;
            LivingLog.verbose("liuwei", "respCode=" + respCode + ",errorCode=" + errorCode + ",errorMsg=" + errorMsg);
            // "00" goes to onPaySuccess, "03" and "02" show the make-sure and user-cancel toasts,
            // and any other code shows a failure toast that includes errorCode and respMsg.
            if (TextUtils.equals(respCode, "00")) {
                FastPaymentActivity.this.onPaySuccess();
            } else if (TextUtils.equals(respCode, "03")) {
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.payment_recharge_make_sure));
            } else if (TextUtils.equals(respCode, "02")) {
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.payment_user_cancel_recharge));
                // In the test environment a cancelled payment still shows the success dialog.
                if (HttpConstant.isTestEnv) {
                    FastPaymentActivity.this.showSuccessDialog();
                }
            } else {
                // Concatenating with "" turns a null code or message into the text "null" instead
                // of failing.
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.payment_recharge_fail_err, "" + errorCode, "" + errorMsg));
            }
        }
    };

    /**
     * The extras are read back by readIntentExtras; passing "1" as from lets a FinishDialogBean
     * event close the sheet.
     */
    public static void launch(Context context, String tsId, String price, String from) {
        Intent intent = new Intent(context, FastPaymentActivity.class);
        intent.putExtra(EXTRA_TS_ID, tsId);
        intent.putExtra(EXTRA_PRICE, price);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a second registration of the same subscriber from throwing.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        setContentView(R.layout.activity_fast_payment);
        // Dimensions are loaded before initViews because initViews calls updateLayout in
        // landscape, which reads both the original and the scaled sizes.
        loadDimensions();
        // 读取intent传递的关键参数
        readIntentExtras();
        // Without a tsId no order can be requested, so the sheet toasts and closes before any
        // helper is created.
        if (TextUtils.isEmpty(tsId)) {
            ToastUtils.showToast(this, "一键支付失败");
            finish();
            return;
        }
        nowPayHelper = new NowPayHelper();
        // The key is pay_local followed by the user id, so each account keeps its own stored
        // choice.
        String strLocalInfo = PreferenceManager.getString(PAY_LOCAL_KEY + UserUtils.getUserId());// key值为pay_local+uid，区分不同账户的支付方式
        // Bad stored JSON is caught and printed, which leaves the defaults: payMode 0, an empty
        // payLocalValue and type 28.
        try {
            if (!TextUtils.isEmpty(strLocalInfo)) {
                ChargeLocalBean localBeanTmp = JSONUtils.fromJson(ChargeLocalBean.class, strLocalInfo);
                if (localBeanTmp != null) {
                    payMode = localBeanTmp.payMode;
                    payLocalValue = localBeanTmp.payValue;
                    payChannelType = localBeanTmp.payType;
                    if (payChannelType != 58) {
                        payChannelType = 28;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        // Created after initViews; checkAndStartPay does nothing while it is null.
        paymentHelper = new PaymentHelper(this);
        // Set up front, so a caller that started the sheet for a result gets RESULT_OK however it
        // closes.
        setResult(RESULT_OK);
        callbackPending.set(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // readIntentExtras reads getIntent(), so the new intent has to be stored first for its
        // extras to be seen.
        setIntent(intent);
        // 读取intent传递的关键参数
        readIntentExtras();
        // The success dialog hides rootView; a new launch shows the sheet again, with its price.
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.charge_price_tv)).setText(price);
        }
    }

    /**
     * Overwrites a field only when its extra is present, so values from an earlier intent survive
     * a later one that lacks them; fromRecharge can only be switched on here, never back off.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_TS_ID)) {
                tsId = intent.getStringExtra(EXTRA_TS_ID);
            }
            if (intent.hasExtra(EXTRA_PRICE)) {
                price = intent.getStringExtra(EXTRA_PRICE);
                // The pay-limit checks run on this amount.
                selectedAmount = NumberUtils.parseFloat(price, 0);
            }
            // Only the exact text "1" counts; null or any other value leaves fromRecharge
            // unchanged.
            if (intent.hasExtra(EXTRA_FROM) && TextUtils.equals("1", intent.getStringExtra(EXTRA_FROM))) {
                fromRecharge = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeFlag) {
            resumeFlag = false;
            callbackPending.set(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        // Reported on every destroy, whatever the outcome of the payment.
        PaymentGlobalStateListener.notifyPaymentOver();
        if (nowPayHelper != null) {
            nowPayHelper.release();
            nowPayHelper = null;
        }
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
        }
    }

    private void initViews() {
        contentLayout = findViewById(R.id.content_layout);
        rootView = findViewById(R.id.root_layout);
        // A tap on the dimmed root area closes the sheet through onClick.
        rootView.setOnClickListener(this);
        rootView.setVisibility(View.VISIBLE);

        // The card gets a listener of its own with no case in onClick, so taps inside it are
        // consumed and never reach the root's close handler.
        findViewById(R.id.content_layout).setOnClickListener(this);

        valueLayout = findViewById(R.id.value_layout);
        closeButton = (Button) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);

        wxPayView = (ImageView) findViewById(R.id.charge_type_wx);
        aliPayView = (ImageView) findViewById(R.id.charge_type_ali);
        wxPayView.setOnClickListener(this);
        aliPayView.setOnClickListener(this);

        if (!TextUtils.isEmpty(price)) {
            ((TextView) findViewById(R.id.charge_price_tv)).setText(price);
        }
        // Covers the orientation at start; later changes come through onConfigurationChanged.
        if (DisplayUtils.isLandscape(this)) {
            updateLayout(true);
        }
    }

    @Override
    public void onChargeSuccess(final ChargeBean chargeBean, int type) {
        // The flag is cleared as soon as order data arrives, before the SDK runs, so the user can
        // start another request while the payment app is still open.
        payInProgress = false;
        hideProgress();
        // chargeAmount is only updated when charge_info is present and otherwise keeps its
        // previous value.
        if (chargeBean != null && chargeBean.charge_info != null) {
            this.chargeAmount = chargeBean.charge_info.getAmountValue();
        }
        refreshBalance();
        // A response without a cdo payload stops here, with no toast, and leaves the sheet as it
        // is.
        if (chargeBean != null && chargeBean.hbxt_info != null && chargeBean.hbxt_info.res != null && !TextUtils.isEmpty(chargeBean.hbxt_info.res.cdo)) {
            final String txt = chargeBean.hbxt_info.res.cdo;
            orderId = chargeBean.hbxt_info.res.order_id;
            String pay_channel = chargeBean.hbxt_info.res.pay_channel;
            // type picks the SDK family and pay_channel picks the provider; a pay_channel that
            // matches no branch does nothing.
            if (type == 28) {
                if (TextUtils.equals(pay_channel, "xianzai_wx_app")) {
                    nowPayHelper.pay3(txt, pay_channel, payNowListener);
                } else if (TextUtils.equals(pay_channel, "wechat_hualian_app")) {
                    // The payload is parsed as JSON holding the WeChat request fields; optString
                    // gives an empty string for any missing key rather than throwing.
                    try {
                        JSONObject json = new JSONObject(txt);
                        payReq = new PayReq();
                        payReq.appId = json.optString("appid");
                        payReq.partnerId = json.optString("partnerid");
                        payReq.prepayId = json.optString("prepayid");
                        payReq.packageValue = json.optString("package");
                        payReq.nonceStr = json.optString("noncestr");
                        payReq.timeStamp = json.optString("timestamp");
                        payReq.sign = json.optString("sign");
                        // A new API object is created and registered for every order, replacing
                        // any earlier one.
                        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                        wxApi.registerApp("YOUR_WECHAT_APP_ID");
                        // When WeChat is missing only a toast appears, but payReq stays set, so a
                        // later event with the same prepayId would still be matched.
                        if (!wxApi.isWXAppInstalled()) {
                            ToastUtils.showToast(BaseApplication.getContext(), getString(R.string.share_wx_app_not_installed));
                        } else {
                            wxApi.sendReq(payReq);
                        }
                    } catch (Exception ignore) {
                        LivingLog.verbose("liuwei", "weixin pay error:" + ignore.getMessage());
                        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.payment_recharge_fail));
                    }
                }
            } else if (type == 58) {
                if (TextUtils.equals(pay_channel, "xianzai_ali_app")) {
                    nowPayHelper.pay3(txt, pay_channel, payNowListener);
                } else if (TextUtils.equals(pay_channel, "ali_hualian_app")) {
                    startAlipay(txt);
                }
            }
        }
    }

    /**
     * PayTask.pay blocks until the user finishes in Alipay, so it runs on a new thread and the raw
     * result string is posted back through handler.
     */
    private void startAlipay(final String payInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(FastPaymentActivity.this);
                LivingLog.verbose("liuwei", "payinfo=====" + payInfo);
                String result = alipay.pay(payInfo, false);

                LivingLog.verbose("liuwei", "alipay-result:" + result);
                Message msg = new Message();
                msg.what = MSG_ALIPAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable, "FastPaymentActivity");
        payThread.start();
    }

    @Override
    public void onChargeFailed(int code, String msg) {
        payInProgress = false;
        hideProgress();
        if (code == 2104) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.payment_payment_too_much));
        } else if (code == -1 || code == -2) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.payment_get_info_fail_retry));
        } else {
            if (TextUtils.isEmpty(msg)) {
                msg = StringUtils.getString(R.string.payment_get_info_fail_retry);
            }
            ToastUtils.showToast(this, msg);
        }
    }

    @Override
    public void onOrderConfirmed() {
        LivingLog.verbose("http", "onAppPaySuccess---------");
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_layout:
            // Both the background and the close button just finish the activity.
            case R.id.close_btn:
                finish();
                break;
            case R.id.charge_type_wx:
                payChannelType = 28;
                checkAndStartPay();
                break;
            case R.id.charge_type_ali:
                payChannelType = 58;
                checkAndStartPay();
                // Only the Alipay branch reports the click here; onTypeClick reports it for either
                // type.
                EventAgentWrapper.onReChargeClick(this, (payChannelType == 28) ? "wx" : "ali", UserUtils.getUserId());
                break;
        }
    }

    /**
     * Checks run in this order: network, per-channel limit, busy flag. Only when all pass is the
     * order requested and the one-key state recorded.
     */
    private void checkAndStartPay() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.world_rpkg_tip_noline));
            return;
        }
        if (payChannelType == 28) {
            // selectedAmount comes from the price extra, so for example price "6" is compared as
            // 6.0 against the stored WeChat limit.
            if (selectedAmount > PreferenceManager.getWeixinPayMaxAmount()) {// 微信最多充值限额
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.payment_recharge_too_much_ali, new Object[0]));
                return;
            }
        } else if (payChannelType == 58) {
            if (selectedAmount > PreferenceManager.getAlipayMaxAmount()) {// 其他充值最多充值限额
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.payment_recharge_too_much, new Object[0]));
                return;
            }
        }
        // The busy check comes after the limit checks, so limit toasts still appear while a
        // request is pending.
        if (payInProgress) {
            return;
        }
        if (paymentHelper != null) {
            // The flag is set before the request so a second tap is dropped until onChargeSuccess
            // or onChargeFailed clears it.
            payInProgress = true;
            showProgress();
            paymentHelper.requestOneKeyPay(tsId, payChannelType);
            // Records one-key mode and a cleared value for saveLocalState; these fields are
            // written even though the request result is not yet known.
            payMode = 2;
            payLocalValue = "";
            // The cast drops any fraction: price "6" gives 60, and price "6.55" gives 65 or 65.5
            // cut down to 65.
            amountFen = (long) (selectedAmount * 10);
        }
    }

    /**
     * Takes whatever type the view passes; a type other than 28 or 58 skips both limit checks.
     */
    @Override
    public void onTypeClick(View v, int type) {
        this.payChannelType = type;
        checkAndStartPay();
        EventAgentWrapper.onReChargeClick(this, (payChannelType == 28) ? "wx" : "ali", UserUtils.getUserId());
    }

    /**
     * Parsed from the price extra with 0 as the fallback argument, and used for the limit checks
     * and for amountFen.
     */
    private float selectedAmount;

    @Override
    public void onAmountChanged(float amount) {
        // Up to 10000 both channels are enabled, up to 200000 only Alipay is, and above that
        // neither is; for example 15000 disables WeChat and keeps Alipay.
        if (amount <= MAX_VALUE * 5) {
            wxPayView.setEnabled(true);
            aliPayView.setEnabled(true);
        } else if (amount <= MAX_VALUE * 100) {
            wxPayView.setEnabled(false);
            aliPayView.setEnabled(true);
        } else {
            wxPayView.setEnabled(false);
            aliPayView.setEnabled(false);
        }
    }

    @Override
    public void onInputChanged() {

    }

    @Override
    public void onChargePacksLoaded(ChargePackBean dataBean) {

    }

    @Override
    public void onChargePacksFailed() {

    }

    @Override
    public void onCheckChanged(boolean checked, View v, int amount, ChargePackItem chargePackItem) {

    }


    /**
     * Creates the dialog lazily and reuses it; unlike the other two helpers it does not check
     * isFinishing.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new BlackProgressDialog(this);
        }
        progressDialog.showLoading();
    }

    private void showProgressWithMessage(final String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new BlackProgressDialog(this);
        }
        progressDialog.showLoadingWithText(message);
    }

    /**
     * Skipped while finishing, so a closing activity does not touch its dialog.
     */
    private void hideProgress() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.hideLoading();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // MSG_ALIPAY_RESULT is the only code this handler acts on; any other message is ignored.
        switch (msg.what) {
            case MSG_ALIPAY_RESULT: {
                // String.valueOf turns a null result into the text "null", which then reaches
                // PayResult as ordinary input.
                String result = String.valueOf(msg.obj);
                handleAlipayResult(result);
                break;
            }
        }
    }

    /**
     * PayResult pulls the status out of the raw Alipay string, and each branch reports a matching
     * analytics status before it shows its outcome.
     */
    private void handleAlipayResult(String result) {
        String resultInfo = new PayResult(result).getResultStatus();
        String resultStatus = resultInfo;
        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
        if (TextUtils.equals(resultStatus, "9000")) {
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.SUCCESS);
            onPaySuccess();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.PROCESSING);
            ToastUtils.showToast(this, StringUtils.getString(R.string.payment_recharge_make_sure));
        } else {
            // 其它值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
            if (TextUtils.equals(resultStatus, "6001")) {
                // 6001 is counted as a cancel; any status not handled above counts as a failure.
                EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.CANCEL);
                ToastUtils.showToast(this, StringUtils.getString(R.string.payment_user_cancel_recharge));
                if (HttpConstant.isTestEnv) {
                    // In the test environment a cancel still shows the success dialog, as it does
                    // for the other channels.
                    showSuccessDialog();
                }
            } else {// 支付失败，或其它状态
                EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.FAIL);
                ToastUtils.showToast(this, StringUtils.getString(R.string.music_recharge_fail));
            }
        }
    }

    /**
     * Every success path from the three channels ends here.
     */
    private void onPaySuccess() {
        showSuccessDialog();
    }

    /**
     * Clears the retry state and then saves the current choice for this user.
     */
    private void resetState() {
        resetPending.set(false);
        this.retryCount.set(0);
        saveLocalState();
    }

    /**
     * In mode 2 the payValue is amountFen as text, for example 60 becomes "60"; mode 1 keeps
     * payLocalValue as it is, and any other mode leaves payValue unset.
     */
    private void saveLocalState() {
        ChargeLocalBean localBeanStore = new ChargeLocalBean();
        localBeanStore.payMode = payMode;
        localBeanStore.payType = payChannelType;
        if (payMode == 2) {
            payLocalValue = String.valueOf(amountFen);
            localBeanStore.payValue = payLocalValue;
        } else if (payMode == 1) {
            localBeanStore.payValue = payLocalValue;
        }
        String strLocal = JSONUtils.toJson(localBeanStore);
        // Uses the same per-user key that onCreate reads, so the next launch restores this choice.
        PreferenceManager.setString(PAY_LOCAL_KEY + UserUtils.getUserId(), strLocal);
    }

    private void refreshBalance() {
        // Reads the wallet balance for the current user from WalletManager.
        balance = WalletManager.getBalance(UserUtils.getUserId());
    }

    /**
     * Builds the dialog once and reuses it; confirming dismisses it and closes the sheet, and
     * touching outside does not cancel it.
     */
    public void showFailedDialog() {
        if (failedDialog == null) {// 弹框只创建一次
            failedDialog = new CustomDialog(this,
                    R.style.CustomDialog, R.layout.dialog_pay_failed);
            failedDialog.setCanceledOnTouchOutside(false);
            failedDialog.setDismissListener(new CustomDialog.DismissListener() {

                @Override
                public void onConfirm() {
                    failedDialog.dismiss();
                    finish();
                }

                @Override
                public void onResult(Object result) {

                }

                @Override
                public void onCancel() {
                }
            });
            failedDialog.show();
        } else if (!failedDialog.isShowing()) {
            failedDialog.show();
        }
    }

    private String formatAmount(int amount) {
        // Formats with the default locale's grouping, for example 10000 becomes "10,000" in an
        // English locale.
        return DecimalFormat.getNumberInstance().format(amount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEventBean eventBean) {
        if (isFinishing()) {
            return;
        }
        // Only a result of type 0 whose prepayId matches the request this sheet sent is handled,
        // so results for other requests are ignored.
        if (eventBean != null && payReq != null && TextUtils.equals(eventBean.prepayId, payReq.prepayId) && eventBean.type == 0) {
            if (eventBean.errno == BaseResp.ErrCode.ERR_OK) {  //  成功
                onPaySuccess();
            } else if (eventBean.errno == BaseResp.ErrCode.ERR_USER_CANCEL) {  //  取消
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.payment_user_cancel_recharge));
                if (HttpConstant.isTestEnv) {
                    showSuccessDialog();
                }
            } else {  //  失败
                // Shows the SDK's own error text when there is one, and the generic failure text
                // when it is empty.
                ToastUtils.showToast(BaseApplication.getContext(), TextUtils.isEmpty(eventBean.errmsg) ? StringUtils.getString(R.string.payment_recharge_fail) : eventBean.errmsg);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishDialogBean eventBean) {
        // The close request is followed only when the sheet was opened with from "1".
        if (fromRecharge && eventBean != null && eventBean.finish) {
            FastPaymentActivity.this.finish();
            return;
        }
    }

    /**
     * The sheet is hidden before the finishing check, so it disappears even when no dialog can be
     * shown; dismissing the dialog in any way closes the activity, and onNewIntent makes the sheet
     * visible again.
     */
    private void showSuccessDialog() {
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
        if (isFinishing()) {
            return;
        }
        CustomDialogConfirm mAlertDialog = new CustomDialogConfirm(this);
        mAlertDialog.setContent(StringUtils.getString(R.string.fastpay_success));
        mAlertDialog.setConfirmText(StringUtils.getString(R.string.confirm_ok));
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        mAlertDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape uses the scaled sizes; any other orientation goes back to the originals.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateLayout(true);
        } else {
            updateLayout(false);
        }
    }

    /**
     * 原UI尺寸
     */
    int dialogWidth = 0;
    /**
     * Each scaled field is its original times layoutScale, truncated to an int.
     */
    int scaledDialogWidth = 0;
    int dialogHeight = 0;
    int scaledDialogHeight = 0;
    int valueTopMargin = 0;
    int scaledValueTopMargin = 0;
    int itemWidth = 0;
    int scaledItemWidth = 0;
    int itemHeight = 0;
    int scaledItemHeight = 0;
    int wxTopMargin = 0;
    int scaledWxTopMargin = 0;
    int aliTopMargin = 0;
    int scaledAliTopMargin = 0;
    int closeTopMargin = 0;
    int scaledCloseTopMargin = 0;

    int reservedValue = 0;

    /**
     * Scale factor used for landscape; 0.80 turns a 300px width into 240px.
     */
    float layoutScale = 0.80f;

    /**
     * Must run before any updateLayout call, because the fields all start at zero and a zero width
     * or height would collapse the card.
     */
    private void loadDimensions() {
        Resources res = getResources();
        dialogWidth = res.getDimensionPixelOffset(R.dimen.fastpay_dialog_width);
        dialogHeight = res.getDimensionPixelOffset(R.dimen.fastpay_dialog_height);
        valueTopMargin = res.getDimensionPixelOffset(R.dimen.fastpay_value_top);
        itemWidth = res.getDimensionPixelOffset(R.dimen.fastpay_item_width);
        itemHeight = res.getDimensionPixelOffset(R.dimen.fastpay_item_height);
        wxTopMargin = res.getDimensionPixelOffset(R.dimen.fastpay_wx_top);
        aliTopMargin = res.getDimensionPixelOffset(R.dimen.fastpay_ali_top);
        closeTopMargin = res.getDimensionPixelOffset(R.dimen.fastpay_close_top);

        // The cast truncates: 301px times 0.8 is 240.8, which is stored as 240.
        scaledDialogWidth = (int) (dialogWidth * layoutScale);
        scaledDialogHeight = (int) (dialogHeight * layoutScale);
        scaledValueTopMargin = (int) (valueTopMargin * layoutScale);
        scaledItemWidth = (int) (itemWidth * layoutScale);
        scaledItemHeight = (int) (itemHeight * layoutScale);
        scaledWxTopMargin = (int) (wxTopMargin * layoutScale);
        scaledAliTopMargin = (int) (aliTopMargin * layoutScale);
        scaledCloseTopMargin = (int) (closeTopMargin * layoutScale);
    }


    /**
     * With scale true the window fills the screen and the card and its items shrink; with false
     * the window wraps its content at the original sizes. The casts require each view's parent to
     * be a LinearLayout.
     */
    private void updateLayout(boolean scale) {
        if (scale) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // update contentLayout
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        contentParams.width = scale ? scaledDialogWidth : dialogWidth;
        contentParams.height = scale ? scaledDialogHeight : dialogHeight;
        contentLayout.setLayoutParams(contentParams);

        // update valueLayout
        LinearLayout.LayoutParams valueParams = (LinearLayout.LayoutParams) valueLayout.getLayoutParams();
        valueParams.topMargin = scale ? scaledValueTopMargin : valueTopMargin;
        valueLayout.setLayoutParams(valueParams);

        // update wxPayView
        LinearLayout.LayoutParams wxParams = (LinearLayout.LayoutParams) wxPayView.getLayoutParams();
        wxParams.width = scale ? scaledItemWidth : itemWidth;
        wxParams.height = scale ? scaledItemHeight : itemHeight;
        wxParams.topMargin = scale ? scaledWxTopMargin : wxTopMargin;
        wxPayView.setLayoutParams(wxParams);

        // update aliPayView
        LinearLayout.LayoutParams aliParams = (LinearLayout.LayoutParams) aliPayView.getLayoutParams();
        aliParams.width = scale ? scaledItemWidth : itemWidth;
        aliParams.height = scale ? scaledItemHeight : itemHeight;
        aliParams.topMargin = scale ? scaledAliTopMargin : aliTopMargin;
        aliPayView.setLayoutParams(aliParams);

        // update closeButton
        LinearLayout.LayoutParams closeParams = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
        closeParams.topMargin = scale ? scaledCloseTopMargin : closeTopMargin;
        closeButton.setLayoutParams(closeParams);
    }
}
