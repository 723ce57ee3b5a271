/*
 * Runs the launch cover screen: shows a stored cover image, starts app-wide initialization and
 * leaves for the main screen after a timeout or a tap. onCreate builds the views, subscribes to
 * the event bus and calls loadCover. Each onResume requests permissions, and the first grant runs
 * startCover, which hands work to an IO worker and posts two handler messages. Message 1 runs
 * main-thread setup, starts the location-based login and enables clicks; message 0 ends the wait.
 * The login result comes back as a UserBean event that sets state, which decides what taps do and
 * is passed on when entering.
 */
package com.bralefen.cover;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.rallavel.lib.asocial.auth.AuthManager;
import com.cmic.sso.sdk.auth.TokenListener;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.GlobalFunctions;
import com.bralefen.R;
import com.bralefen.advertmanager.AdReportManager;
import com.bralefen.bar.manager.BarResManager;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.YouKeManager;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.cloudcontrol.ControlManageHelper;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.detail.Comment.FlyCommentManager;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.editvideo.sdk.BaseProc;
import com.bralefen.lashou.nobilityconfiguration.NobilityManager;
import com.bralefen.live.LiveChannelManager;
import com.bralefen.location.Map360;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.VipManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.NetworkReceiver;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.push.core.BralefenPushUtils;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.StartupStatisticHelper;
import com.bralefen.user.InproveUserInfoActivity;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video.utils.VideoUtil;
import com.qihoo.sdk.report.QHStatAgent;
import com.shumei.ShumeiUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CoverActivity extends BaseActivity implements View.OnClickListener, WeakHandler.IHandler {
    /**
     * Login outcome held in state: NONE until a result arrives or when the result's errno is -1;
     * SUCCESS on success, or on a failure while logged in without network; FAILED otherwise.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 2;
    /**
     * Request code for the profile-completion screen; its result is matched in onActivityResult.
     */
    private static final int REQUEST_CODE_USER_INFO = 105;
    /**
     * Static, so it is shared across instances of this activity; when set, each onResume enters
     * the main screen with finishPage false.
     */
    private static boolean jumped = false;
    private String logTag = CoverActivity.class.getSimpleName();
    /**
     * Delay of 3000 ms before message 0 ends the cover wait.
     */
    private final long timeout = 1000L * 3;
    private SimpleDraweeView backgroundImage;
    private TextView skipView;
    private int state = STATE_NONE;
    /**
     * Set false when the wait starts and true when message 0 fires.
     */
    private AtomicBoolean timeExpired = new AtomicBoolean();
    private Map360 locator;
    private boolean destroyed = false;
    /**
     * Delivers delayed messages and runnables to handleMessage; onDestroy and both tap handlers
     * clear it so nothing queued fires after leaving.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Link of the chosen cover, used by jumpByCover; it stays null when no cover was chosen or
     * loading failed before it was read.
     */
    private String jumpTarget = null;
    private CoverMultiItem properCover;
    PermissionManager permissionManager;

    private void checkPermissions() {
        if (permissionManager == null) {
            permissionManager = new PermissionManager();
        }
        // onDenied does nothing, so without a grant startCover never runs and no timeout is
        // scheduled.
        permissionManager.requestPermissions(this, new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onGranted() {
                startCover();
            }

            @Override
            public void onDenied() {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the window and inflated
        // views use it.
        setTheme(R.style.TranslucentAppBaseThemeEmptyBK);
        tintEnabled = false;
        super.onCreate(savedInstanceState);
        if (UserUtils.isLoggedIn()) {
            StartupStatisticHelper.markStart();
        }

        // Android 8.0 (API 26) rejects a fixed orientation request from a translucent activity, so
        // portrait is requested only on older versions.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setImmersive(false);

        // EventBus throws when an already registered subscriber registers again, hence the check.
        if(!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }

        setContentView(R.layout.cover_view);
        skipView = (TextView) findViewById(R.id.skip);
        backgroundImage = (SimpleDraweeView) findViewById(R.id.cover_bg_imageview);
        loadCover();
    }

    private void clearCookies() {
        // Runs on the IO worker; syncing before and after the removal pushes WebView cookie
        // changes to storage on versions that still use CookieSyncManager.
        CookieSyncManager.createInstance(this).sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    private boolean started = false;

    private void startCover() {
        // onResume calls checkPermissions every time, so later grants must not restart
        // initialization or the timers.
        if (started) {
            return;
        }
        started = true;

        initInBackground();

        // 超时后的状态
        handler.sendEmptyMessageDelayed(0, timeout);
        timeExpired.set(false);
        // Main-thread setup runs 100 ms later, well before the 3 s timeout.
        handler.sendEmptyMessageDelayed(1, 100);
    }

    private void initInBackground() {
        // All of this runs on an IO worker, not the main thread. locator is created here, and is
        // not started once onDestroy has run.
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                clearCookies();
                NetworkReceiver.checkNetwork(getApplicationContext(), "launch");
                LiveChannelManager.getInstance().loadChannels();
                ExploreTagManager.getInstance().
                        fetchCategoriesFromServer();
                //数美初始化
                ShumeiUtils.init(CoverActivity.this.getApplicationContext());
                // 处理H5提出来的页面跳转任务
                handleIntentUri(getIntent());
                NobilityManager.getInstance().loadConfig();
                VideoUtil.init();
                ControlManager.getInstance().requestControlsWithRefresh(ControlManageHelper.STARTUP_CONTROLS, false);
                BarResManager.getInstance().loadBarRes();

                // Locking the activity pairs with onDestroy: either destroyed is already set and
                // no locator starts, or the locator is created first and onDestroy stops it.
                synchronized (CoverActivity.this) {
                    if (!destroyed) {
                        locator = new Map360(BaseApplication.getContext());
                        locator.startLocating();
                    }
                }

                // Fire-and-forget request carrying device identifiers; its response is not handled
                // here.
                ModelRequest request = new ModelRequest(HttpConstant.Other.otherAdActiveUrl, null);
                request.addParameter("muid", Utils.getMuid());
                request.addParameter("qdasM2", QHStatAgent.getM2(getApplicationContext()));
                request.addParameter("ssaid", Utils.getSsaid());
                HttpClient.execute(request);
                // Creates the faceeff folder under the storage directory if it is absent, and
                // clears the video cache folder on each launch.
                String dir1 = GlobalFunctions.getStorageDir(BaseApplication.getContext()) + "faceeff" + File.separator;
                File f = new File(dir1);
                if (!f.exists()) {
                    f.mkdirs();
                }
                FileUtils.deleteDir(GlobalFunctions.getStorageDir(BaseApplication.getContext()) + "video/cache/");
                FlyCommentManager.getInstance().requestFlyCommentInfo((FlyCommentManager.FlyCommentListener) null);
                VipManager.getInstance().loadVipConfig();


                // The mobile token result is only recorded in preferences, not acted on here.
                AuthManager authManager = new AuthManager(CoverActivity.this);
                authManager.requestMobileToken(new TokenListener() {
                    @Override
                    public void onGetTokenComplete(JSONObject jsonObject) {
                        LivingLog.error("MobileCert", "CoverActivity_mobileCertPreLogin:" + jsonObject.toString());
                        // Only this result code records the pre-login time, success state and
                        // security phone number. Any other code records the state as false,
                        // including a missing one, since optString never returns null.
                        if (jsonObject.optString("resultCode").equals("103000")) {
                            PreferenceManager.setMobileCertPreLoginTime(System.currentTimeMillis());
                            PreferenceManager.setMobileCertPreLoginState(true);
                            PreferenceManager.setMobileCertSecurityPhoneNum(jsonObject.optString("securityphone"));
                        } else {
                            PreferenceManager.setMobileCertPreLoginState(false);
                        }

                    }
                });


            }
        });
    }

    /**
     * Only URIs whose host is "web.bralefen" are reported. Any exception is swallowed so startup is
     * not interrupted.
     */
    private void handleIntentUri(Intent mIntent) {
        if (mIntent == null) {
            return;
        }
        try {
            Uri uri = mIntent.getData();
            if (uri != null && "web.bralefen".equals(uri.getHost())) {
                EventAgentWrapper.onUriJump(this, uri);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Any exception while picking the cover is swallowed, leaving the default background; with no
     * cover file on disk nothing is displayed.
     */
    public void loadCover() {
        CoverMultiManager mamager = new CoverMultiManager();
        File loadFile = null;
        try {
            properCover = mamager.getProperCover();
            if (properCover != null) {
                String coverPath = mamager.getCoverPath(properCover);
                if (coverPath != null) {
                    loadFile = new File(coverPath);
                }
                jumpTarget = properCover.url;
            }
        } catch (Exception e) {
        }
        // The image is prefetched at once but shown only after 1 s on the handler, so it is
        // dropped if a tap or onDestroy clears the handler first.
        if (loadFile != null && loadFile.exists()) {
            final Uri uri = Uri.fromFile(loadFile);
            FrescoImageLoader.getInstance().prefetch(uri, this.getApplicationContext());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FrescoImageLoader.getInstance().display(backgroundImage, uri);
                }
            }, 1000);
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Timeout path: the user goes through the same entry check as skip.
                timeExpired.set(true);
                checkUserInfoAndEnter();
                break;
            case 1:
                // Clicks are wired only here, so taps before permissions are granted, or in the
                // first 100 ms after startCover, do nothing.
                int result = BaseProc.init();
                LogManager.getInstance().e("BaseApplication oncreate BaseProc.init() = " + result);
                // 初始化离线推送
                BralefenPushUtils.init(PreferenceManager.getInt("chat_pull_message_switch", 7));
                YouKeManager.getInstance().register(this);
                YouKeManager.getInstance().checkGuest();

                // The login result comes back as the UserBean event handled in onEventMainThread.
                UserHttpManager.getInstance().loginWithLocation((ModelRequestListener) null);
                skipView.setOnClickListener(this);
                backgroundImage.setOnClickListener(this);
                break;

        }
    }

    @Override
    public void onDestroy() {
        YouKeManager.getInstance().unregister(this);
        if(EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        if (handler != null) {
            // Dropping pending messages keeps the timeout and main-thread setup from running
            // against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        synchronized (this) {
            destroyed = true;
            if (locator != null) {
                locator.stopLocating();
            }
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        LivingLog.error("dev_cover", "finish()");
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        if (isFinishing()) {
            return;
        }
        // Only type 13 events are handled. Example: errno 5 while logged in with network gives
        // FAILED, and the same errno without network gives SUCCESS plus a toast. Skip becomes
        // visible for any such result.
        if (bean.type == 13) {
            if (bean.errno != 0) {
                if (UserUtils.isLoggedIn() && !HttpUtils.isNetworkAvailable(this)) {
                    // 已登录但为网络原因
                    state = STATE_SUCCESS;
                    ToastUtils.showToast(this, StringUtils.getString(R.string.cover_fail_net));
                } else if (bean.errno == -1) {
                    state = STATE_NONE;
                } else {
                    state = STATE_FAILED;
                }
            } else {
                state = STATE_SUCCESS;
            }
            skipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes go to YouKeManager.
        if (requestCode != REQUEST_CODE_USER_INFO) {
            YouKeManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        } else {
            // 完善信息，不管成功失败都进首页
            navigateByState(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LivingLog.error("dev-resume", "onResume jumped: " + jumped);
        if (jumped) {
            navigateByState(false);
        }
        // Runs on every resume; the started flag in startCover keeps a repeated grant from doing
        // anything.
        checkPermissions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip:
                onSkipClicked();
                break;
            case R.id.cover_bg_imageview:
                EventAgentWrapper.onEvent(this, "cover_activity_bg_click");
                onBackgroundTapped();
                break;
        }
    }

    private void onBackgroundTapped() {
        // All three states take the cover jump. Clearing the handler stops the pending timeout
        // from also navigating.
        switch (state) {
            case STATE_SUCCESS:
                jumpByCover();
                handler.removeCallbacksAndMessages(null);
                break;
            case STATE_NONE:
                jumpByCover();
                handler.removeCallbacksAndMessages(null);
                break;
            case STATE_FAILED:
                jumpByCover();
                handler.removeCallbacksAndMessages(null);
                break;
        }
    }

    private void jumpByCover() {
        LivingLog.error(logTag, "##CoverActivity.jumpByCover##" + "properCover=" + properCover + ",jumpTarget=" + jumpTarget);
        // A null intent falls back to the normal entry path. Otherwise the main screen is stacked
        // under the target, so backing out of the target lands on main.
        Intent intent = ActivityH5Inner.buildIntent(this, jumpTarget, true);
        if (intent == null) {
            checkUserInfoAndEnter();
        } else {
            StartupStatisticHelper.cancel();
            Intent mainIntent = new MainActivity.MainIntent().buildIntent(this);
            TaskStackBuilder.create(this).addNextIntent(mainIntent).addNextIntent(intent).startActivities();

            // The click is reported only for covers carrying ad_param, with the user's uid when
            // logged in and null otherwise.
            if (properCover != null && !TextUtils.isEmpty(properCover.ad_param))
                AdReportManager.getInstance().report(AdReportManager.ACTION_CLICK, 0, UserUtils.isLoggedIn() ? UserUtils.getCurrentUser().uid : null, properCover.ad_param);
            finish();
        }
    }

    private void onSkipClicked() {
        // Skip acts only after a login result of SUCCESS or FAILED; in STATE_NONE the tap is
        // ignored and the timeout still runs.
        switch (state) {
            case STATE_SUCCESS: // 1
                skipCover();
                handler.removeCallbacksAndMessages(null);
                break;
            case STATE_FAILED: // 2
                skipCover();
                handler.removeCallbacksAndMessages(null);
                break;
        }
    }

    private void skipCover() {
        checkUserInfoAndEnter();
    }

    private void checkUserInfoAndEnter() {
        // Logged-in users whose login did not fail and who are not yet allowed by the feature
        // check are sent to profile completion. Its result returns through onActivityResult with
        // REQUEST_CODE_USER_INFO.
        if (STATE_FAILED != state && UserUtils.isLoggedIn() && !PreferenceManager.isFeatureAllowed(UserUtils.getUid())) {
            // 已登录用户未完善信息直接进完善信息页，不管成功失败都进首页
            if (!InproveUserInfoActivity.startIfNeeded(this, REQUEST_CODE_USER_INFO)) {   //若已经完善了信息，直接进入
                navigateByState(true);
            }
        } else {
            // 游客或者已登录已完善信息
            navigateByState(true);
        }
    }

    private void navigateByState(boolean finishPage) {
        // Entry is delegated to YouKeManager together with the login state. finishPage is true
        // from the timeout and tap paths, and false from the resume and profile-result paths.
        YouKeManager.getInstance().enterMain(this, state, finishPage);
    }
}
