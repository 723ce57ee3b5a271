/*
 * Base Activity for recharging: it restores the user's saved pay choice, loads charge packs
 * through PaymentHelper, launches a WeChat or Alipay payment over one of several channels, then
 * confirms the credit by polling the wallet. onChargeSuccess snapshots the balance and dispatches
 * on type and pay_channel to NowPayHelper, the WeChat SDK or Alipay's PayTask. Each success path
 * ends in onPaymentSuccess, which asks the server to confirm the order; onOrderConfirmed resets
 * the retry state and reloads the wallet, and onWalletUpdated compares the new balance with the
 * snapshot, polling through the WeakHandler until credited or MAX_RETRY is reached.
 */
package com.bralefen.payment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.wallet.WalletBean;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.finish.LiveFinishManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargeLocalBean;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.payment.bean.PayResultEventBean;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeTypeView;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.qihoo.utils.NetworkUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class BasePaymentActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
        LiveFinishManager.LiveFinishObserver, PaymentHelper.PaymentListener,
        ChargePackView.ChargePackOnCheckListener, ChargeTypeView.ChargeTypeOnCheckListener,
        ChargeView.ValueChangeListener, MyWalletCache.GetMyWalletListener {

    private static final int REQUEST_ALIPAY = 1001;
    /**
     * Handler message that triggers another wallet load during polling.
     */
    private static final int REQUEST_QUERY = 1501;
    private static final String PAY_LOCAL_KEY = "pay_local";
    /**
     * Milliseconds between wallet polls; with MAX_RETRY 7, counts 1 to 6 each schedule one poll,
     * so polling waits at least 6 × 2000 = 12000 ms before the failure dialog.
     */
    private static final int QUERY_DELAY = 2000;
    private static final int MAX_RETRY = 7;

    /**
     * Static, so it outlives this Activity: the credit toast fires only when the new balance beats
     * the highest balance already toasted, which stops a repeat toast for the same credit.
     */
    public static AtomicLong lastBalance = new AtomicLong(0);

    protected PaymentHelper paymentHelper;
    private NowPayHelper nowPayHelper;
    /**
     * Balance snapshot taken when an order is created; a credit is detected as any wallet balance
     * above it.
     */
    private long balanceBefore;

    private long chargeAmount;

    /**
     * Only the value 1 makes saveLocalCharge persist the choice.
     */
    protected int payType = 0;

    protected String payExtra = "";

    // 28: WeChat channels, 58: Alipay channels
    protected int payCode = 28;

    private IWXAPI api = null;

    private CustomDialog payFailDialog = null;

    private WeakHandler handler = new WeakHandler(this);

    /**
     * False means the next wallet result is the baseline load rather than a check after payment.
     */
    protected AtomicBoolean balanceLoaded = new AtomicBoolean(false);

    /**
     * Set once a credit is detected; resetPaymentState clears it for the next order.
     */
    private AtomicBoolean balanceChecked = new AtomicBoolean(false);

    private AtomicInteger retryCount = new AtomicInteger(0);

    private String orderId = null;

    /**
     * Kept so the WeChat result event can be matched to this request by prepayId.
     */
    private PayReq req = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LiveFinishManager.getInstance().addObserver(this);
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }

        initLayout();

        nowPayHelper = new NowPayHelper();

        // The saved choice is keyed by user id, so each account restores its own pay mode, value
        // and code.
        String json = PreferenceManager.getString(PAY_LOCAL_KEY + UserUtils.getUserId());
        try {
            if (!TextUtils.isEmpty(json)) {
                ChargeLocalBean bean = JSONUtils.fromJson(ChargeLocalBean.class, json);
                if (bean != null) {
                    payType = bean.payMode;
                    payExtra = bean.payValue;
                    payCode = bean.payType;
                    // Any stored code other than 58, such as 0, is normalized to 28, leaving only
                    // the two known channels.
                    if (payCode != 58) {
                        payCode = 28;
                    }
                }
            }
        } catch (Exception ex) {
            // Malformed JSON is only logged; the field defaults stay in effect.
            ex.printStackTrace();
        }

        // Runs after the saved choice is restored, so the subclass can read payType, payExtra and
        // payCode.
        initData();

        paymentHelper = new PaymentHelper(this);

        if (NetworkUtils.isNetworkConnected(this)) {
            showLoading("");
            paymentHelper.requestChargePacks();
        } else {
            ToastUtils.showToast(this, StringUtils.getString(R.string.world_rpkg_tip_noline));
        }

        setResult(RESULT_OK);
        // Cleared before refreshWallet so the first wallet result is taken as the baseline and not
        // as a payment check.
        balanceLoaded.set(false);
        refreshWallet();
        refreshUi();
    }

    protected abstract void initLayout();

    protected abstract void initData();

    protected abstract void showLoading(String label);

    protected abstract void hideLoading();

    protected abstract void showChargeSuccess();

    protected abstract void refreshUi();


    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveFinishManager.getInstance().removeObserver(this);
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        PaymentGlobalStateListener.notifyPaymentOver();
        MyWalletCache.getInstance().removeListener(this);
        if (nowPayHelper != null) {
            nowPayHelper.release();
            nowPayHelper = null;
        }
        // api exists only after the direct WeChat channel was used.
        if (api != null) {
            api.unregisterApp();
            api.detach();
        }

    }

    public void refreshWallet() {
        // Skipped after destruction, so a delayed REQUEST_QUERY arriving later does not add this
        // Activity as a listener again.
        if (!destroyed) {
            MyWalletCache.getInstance().addListener(this);
            MyWalletCache.getInstance().loadWallet();
        }
    }

    @Override
    public void onWalletUpdated(WalletBean bean) {
        // The listener is removed on every callback, so each refreshWallet call re-adds it for one
        // round.
        MyWalletCache.getInstance().removeListener(this);
        long LivingBalance = bean.account.balance;
        if (!balanceLoaded.get()) {
            // Baseline load: shows the balance and posts a success ChargeResult carrying the
            // current chargeAmount, which is 0 until an order has set it.
            this.onBalanceUpdated(LivingBalance);
            balanceLoaded.set(true);
            ChargeResult result = new ChargeResult();
            result.success = true;
            result.amount = chargeAmount;
            EventBusManager.getInstance().getDefaultBus().post(result);
        } else {
            if (!destroyed) {
                if (!balanceChecked.get()) {
                    // Credit is judged only by a rise over the snapshot: with 100 before, a wallet
                    // balance of 160 counts as credited, while 100 schedules another poll.
                    if (balanceBefore < LivingBalance) {
                        hideLoading();
                        balanceChecked.set(true);
                        if (lastBalance.get() < LivingBalance) {
                            lastBalance.set(LivingBalance);
                            ToastUtils.showToast(this, StringUtils.getString(R.string.payment_already_recharge_bean, chargeAmount));
                        }
                        ChargeResult result = new ChargeResult();
                        result.success = true;
                        result.amount = chargeAmount;
                        this.onBalanceUpdated(LivingBalance);
                        EventBusManager.getInstance().getDefaultBus().post(result);
                        showChargeSuccess();
                        refreshUi();
                    } else if (retryCount.addAndGet(1) < MAX_RETRY) {
                        // Not credited yet: the wallet is asked again.
                        handler.sendEmptyMessageDelayed(REQUEST_QUERY, QUERY_DELAY);
                    } else {
                        // Reached when addAndGet, which counts this check before comparing, hits
                        // 7: the seventh uncredited check in a row ends polling.
                        hideLoading();
                        showPayFailedDialog();
                    }
                } else {
                    //还没加载结束
                    if (retryCount.addAndGet(1) < MAX_RETRY) {
                        handler.sendEmptyMessageDelayed(REQUEST_QUERY, QUERY_DELAY);
                    } else {
                        hideLoading();
                        showPayFailedDialog();
                    }
                }
            } else {
                // After destruction only the loading view is hidden; no retry is scheduled.
                hideLoading();
            }
        }
    }

    protected abstract void onBalanceUpdated(long balance);


    @Override
    public void onWalletError(int errno, String error) {
        MyWalletCache.getInstance().removeListener(this);
        hideLoading();
        // A failed baseline load just marks the baseline as done, so later results count as
        // payment checks.
        if (!balanceLoaded.get()) {
            balanceLoaded.set(true);
        } else {
            if (!destroyed) {
                // Errors use up retries the same way uncredited checks do.
                if (retryCount.addAndGet(1) < MAX_RETRY) {
                    handler.sendEmptyMessageDelayed(REQUEST_QUERY, QUERY_DELAY);
                } else {
                    hideLoading();
                    showPayFailedDialog();
                }
            }
        }
    }

    @Override
    public void onChargeSuccess(ChargeBean bean, int type) {
        hideLoading();
        if (bean != null && bean.charge_info != null) {
            // This amount feeds the credit toast and the posted ChargeResult.
            chargeAmount = bean.charge_info.getAmountValue();
        }
        // The snapshot is taken before any payment is launched, so a later rise is attributed to
        // this order.
        loadBalanceBefore();
        if (bean != null && bean.hbxt_info != null && bean.hbxt_info.res != null) {
            String payInfo = bean.hbxt_info.res.cdo;
            // With no payment info nothing is launched, though loading is already hidden.
            if (!TextUtils.isEmpty(payInfo)) {
                orderId = bean.hbxt_info.res.order_id;
                String pay_channel = bean.hbxt_info.res.pay_channel;
                // A pay_channel that matches none of the names for its type launches nothing.
                if (type == 28) {
                    if (TextUtils.equals(pay_channel, "xianzai_wx_app")) {
                        nowPayHelper.pay3(payInfo, pay_channel, nowPayListener);
                    } else if (TextUtils.equals(pay_channel, "wechat_hualian_app")) {
                        try {
                            // payInfo is JSON holding the PayReq fields under lowercase keys;
                            // optString returns a default instead of throwing for a missing key.
                            JSONObject json = new JSONObject(payInfo);
                            req = new PayReq();
                            req.appId = json.optString("appid");
                            req.partnerId = json.optString("partnerid");
                            req.prepayId = json.optString("prepayid");
                            req.packageValue = json.optString("package");
                            req.nonceStr = json.optString("noncestr");
                            req.timeStamp = json.optString("timestamp");
                            req.sign = json.optString("sign");

                            // Kept in a field so onDestroy can unregister and detach it.
                            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                            api.registerApp("YOUR_WECHAT_APP_ID");

                            if (!api.isWXAppInstalled()) {
                                ToastUtils.showToast(BaseApplication.getContext(), getString(R.string.share_wx_app_not_installed));
                            } else {
                                // The outcome returns later as a PayResultEventBean, matched by
                                // prepayId in onEventMainThread.
                                api.sendReq(req);
                            }
                        } catch (Exception e) {
                            // Bad JSON or an SDK exception is logged and shown as a failed
                            // recharge.
                            LivingLog.verbose("jdoe", "weixin pay error:" + e.getMessage());
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.payment_recharge_fail));
                        }
                    }
                } else if (type == 58) {
                    if (TextUtils.equals(pay_channel, "xianzai_ali_app")) {
                        nowPayHelper.pay3(payInfo, pay_channel, nowPayListener);
                    } else if (TextUtils.equals(pay_channel, "ali_hualian_app")) {
                        startAlipayPay(payInfo);
                    }
                }
            }
        }
    }

    private void startAlipayPay(final String payInfo) {
        // PayTask.pay blocks until Alipay finishes, so it runs on a new thread and its result
        // string returns to the main thread through the WeakHandler as REQUEST_ALIPAY.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BasePaymentActivity.this);
                LivingLog.verbose("jdoe", "payinfo=====" + payInfo);
                String result = alipay.pay(payInfo, false);
                LivingLog.verbose("jdoe", "alipay-result:" + result);

                Message msg = new Message();
                msg.what = REQUEST_ALIPAY;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable, "PaymentActivity");
        payThread.start();
    }

    @Override
    public void onChargeFailed(int errno, String error) {
        hideLoading();
        // errno 2104 gets its own message, -1 and -2 the generic retry message, and other codes
        // show the server's text when present.
        if (errno == 2104) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.payment_payment_too_much));
        } else if (errno == -1 || errno == -2) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.payment_get_info_fail_retry));
        } else {
            ToastUtils.showToast(this, TextUtils.isEmpty(error)
                    ? StringUtils.getString(R.string.payment_get_info_fail_retry) : error);
        }
    }

    @Override
    public void onOrderConfirmed() {
        LivingLog.verbose("http", "onAppPaySuccess---------");
        // Confirmation starts wallet polling through resetPaymentState.
        resetPaymentState();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case REQUEST_ALIPAY:
                // String.valueOf turns a null result into the text null, which matches no status
                // and ends in the failure branch.
                handleAlipayResult(String.valueOf(msg.obj));
                break;
            case REQUEST_QUERY:
                refreshWallet();
                break;
            default:
                break;
        }
    }

    private void handleAlipayResult(String result) {
        final PayResult payResult = new PayResult(result);

        String resultStatus = payResult.getResultStatus();
        // Statuses compare as text: 9000 goes on to server confirmation, 8000 and 6001 only show a
        // toast, and any other value is reported and toasted as a failure.
        if (TextUtils.equals(resultStatus, "9000")) {
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.SUCCESS);
            onPaymentSuccess();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.PROCESSING);
            ToastUtils.showToast(this, StringUtils.getString(R.string.payment_recharge_make_sure));
        } else if (TextUtils.equals(resultStatus, "6001")) {
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.CANCEL);
            ToastUtils.showToast(this, StringUtils.getString(R.string.payment_user_cancel_recharge));
        } else {
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.FAIL);
            ToastUtils.showToast(this, StringUtils.getString(R.string.music_recharge_fail));
        }

    }

    private void onPaymentSuccess() {
        showLoading(StringUtils.getString(R.string.payment_get_recharge_result));
        // Uses the orderId saved by the latest onChargeSuccess; the server's confirmation arrives
        // in onOrderConfirmed.
        paymentHelper.confirmOrderPaid(orderId);
    }

    private void resetPaymentState() {
        // The flags are reset before refreshWallet, so the coming wallet result is a fresh check
        // with all seven retries available.
        balanceChecked.set(false);
        retryCount.set(0);
        saveLocalCharge();
        refreshWallet();
    }

    private void saveLocalCharge() {
        // Other modes leave any earlier saved choice in place.
        if (payType == 1) {
            ChargeLocalBean bean = new ChargeLocalBean();
            bean.payMode = payType;
            bean.payType = payCode;
            bean.payValue = payExtra;
            String result = JSONUtils.toJson(bean);
            PreferenceManager.setString(PAY_LOCAL_KEY + UserUtils.getUserId(), result);
        }
    }

    private void loadBalanceBefore() {
        balanceBefore = WalletManager.getBalance(UserUtils.getUserId());
    }

    public void showPayFailedDialog() {
        // Built once and reused; it is shown again only when hidden, so repeated failures never
        // stack dialogs.
        if (payFailDialog == null) {
            payFailDialog = new CustomDialog(this, R.style.CustomDialog, R.layout.dialog_pay_failed);
            payFailDialog.setCanceledOnTouchOutside(false);
            payFailDialog.setDismissListener(new CustomDialog.DismissListener() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    payFailDialog.dismiss();
                    // Confirming closes the whole payment screen.
                    BasePaymentActivity.this.finish();
                }

                @Override
                public void onResult(Object obj) {
                }
            });
            payFailDialog.show();
        } else if (!payFailDialog.isShowing()) {
            payFailDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEventBean event) {
        if (isFinishing()) {
            return;
        }

        // The prepayId match ties the event to this Activity's request; until the direct WeChat
        // channel has set req, every event is ignored.
        if (event != null && req != null && TextUtils.equals(event.prepayId, req.prepayId)) {
            // Only type 0 is handled: errno 0 leads to confirmation, -2 to the cancel toast,
            // anything else to the event's message or a generic failure text.
            if (event.type == 0) {
                if (event.errno == 0) {
                    onPaymentSuccess();
                } else if (event.errno == -2) {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.payment_user_cancel_recharge));
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), TextUtils.isEmpty(event.errmsg) ? StringUtils.getString(R.string.payment_recharge_fail) : event.errmsg);
                }
            }
        }
    }

    public NowPayHelper.OnIpayNowListener nowPayListener = new NowPayHelper.OnIpayNowListener() {

        @Override
        public void onPayResult(String payChannelType, ResponseParams params) {
            if (params == null) {
                return;
            }
            String respCode = params.respCode;
            String errorCode = params.errorCode;
            String respMsg = params.respMsg;
            LivingLog.verbose("jdoe", "respCode=" + respCode + ",errorCode=" + errorCode + ","
                    + "errorMsg=" + respMsg);
            // respCode 00 goes on to confirmation, 03 and 02 only show a toast, and any other code
            // shows errorCode and respMsg, where a null becomes the text null through
            // concatenation.
            if (TextUtils.equals(respCode, "00")) {
                BasePaymentActivity.this.onPaymentSuccess();
            } else if (TextUtils.equals(respCode, "03")) {
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.payment_recharge_make_sure));
            } else if (TextUtils.equals(respCode, "02")) {
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.payment_user_cancel_recharge));
            } else {
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.payment_recharge_fail_err, "" + errorCode, "" + respMsg));
            }
        }
    };
}
