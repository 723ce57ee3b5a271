/*
 * Runs the sign-in screen, either full-screen in portrait or as a dialog when the launching intent
 * sets the "dialog" extra, and offers Qihoo, Weibo, WeChat and QQ login, one-tap mobile login and
 * SMS login. Third-party logins go through one shared AuthManager, whose callbacks reach
 * LRAuthListener; that listener stores the rid, source and code and sends an activation request.
 * Login outcomes then come in as UserBean events on the UI bus, or as results from child screens
 * in onActivityResult. onResume prefetches a mobile token whose saved state decides what the phone
 * button opens. Every successful path ends in goToMainOrFinish.
 */
package com.bralefen.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rallavel.lib.asocial.auth.AuthListener;
import com.rallavel.lib.asocial.auth.AuthManager;
import com.cmic.sso.sdk.auth.TokenListener;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dialog.LoginMoreDialog;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.main.MainActivity;
import com.bralefen.main.message.kefu.KefuUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.optimizelogin.OptimizeService;
import com.bralefen.optimizelogin.TouristEventBusBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.user.net.UserRequestActiveParams;
import com.bralefen.user.safety.DoUnsuspendActivity;
import com.bralefen.user.safety.BralefenSafetyCenter;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.UserStateBean;
import com.bralefen.views.common.BlackBGViewLoading;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 一键登录界面，整合了三方登录
 */
public class LoginAndRegisterActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Held as a Context for code that needs one; it is the activity itself.
     */
    private Context context = this;
    private View qihooLayout;
    private View weiboLayout;
    private View weixinLayout;
    private View qqLayout;
    private View agreementLayout;
    private View bottomLayout;
    private View moreLayout;
    private TextView hintText;
    private TextView agreementText;
    private UserUtils userUtils;

    /**
     * 是否是dialog模式
     */
    private boolean isDialogMode = false;

    public final static String EXTRA_LOGIN_TYPE = "login_type";
    public final static String EXTRA_LOGIN_DATA_SECURITY_PHONE = "login_data_security_phone";//脱敏手机号
    private BlackBGViewLoading loadingView;
    /**
     * Written only by initLoginState, which onCreate calls with false.
     */
    private boolean pendingFlag;

    private LoginMoreDialog moreDialog;
    /**
     * Set together with loginRid and loginSource by LRAuthListener.onSuccess, and forwarded to the
     * SMS bind screen by startSmsBind.
     */
    private String loginCode;

    /**
     * Static, so the 500 ms guard in launch applies across all callers and instances in the
     * process.
     */
    public static long lastLaunchTime;
    private volatile AuthManager authManager;

    /**
     * Created in onCreate, on the main thread, and then reused for every channel, so QQ, Weibo,
     * Qihoo and mobile results all come back through the same instance that started the login.
     */
    private AuthManager getAuthManager() {
        // The lazy check stays because onResume calls this from a JobWorker background task as
        // well as from the main thread; authLock keeps two threads from each building a manager.
        if (authManager == null) {
            synchronized (authLock) {
                if (authManager == null) {
                    authManager = new AuthManager(this);
                }
            }
        }
        return authManager;
    }

    public static void launch(Activity activity, Intent intent, int requestCode) {
        // Debounce on uptime. With a launch accepted at 1000 ms, a call at 1300 ms is dropped (300
        // ≤ 500), and one at 1600 ms passes (600 > 500).
        long mSystemClockUpTime = SystemClock.uptimeMillis();
        if (mSystemClockUpTime - lastLaunchTime > 500) {//限制500毫秒内重复打开此界面
            // The time is recorded before the activity check, so a call rejected for a null or
            // finishing activity still blocks launches for the next 500 ms.
            lastLaunchTime = mSystemClockUpTime;
        } else {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(activity, LoginAndRegisterActivity.class);
        // -1 means no result is wanted, so the screen is started with startActivity instead of
        // startActivityForResult.
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void launch(Activity activity, Intent intent) {
        launch(activity, intent, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Window flags and intent extras are read before super.onCreate; any exception while
            // reading extras is swallowed, which leaves isDialogMode false and loginType 0.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isDialogMode = getIntent().getBooleanExtra("dialog", false);
            if (getIntent().hasExtra(EXTRA_LOGIN_TYPE)) {
                loginType = getIntent().getIntExtra(EXTRA_LOGIN_TYPE, 0);
            }
        } catch (Exception e) {
        }

        // The theme must be applied before super.onCreate and setContentView to take effect;
        // dialog mode keeps the manifest theme and free orientation.
        if (!isDialogMode) {
            // Apply activity theme
            super.setTheme(R.style.full_screen);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // greenrobot EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBusManager.getInstance().getUiBus().isRegistered(this)) {
            EventBusManager.getInstance().getUiBus().register(this);
        }
        if (isDialogMode) {
            setContentView(R.layout.dialog_login_register_view_new);
        } else {
            setContentView(R.layout.activity_login_register_view_new);
            SimpleDraweeView bgView = (SimpleDraweeView) findViewById(R.id.bg_view);
            // 设置背景图片
            FrescoImageLoader.getInstance().displayImage(bgView, LoginManager.getLoginBackgroundRes());
        }
        userUtils = UserUtils.getInstance();
        // Builds the AuthManager eagerly so that it exists before any click or SDK result arrives.
        getAuthManager();

        initLoginState(false);
        initViews();
    }

    /**
     * The screen opens with no sign-in under way, or marks one as under way.
     */
    private void initLoginState(boolean pending) {
        pendingFlag = pending;
    }

    private void initViews() {

        boolean dialogMode = this.isDialogMode;
        qihooLayout = findViewById(R.id.goto_qihoo_layout);
        weiboLayout = findViewById(R.id.goto_weibo_layout);
        weixinLayout = findViewById(R.id.goto_weixin_layout);
        qqLayout = findViewById(R.id.goto_qq_layout);
        agreementLayout = findViewById(R.id.agreement_layout);
        agreementLayout.setOnClickListener(this);
        agreementText = (TextView) findViewById(R.id.agreement_tv);

        final int defaultColor = getResources().getColor(R.color.user_agreement_color_b);
        // The dialog layout uses user_agreement_color; full-screen mode uses
        // user_agreement_color_b.
        final int agreementColor = isDialogMode ? getResources().getColor(R.color.user_agreement_color) : defaultColor;
        AgreementTextUtils.setupAgreementText(this, agreementText, agreementColor);

        bottomLayout = findViewById(R.id.bottom_layout);
        // more_layout is looked up only in dialog mode; in full-screen mode moreLayout stays null,
        // which is why each use is guarded by isDialogMode.
        if (isDialogMode) {
            moreLayout = findViewById(R.id.more_layout);
            moreLayout.setOnClickListener(this);
        }

        qihooLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        if (isDialogMode) {
            moreLayout.setOnClickListener(this);
        }
        loadingView = (BlackBGViewLoading) findViewById(R.id.loading_view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserStateBean event) {

        if (isFinishing()) {
            return;
        }

        switch (event.type) {
            case 34:
                if (!isDialogMode) {
                    return;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean event) {
        if (isFinishing()) {
            return;
        }
        // Each case that leaves the screen first dismisses the "more" dialog if it is open. Type
        // 45 then completes the login, while type 44 only closes the dialog.
        switch (event.type) {
            case 45: {
                if (moreDialog != null && moreDialog.isShowing()) {
                    moreDialog.dismiss();
                }
                completeLogin();
                break;
            }

            case 44: {
                if (moreDialog != null && moreDialog.isShowing()) {
                    moreDialog.dismiss();
                }
                break;
            }


            case 1: {
                // stopped comes from the base activity; a result that arrives while the screen is
                // stopped is ignored and leaves the loading view as it is.
                if (stopped) {
                    return;
                }
                if (event.errno == 0) {
                    // A successful non-Qihoo login whose anchor needs binding goes to
                    // RegisterActivity with type 1 and skip=true, and its result comes back under
                    // REQUEST_REGISTER_BIND.
                    if (!TextUtils.equals("qihu", UserUtils.getLoginSource()) && event.anchorBean != null && event.anchorBean.needbind) {
                        Intent intent = new Intent(this, RegisterActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("skip", true);
                        startActivityForResult(intent, REQUEST_REGISTER_BIND);
                        return;
                    }
                    if (UserUtils.isNewUser()) {
                        PreferenceManager.setNewComer(true);
                    }

                    if (loadingView != null) {
                        loadingView.setLoadingText(StringUtils.getString(R.string.user_login_success_text));
                        loadingView.setImageIconVisible();
                    }
                    // The success text and icon stay visible for the one-second delay before the
                    // screen leaves.
                    finishLoginDelayed();
                } else if (event.errno == 1144) {
                    hideLoading();
                    // SMS binding reuses the rid, source and code that LRAuthListener.onSuccess
                    // stored for this login.
                    startSmsBind(false);
                } else if (event.errno == 1143) {

                    if (stopped) {
                        return;
                    }
                    hideLoading();
                    startSmsVerify(true);
                } else if (event.errno == 1147) {
                    hideLoading();
                    Intent intent = new Intent(this, DoUnsuspendActivity.class);
                    intent.putExtra("mobile", "login");
                    // Launched with request code 1147, which onActivityResult does not route by
                    // name, so only resultCode 2201 from that screen completes the login.
                    startActivityForResult(intent, 1147);
                } else if (loginType == LOGIN_TYPE_GET_TOKEN || loginType == LOGIN_TYPE_OPEN_LIVE) {
                    //登录失败，返回错误信息
                    hideLoading();
                    Intent intent = new Intent();
                    intent.putExtra("errorMsg", event.errmsg);
                    intent.putExtra("errorno", event.errno);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                } else if (event.errno == 1181) {
                    hideLoading();
                    startSmsLogin();
                } else {
                    hideLoading();
                    // Falls back to the generic failure string when the server message is empty.
                    ToastUtils.showToast(this,
                            TextUtils.isEmpty(event.errmsg) ? getString(R.string.login_fail_text) : event.errmsg);
                }
                break;
            }
        }
    }

    /**
     * 正常短信登陆流程
     */
    private void startSmsVerify(boolean bind) {
        Intent intent = new Intent(LoginAndRegisterActivity.this, SmsLoginActivity.class);
        // type 1 marks the SMS screen as a bind; without it the normal SMS login opens. Its result
        // returns under REQUEST_SMS_LOGIN.
        if (bind) {
            intent.putExtra("type", 1);
        }
        intent.putExtra(EXTRA_LOGIN_TYPE, loginType);
        startActivityForResult(intent, REQUEST_SMS_LOGIN);
    }

    /**
     * 第三方登陆成功，但未绑定手机
     */
    private void startSmsBind(boolean skip) {
        Intent intent = new Intent(this, SmsLoginActivity.class);
        // type 3 selects the bind flow, and skip is passed through as given; its result returns
        // under REQUEST_SMS_BIND.
        intent.putExtra("type", 3);
        intent.putExtra("skip", skip);
        intent.putExtra("rid", loginRid);
        intent.putExtra("source", loginSource);
        intent.putExtra("code", loginCode);
        intent.putExtra(EXTRA_LOGIN_TYPE, loginType);
        startActivityForResult(intent, REQUEST_SMS_BIND);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The token request runs on a worker thread. Its callback saves the pre-login time, a
        // success flag and the masked phone, all of which onClick reads for the phone button.
        JobWorker.submit(new JobWorker.Task<Object>() {

            @Override
            public Object doInBackground() {
                if (PreferenceManager.isMobileCertSwitchOn()) {
                    getAuthManager().requestMobileToken(new TokenListener() {
                        @Override
                        public void onGetTokenComplete(JSONObject jsonObject) {
                            LivingLog.error("MobileCert", "LoginAndRegisterActivity_mobileCertPreLogin:" + jsonObject.toString());
                            // Only resultCode "103000" counts as a usable pre-login; any other
                            // code clears the flag, so the phone button falls back to SMS.
                            if (jsonObject.optString("resultCode").equals("103000")) {
                                PreferenceManager.setMobileCertPreLoginTime(System.currentTimeMillis());
                                PreferenceManager.setMobileCertPreLoginState(true);
                                PreferenceManager.setMobileCertSecurityPhoneNum(jsonObject.optString("securityphone"));
                            } else PreferenceManager.setMobileCertPreLoginState(false);
                        }
                    });
                }
                return null;
            }
        });

        EventAgentWrapper.onPagestart(this, getClass().getName());
    }


    public void onClickClose(View v) {
        this.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no UI-bus event reaches a destroyed screen.
        if (EventBusManager.getInstance().getUiBus().isRegistered(this)) {
            EventBusManager.getInstance().getUiBus().unregister(this);
        }
        // When tourist login is enabled, the first-login flag is cleared once and a
        // TouristEventBusBean is posted on the default bus only if the current user is a tourist.
        // The saved tourist bean is cleared on every destroy.
        if (OptimizeService.isTouristLoginEnabled()) {
            if (OptimizeService.isFirstTouristLogin()) {
                OptimizeService.setFirstTouristLogin(false);
                if (UserUtils.isTouristUser()) {
                    EventBusManager.getInstance().getDefaultBus().post(new TouristEventBusBean().setTourist(UserUtils.isTouristUser()));
                }
            }
            OptimizeService.clearBean();
        }
        super.onDestroy();
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setLoadingText(StringUtils.getString(R.string.user_logining_text));
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agreement_layout:
                openAgreement();
                break;
            case R.id.bottom_layout:
                EventAgentWrapper.onEvent(this, "login_click_phone");
                // One-tap login needs the switch on, a successful pre-login less than 5 minutes
                // (300000 ms) old and a login type other than get-token or open-live. A pre-login
                // at 10:00 allows it until just before 10:05; after that, SMS login opens.
                if (PreferenceManager.isMobileCertSwitchOn() && PreferenceManager.mobileCertPreLoginTime() + 5 * 60 * 1000 > System.currentTimeMillis() && PreferenceManager.isMobileCertPreLoginState() && loginType != LOGIN_TYPE_GET_TOKEN && loginType != LOGIN_TYPE_OPEN_LIVE)
                    startMobileCertLogin();
                else startSmsLogin();
                break;
            case R.id.goto_qihoo_layout:
                EventAgentWrapper.onEvent(this, "login_click_qihoo");
                // All four channels share authListener, so the success and error handling below is
                // the same for each.
                getAuthManager().login(AuthManager.AuthChannel.QIHOO,authListener);
                break;
            case R.id.goto_qq_layout:
                EventAgentWrapper.onEvent(this, "login_click_qq");
                getAuthManager().login(AuthManager.AuthChannel.QQ,authListener);
                break;
            case R.id.goto_weibo_layout:
                EventAgentWrapper.onEvent(this, "login_click_weibo");
                getAuthManager().login(AuthManager.AuthChannel.WEIBO,authListener);
                break;
            case R.id.goto_weixin_layout:
                EventAgentWrapper.onEvent(this, "login_click_weixin");
                getAuthManager().login(AuthManager.AuthChannel.WEIXIN,authListener);
                break;
            case R.id.more_layout:
                // A new dialog is built on every tap and kept in moreDialog, so later login events
                // and results can dismiss it.
                moreDialog = new LoginMoreDialog(this, new LoginMoreDialog.DismissListener() {
                    @Override
                    public void onKefuClick() {
                        openKefu();
                    }

                    @Override
                    public void onSafetyCenterClick() {
                        openSafetyCenter();
                    }

                    @Override
                    public void onRegisterClick() {
                        startRegister();
                    }
                });
                moreDialog.show();
                break;
            default:
                break;
        }
    }

    private void startMobileCertLogin() {
        Intent intent = new Intent(this, MobileCertActivity.class);
        intent.putExtra("dialog", isDialogMode);
        intent.putExtra(EXTRA_LOGIN_TYPE, loginType);
        intent.putExtra(EXTRA_LOGIN_DATA_SECURITY_PHONE, PreferenceManager.mobileCertSecurityPhoneNum());
        // The masked phone saved by onResume is passed along so MobileCertActivity can show it.
        startActivityForResult(intent, REQUEST_LOGIN_FALLBACK);
        //将一键登录标志置为false 返回首页时需重新获取
        PreferenceManager.setMobileCertPreLoginState(false);

        getAuthManager().prefetchMobile();
    }

    private void startSmsLogin() {
        Intent it = new Intent(this, SmsLoginActivity.class);
        it.putExtra(EXTRA_LOGIN_TYPE, loginType);
        startActivityForResult(it, REQUEST_LOGIN_FALLBACK);
    }

    private void startRegister() {
        Intent it = new Intent(this, RegisterActivity.class);
        startActivityForResult(it, REQUEST_REGISTER);
    }


    public void openAgreement() {
        JumpUtils.H5Inner.newInstance(H5UrlConstants.registerAgreementUrl).share(false).navigate();
    }

    private void openKefu() {
        KefuUtils.openKefuPage();
    }

    private void openSafetyCenter() {
        Intent i = new Intent(this, BralefenSafetyCenter.class);
        i.putExtra("mobile", "login");
        startActivity(i);
    }

    private static final int REQUEST_SMS_BIND = 100;
    private static final int REQUEST_LOGIN_FALLBACK = 101;
    private static final int REQUEST_REGISTER_BIND = 102;
    private static final int REQUEST_SMS_LOGIN = 103;
    private static final int REQUEST_REGISTER = 106;

    private String loginRid;
    private String loginSource;
    private int loginType = 0;
    private final static int LOGIN_TYPE_GET_TOKEN = 1;
    private final static int LOGIN_TYPE_OPEN_LIVE = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SDK request codes are checked first and passed to the matching AuthManager handler,
        // which ends in LRAuthListener.
        if (requestCode == 32973) {
            getAuthManager().handleWeiboResult(requestCode, resultCode, data);
        } else if (requestCode == 11101) {
            getAuthManager().handleQQResult(requestCode, resultCode, data);
        } else if (requestCode == 36000) {
            getAuthManager().handleQihooResult(requestCode, resultCode, data);
        } else if ((requestCode == REQUEST_LOGIN_FALLBACK || requestCode == REQUEST_REGISTER_BIND
                || requestCode == REQUEST_REGISTER || requestCode == REQUEST_SMS_BIND || requestCode == REQUEST_SMS_LOGIN)
                && !(requestCode == REQUEST_REGISTER && resultCode == RegisterActivity.RESULT_GO_LOGIN)) {

                if (resultCode == RESULT_OK) {
                if (moreDialog != null && moreDialog.isShowing()) {
                    moreDialog.dismiss();
                }
                // An empty nickname opens SetNickNameActivity; completeLogin still finishes this
                // screen straight after.
                if (TextUtils.isEmpty(UserUtils.getNickname())) {
                    startActivity(new Intent(LoginAndRegisterActivity.this, SetNickNameActivity.class));
                }
                completeLogin();
            } else if (resultCode == RESULT_CANCELED) {
                hideLoading();
                // A cancel with no data keeps this screen open so the user can choose another
                // method. A cancel with data passes that data on to the caller and closes.
                if (data != null) {
                    setResult(RESULT_CANCELED, data);
                    finish();//直接关闭此界面返回
                }
            }
        } else if (resultCode == 2201) {
            completeLogin();
        } else if (requestCode == REQUEST_REGISTER && resultCode == RegisterActivity.RESULT_GO_LOGIN) {
            if (moreDialog != null && moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
            Intent it = new Intent(this, LoginActivity.class);
            // Launched under REQUEST_LOGIN_FALLBACK, so its result goes through the success and
            // cancel handling above.
            startActivityForResult(it, REQUEST_LOGIN_FALLBACK);
        }
    }

    private void completeLogin() {
        hideLoading();
        goToMainOrFinish();
    }

    private void goToMainOrFinish() {
        // When started for result, the caller gets RESULT_OK. Otherwise the main screen is opened.
        // Either way this screen finishes.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
        } else {
            startActivity(new MainActivity.MainIntent().buildIntent(this));
        }

        finish();
    }

    private void finishLoginDelayed() {
        ThreadUtils.runOnMainThreadDelayed(new Runnable() {

            @Override
            public void run() {
                // The activity may have finished during the one-second wait, for example after a
                // back press; then nothing more is done.
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                // Hides the window first so that the login screen does not flash while it
                // finishes.
                LoginAndRegisterActivity.this.setVisible(false);
                goToMainOrFinish();
            }
        }, 1000);
    }

    private Object authLock = new Object();

    @Override
    public void onBackPressed() {
        LivingLog.debug("logintrace", "loginAndRegisterActivity--onBackPressed");
        // The cancel result is set before super.onBackPressed finishes the activity, so the caller
        // sees it.
        setResult(RESULT_CANCELED);
        // Only full-screen mode with an ordinary login type posts a type-35 UserBean with errno -1
        // on the UI bus.
        if (!isDialogMode) {
            if (loginType != LOGIN_TYPE_GET_TOKEN && loginType != LOGIN_TYPE_OPEN_LIVE) {
                UserBean bean = new UserBean(35);
                bean.errno = -1;
                EventBusManager.getInstance().getUiBus().post(bean);
            }
        }
        super.onBackPressed();
    }

    /**
     * Built when the activity is constructed, so the tourist nickname and the second bean value
     * are read from OptimizeService at that moment and not at login time.
     */
    LRAuthListener authListener = new LRAuthListener(this, OptimizeService.getBeanNickname(), OptimizeService.getBeanNickname3());

    class LRAuthListener implements AuthListener {
        LRAuthListener(LoginAndRegisterActivity activity, String touristNickName, String liveUserId) {
            // A weak reference, so a pending SDK callback does not keep a finished activity alive.
            activityRef = new WeakReference<>(activity);
            this.touristNickName = touristNickName;
            this.liveUserId = liveUserId;
        }

        WeakReference<LoginAndRegisterActivity> activityRef;
        String touristNickName;
        String liveUserId;

        @Override
        public void onCancel() {

        }

        @Override
        public void onSuccess(final String rid, final String code, AuthManager.AuthChannel ch) {
            if (activityRef.get() == null) {
                return;
            }

            // Catches the NullPointerException thrown if the weak reference is cleared between the
            // null check and a later get().
            try {
                String source = "";
                // Maps each channel to the source string sent to the server. An unmapped channel
                // leaves the source empty.
                switch (ch) {
                    case WEIBO:
                        source = "sina";
                        break;
                    case WEIXIN:
                        source = "wx";
                        break;
                    case QQ:
                        source = "qq";
                        break;
                    case QIHOO:
                        source = "qihu";
                        break;
                    case MOBILE_CERT:
                        source = "cmcc_mobile";
                        break;
                }

                // Saved on the activity so that a later bind (startSmsBind) can resend the same
                // credentials.
                activityRef.get().loginRid = rid;
                activityRef.get().loginSource = source;
                activityRef.get().loginCode = code;
                EventAgentWrapper.onLogingSucessEvent(activityRef.get(), source);
                // The loading view is shown on the UI thread because this callback may arrive on
                // another thread.
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showLoading();
                    }
                });
                UserRequestActiveParams params = new UserRequestActiveParams();
                params.rid = rid;
                params.source = source;
                params.code = code;
                params.loginType = loginType;
                params.touristNickName = touristNickName;
                params.liveUserId = liveUserId;
                // The request is sent with a null callback, so this method does not see the server
                // response.
                UserNetHelper.active(params, null);
            } catch (NullPointerException e) {
            }
        }

        @Override
        public void onError(String errCode, String errMsg, AuthManager.AuthChannel ch) {
            if (activityRef.get() == null) {
                return;
            }

            try {
                // A one-tap failure opens SMS login as a fallback unless the code is "102121". A
                // null errCode would throw here and be caught below.
                if (ch == AuthManager.AuthChannel.MOBILE_CERT) {
                    LivingLog.error("MobileCert", "AuthChannel.MOBILE_CERT==errCode:" + errCode + ",errMsg:" + errMsg);
                    //一键登录失败时转到短信验证码登录
                    if (!errCode.equals("102121")) {
                        Intent it = new Intent(LoginAndRegisterActivity.this, SmsLoginActivity.class);
                        it.putExtra(EXTRA_LOGIN_TYPE, loginType);
                        startActivityForResult(it, REQUEST_LOGIN_FALLBACK);
                    }
                }
                // Besides any fallback above, "503" shows the message as a toast, and "1147" opens
                // the unsuspend screen without waiting for a result.
                if ("503".equals(errCode)) {
                    ToastUtils.showToast(activityRef.get(), errMsg);
                } else if ("1147".equals(errCode)) {
                    Intent intent = new Intent(activityRef.get(), DoUnsuspendActivity.class);
                    intent.putExtra("mobile", "login");
                    activityRef.get().startActivity(intent);
                }
            } catch (NullPointerException e) {
            }
        }
    }
}
