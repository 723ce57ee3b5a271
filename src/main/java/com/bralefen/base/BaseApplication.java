/*
 * Boots the app process and then tracks whether its screens are in the foreground.
 * attachBaseContext installs multidex and publishes the static context; onCreate does light setup
 * and, in the main process with no denied permissions, calls initApplication, which registers
 * lifecycle and screen-off listeners and hands heavier SDK setup to run() through JobWorker. The
 * lifecycle callbacks, onTrimMemory and the screen-off receiver share the isBackground and
 * startApp flags and call notifyForeground or notifyBackground, which start or cancel
 * self-rescheduling refresh messages on mHandler. EventBus handlers for user and ban events open
 * warning screens or refresh user state.
 */
package com.bralefen.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.dispatch.RouteRegistry;
import com.rallavel.lib.tabindiactorlib.TabIndiactorAppEnv;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.account.AccountHelper;
import com.bralefen.base.apm.RenbeLia;
import com.bralefen.base.apm.Matrix;
import com.bralefen.base.permission.BaseApplicationI;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.communication_host.CommunicationHostWrapper;
import com.bralefen.cover.CoverActivity;
import com.bralefen.cover.LoadDexActivity;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.detail.minimize.WatchesMinimizeService;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.editvideo.sdk.BaseProc;
import com.bralefen.env.AppEnv;
import com.bralefen.fansgroup.FansGroupInterfaceImpl;
import com.bralefen.fansgroup.InjectHelper;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.face.facehelper.EmojiHelper;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.warmup.LaShouNoticeManager;
import com.bralefen.live.LiveFragment;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.main.MainActivity;
import com.bralefen.main.activedialog.ActiveDialogManager;
import com.bralefen.main.anchorlevel.AnchorLevelDialogManager;
import com.bralefen.main.exploretag.map.customview.localmenu.MapOptionMenu;
import com.bralefen.main.shareawards.ShareAwardsDialogManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.me.BannedActivity;
import com.bralefen.me.FocusActivity;
import com.bralefen.me.StartLiveNotificationActivity;
import com.bralefen.me.WraningActivity;
import com.bralefen.p2pvideo.P2PVideoInComingActivity;
import com.bralefen.p2pvideo.push.bean.P2PVideoMessageSaver;
import com.bralefen.push.ThirdParthRegisterUserCallBack;
import com.bralefen.push.bean.P2PVideoInviteBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.replugin.RepluginManager;
import com.bralefen.shuzilm.ShuzilmWrapper;
import com.bralefen.snackbar.DeepLinkEventBusBean;
import com.bralefen.snackbar.SnackBarActivityListener;
import com.bralefen.snackbar.SnackBarBaseActivity;
import com.bralefen.statistics.StartupStatisticHelper;
import com.bralefen.statistics.Statistics;
import com.bralefen.statistics.TalkingData;
import com.bralefen.user.LoginActivity;
import com.bralefen.user.MobileCertActivity;
import com.bralefen.user.SmsLoginActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.user.bean.ChangeUserBean;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.QhvcSdkHelper;
import com.bralefen.utils.UserStateBean;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bribenor.BaseEngineRenderer;
import com.qihoo.videocloud.QHVCPlayer;
import com.shumei.ShumeiUtils;
import com.shumei.ShumeiUtilsLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements WeakHandler.IHandler to receive mHandler's messages, BaseApplicationI so
 * initBaseApplication can trigger deferred initialisation, and Runnable so the instance itself is
 * the job submitted from initApplication.
 */
public class BaseApplication extends Application implements WeakHandler.IHandler, BaseApplicationI, Runnable {
    /**
     * Set in attachBaseContext, before onCreate, so getContext and getInstance return null only
     * before the framework attaches the application; each process of the app holds its own copy.
     */
    private static BaseApplication mContext;
    private AppPageManager appPageManager;
    private TelephonyManager mTelephonyManager = null;
    /**
     * True until the first MainActivity is created, and set back to true when a MainActivity is
     * destroyed; while true, returning from background does not open a pending incoming video
     * call.
     */
    private boolean startApp = true;
    /**
     * Guards initApplication so its registrations, and the single TimerTask schedule reached
     * through run(), happen once per process.
     */
    private boolean isInit = false;
    /**
     * Assigned in onCreate; null, empty or equal to the package name marks the main UI process for
     * isUIProcess, run and onTerminate.
     */
    public static String processName;
    private long checkServiceDelay   = 30 * 1000;         // 延迟
    private long checkServicePeriod = 30 * 1000;		  // 循环周期
    /**
     * With a 30 000 ms delay and a 30 000 ms period, the first service check runs 30 s after
     * scheduling and then every 30 s.
     */
    private Timer checkServiceTimer = new Timer();
    /**
     * Each run checks by class name whether the background push service is alive and, if not, asks
     * PushInitManager to start again; a TimerTask accepts only one schedule call, which run()
     * makes.
     */
    private TimerTask checkServiceTask = new TimerTask() {
        private int runCount = 0;

        public void run() {
            if(! isServiceRunning(mContext.getApplicationContext(), "com.bralefen.comm.service.BgService"))
                PushInitManager.getInstance().start();
        };
    };

    public static Context getContext() {
        return mContext;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // On API 21 and up, and inside the dex-loading process, MultiDex.install is called
        // directly; on older versions the main process first blocks in
        // LoadDexActivity.waitForDexLoaded when needWaitForDex says so, and installs afterwards.
        if (LoadDexActivity.isLoadDexProcess(base) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MultiDex.install(base);
        } else {
            if (LoadDexActivity.needWaitForDex(base)) {
                LoadDexActivity.waitForDexLoaded(base);
            }
            MultiDex.install(base);
        }
        // Published here, before onCreate, so code running during onCreate can use getContext()
        // and the AppEnv contexts; RepluginManager.onAttach also runs at this attach stage.
        mContext = this;
        AppEnv.setContext(getContext());
        com.qihoo.qchat.utils.AppEnv.setContext(getContext());
        RepluginManager.onAttach();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When the hook declines, none of the setup below runs, so processName and
        // AppEnv.processName stay unset in this process.
        if (!BaseApplicationHook.shouldInitialize()) {
            return;
        }
        LivingLog.error("ChengDuEnv", String.format("packagename:%s", getContext().getPackageName()));
        if (isUIProcess()) {
            // Route registration must finish before ARouter.init, so both run in that order on a
            // separate thread while onCreate continues.
            new Thread(BaseApplication.class.getSimpleName()) {
                @Override
                public void run() {
                    RouteRegistry.register();
                    ARouter.init(BaseApplication.this);
                }
            }.start();
        }
        // Installs the snack-bar listener before any activity can be created.
        initBaseActivities();
        mContext = this;
        // Recomputed here so isUIProcess, run and onTerminate can tell the main process from
        // others; mContext was already set in attachBaseContext.
        processName = Utils.getProcessName(mContext);
        AppEnv.setContext(getContext());
        com.qihoo.qchat.utils.AppEnv.setContext(getContext());
        AppEnv.processName = processName;
        TabIndiactorAppEnv.setContext(getContext());
        ShuzilmWrapper.init(mContext);
        if(isUIProcess()){
            // A failure in the log manager or image loader setup is only logged at verbose level,
            // and onCreate carries on.
            try {
                LogManager.getInstance();
                FrescoImageLoader.getInstance().init(mContext, true);
            } catch (Exception e) {
                LivingLog.verbose(
                        BaseApplication.class.getSimpleName(),
                        String.format(
                                BaseApplication.class.getSimpleName() + " e:"
                                        + e.getLocalizedMessage(), e));
            }
            String statisticChannel = getStatisticChannel();
            Statistics.initialize(mContext, statisticChannel);
            PermissionManager manager = new PermissionManager();
            // initApplication runs only when the list is non-null and empty, meaning every
            // requested permission is granted; otherwise it is left to a later initBaseApplication
            // call.
            List<String> deniedList = manager.getDeniedPermissions(mContext);
            if (deniedList != null && deniedList.size() == 0) {
                //用户同意权限 初始化业务
                initApplication();
            }
            InjectHelper.INSTANCE.setFansGroupInterface(new FansGroupInterfaceImpl());
        }
    }

    private String getStatisticChannel() {
        return AppEnv.getChannel();
    }

    /**
     * Repeated calls return at once through isInit; foreground tracking starts only once this has
     * run, since the lifecycle and screen-off listeners are registered here.
     */
    public void initApplication() {
        if (isInit) {
            return;
        }
        isInit = true;
        //Replugin
        RepluginManager.init();
        //Matrix
        Matrix.init();
        RenbeLia.init();
        // The isRegistered check keeps the subscriber methods from being registered twice, which
        // EventBus rejects with an exception.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        String tags = Utils.getTags();
        Statistics.setTags(mContext, tags);
        ShumeiUtilsLite.init(mContext);
        //异步执行，可以不用在主进程
        JobWorker.submit_IO(this);
        WorldRedPackageManager.getInstance().init();
        resisterActivityCallbacks();
        listenForScreenTurningOff();
        CommunicationHostWrapper.getInstance().init(getContext());
    }

    //严格模式检测：内存泄露、io
    private void checkStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()  //用Log的方式输出违规的信息
                .build());

        // Each detect call is gated on the API level that introduced it, so the builder is never
        // asked for a check the running platform lacks; both policies only log violations.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        builder.detectLeakedSqlLiteObjects(); // sql leak
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            builder.detectActivityLeaks();
            builder.detectLeakedClosableObjects();
        }
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.detectLeakedRegistrationObjects();
        }
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        if (sdkVersion >= Build.VERSION_CODES.O) {
            builder.detectContentUriWithoutPermission();
        }
        StrictMode.setVmPolicy(builder
                .penaltyLog() //用Log的方式输出违规的信息
                .build());
    }

    /**
     * 初始化基础页面业务。
     */
    private void initBaseActivities() {
        // SnackBarBaseActivity reaches live state and app screens only through this static
        // listener; getAppContext returns the application instance stored in mContext.
        SnackBarBaseActivity.setListener(new SnackBarActivityListener() {
            @Override
            public boolean isLiving() {
                return LiveFragment.isLiving();
            }

            @Override
            public void openStartLiveNotification(Context context) {
                context.startActivity(new Intent(context,
                        StartLiveNotificationActivity.class));
            }

            @Override
            public Context getAppContext() {
                return BaseApplication.getContext();
            }

            @Override
            public void openLive(Context context, PushLiveBean message) {
                // A live-start push about the signed-in user's own broadcast is ignored; any other
                // opens ActivityJumpCenter with the live id, the pusher's user id, the message tid
                // and subtag "follow".
                if (!TextUtils.equals(UserUtils.getUserId(), message.mUserid)) {
                    Intent intent = new Intent(context, ActivityJumpCenter.class);
                    intent.putExtra("playtid", message.mLiveid);
                    intent.putExtra("subtag", "follow");
                    intent.putExtra("userid", message.mUserid);
                    intent.putExtra("live_message_live_id", message.mTid);
                    context.startActivity(intent);
                }
            }

            @Override
            public void openFocus(Context context) {
                context.startActivity(new Intent(context, FocusActivity.class));
            }
        });
    }

    public void onTerminate() {
        // The communication host is released only in the main process, while the player helper is
        // released in every process; the platform calls onTerminate only in emulated process
        // environments.
        if (TextUtils.isEmpty(processName)
                || processName.equals(mContext.getPackageName())) {
            CommunicationHostWrapper.getInstance().release(mContext);
        }
        //其他的release
        QhvcSdkHelper.getInstance().release();
        super.onTerminate();
    }

    @Override
    public void run() {
        // Only the main process runs this job; in other processes the submitted task does nothing.
        if (TextUtils.isEmpty(processName)
                || processName.equals(mContext.getPackageName())) {
            QhvcSdkHelper.getInstance().init2();
            BaseProc.init();
            VideoRenderSurfaceViewPlugin.IS_LOW_FRAME = PreferenceManager.isLowPhoneMode();
            TalkingData.init(mContext, AppEnv.getChannel());
            MapOptionMenu.init(mContext);
            ShumeiUtils.init(mContext);
            AppEnv.checkSoftVersion();
            AccountHelper.init(mContext);
            HashMap<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("appver", AppEnv.getVersionName());
            infoMap.put("channel", AppEnv.getChannel());
            LogManager.getInstance().init(mContext, infoMap);
            // Sets the system property that selects the legacy merge sort in java.util.Arrays.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(mContext);
            //表情的缓存
            EmojiHelper.getInstance().loadCache();
            ImApi.getInstance().findRecentlySessionList(true, true,
                    false, "main", false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BaseEngineRenderer.getInstance(getContext().getApplicationContext());
            }

            QHVCPlayer.preLoad();

            // After a one-second pause on this job's thread, push registration starts and the
            // service watchdog is scheduled: first check 30 s later, then every 30 s.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            PushInitManager.getInstance()
                    .setRegisterUserCallBack(new ThirdParthRegisterUserCallBack());
            PushInitManager.getInstance().start();
            checkServiceTimer.schedule(checkServiceTask, checkServiceDelay, checkServicePeriod);
            ShuzilmWrapper.start(mContext);
        }
    }

    // 判断Service是否已经开启
    private static boolean isServiceRunning(Context context, String ServiceName){
        LivingLog.debug("zsn","----------------------- BaseApplication isServiceRunning----------------------");
        LogManager.getInstance().e("----------------------- BaseApplication isServiceRunning----------------------");
        // Scans the running services and returns true at the first whose class name equals
        // ServiceName exactly; a null list is logged, and null, empty or unmatched lists all
        // return false.
        ActivityManager myManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = myManager.getRunningServices(Integer.MAX_VALUE);
        String serviceName;
        if(runningServiceInfos != null && runningServiceInfos.size() >= 0) {
            for (int i = 0; i < runningServiceInfos.size(); i++) {
                serviceName = runningServiceInfos.get(i).service.getClassName();
                if (serviceName.equals(ServiceName)) {
                    LivingLog.debug("zsn", "---------- BaseApplication isServiceRunning Name:" + serviceName);
                    LogManager.getInstance().e("---------- BaseApplication isServiceRunning Name:" + serviceName);
                    return true;
                }
            }
        }else{
            LogManager.getInstance().e("---------- BaseApplication serviceList is empty");
        }
        return false;
    }

    /**
     * True for the process named after the package, and also while processName is still null or
     * empty.
     */
    private boolean isUIProcess() {
        return TextUtils.isEmpty(processName)
                || processName.equals(mContext.getPackageName());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has gone out of view; here it
        // marks the main process as background and cancels the periodic refreshes, and if the app
        // was opened from a deep link a DeepLinkEventBusBean with the link source and back URL is
        // posted on the default bus.
        if (level == TRIM_MEMORY_UI_HIDDEN && isUIProcess()) {
            isBackground = true;
            AppEnv.setBackground(true);
            notifyBackground();
            //处于deeplink
            if (BaseDeepLinkManager.isFromDeepLink()) {
                DeepLinkEventBusBean eventBusBean = new DeepLinkEventBusBean(
                        BaseDeepLinkManager.deepLinkFrom,
                        BaseDeepLinkManager.deepLinkBackUrl);
                EventBusManager
                        .getInstance()
                        .getDefaultBus()
                        .post(eventBusBean);
            }
        }
    }

    /**
     * Maps each call state to its own integer code posted on the main bus; idle, ringing and
     * off-hook post different values that subscribers must match, and any other state posts
     * nothing.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:// 挂机
                    EventBusManager.getInstance().getMainBus().post(11001);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:// 响铃
                    EventBusManager.getInstance().getMainBus().post(11003);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:// 接听
                    EventBusManager.getInstance().getMainBus().post(11002);
                    break;
            }
        }
    };

    /**
     * Registered once from initApplication; the callbacks keep appPageManager's activity list and
     * current activity in step with the lifecycle and drive the background and foreground switch.
     */
    private void resisterActivityCallbacks() {
        if (appPageManager == null) {
            appPageManager = AppPageManager.getInstance();
        }
        mContext.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                // Only when the tracked current activity stops is the minimize service stopped and
                // the current activity cleared; an older activity stopping after another resumed
                // leaves both alone.
                isBackFortConuts--;
                if (appPageManager.getCurrentActivity() == activity) {
                    activity.stopService(new Intent(activity, WatchesMinimizeService.class));
                    appPageManager.setCurrentActivity(null);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // isBackFortConuts counts started activities, +1 on start and -1 on stop; a
                // negative value is reset to 0 before the increment, so a start after the count
                // reached -1 gives 1, not 0.
                if (isBackFortConuts < 0)
                    isBackFortConuts = 0;
                isBackFortConuts++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                appPageManager.setCurrentActivity(activity);
                // Coming back from background in the main process restarts the refresh timers; a
                // saved incoming video invite still within its alive time then opens the incoming
                // screen, except before the first MainActivity has been created.
                if (isBackground && isUIProcess()) {
                    isBackground = false;
                    AppEnv.setBackground(false);
                    notifyForeground();
                    P2PVideoInviteBean beanWrapper =
                            P2PVideoMessageSaver.Companion.getInstance().getInviteBean();
                    if (beanWrapper != null && P2PVideoInviteBean.isAliveTime(beanWrapper)) {
                        if (!startApp) {
                            P2PVideoInComingActivity.start(getApplicationContext(),
                                    beanWrapper);
                        }
                    }
                }
                // A resumed MainActivity finishes every other tracked activity, keeping
                // WatchesListActivity only while the minimized list is visible; the keep list
                // holds simple class names.
                if (activity instanceof MainActivity) {
                    List<String> list = new ArrayList<>();
                    list.add(MainActivity.class.getSimpleName());
                    if (WatchesMinimizeManager.Companion.getInstance().isListVisible()) {
                        list.add(WatchesListActivity.class.getSimpleName());
                    }
                    appPageManager.finishAllExcept(list);
                }
                // Runs on every resume so the floating minimize service follows the current
                // screen.
                BaseApplication.refreshMinimizeView(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroying a MainActivity stops the minimize service and finishes all tracked
                // activities, then sets startApp back to true so the next MainActivity creation is
                // treated as a fresh launch.
                appPageManager.removeActivity(activity);
                boolean isMain = activity instanceof MainActivity;
                if (isMain) {
                    activity.stopService(new Intent(activity, WatchesMinimizeService.class));
                    appPageManager.finishAll();
                }
                if (!startApp && activity != null && isMain) {
                    startApp = true;
                    isBackground = false;
                    AppEnv.setBackground(false);
                }
            }

            @Override
            public void onActivityCreated(Activity activity,
                                          Bundle savedInstanceState) {
                // Every created activity is tracked; in the main process the dynamic loader is
                // checked first.
                appPageManager.addActivity(activity);
                if (isUIProcess()) {
                    DynamicLoaderMgr.getInstance().checkAndLoad();
                    // During launch a stale background flag is cleared; the first MainActivity
                    // schedules the resource check 6 s later, starts the foreground timers and
                    // ends the launch phase, while later creations in background only reschedule
                    // the resource check.
                    if (startApp && isBackground) {
                        isBackground = false;
                        AppEnv.setBackground(false);
                    }
                    if (startApp && activity != null
                            && activity instanceof MainActivity) {
                        startCheckResourceTimer();
                        notifyForeground();
                        startApp = false;
                    } else if (isBackground) {
                        startCheckResourceTimer();
                    }
                    StartupStatisticHelper.recordActivity(activity);
                }
            }
        });
    }

    /**
     * The service is stopped when the minimized list is hidden or on the login, SMS login and
     * phone certification screens; on API 23+ without overlay permission it opens the overlay
     * settings page for result, stops the service and clears the minimize info; only when every
     * check passes is the service started.
     */
    public static void refreshMinimizeView(Activity activity) {
        if (!WatchesMinimizeManager.Companion.getInstance().isListVisible()) {
            activity.stopService(new Intent(activity, WatchesMinimizeService.class));
            return;
        }
        if (activity instanceof LoginActivity ||
                activity instanceof SmsLoginActivity ||
                activity instanceof MobileCertActivity) {
            activity.stopService(new Intent(activity, WatchesMinimizeService.class));
            return;
        }
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(activity)) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri
                    .parse("package:" + activity.getPackageName())), 1234);
            activity.stopService(new Intent(activity, WatchesMinimizeService.class));
            WatchesMinimizeManager.Companion.getInstance().clearInfo(true);
            return;
        }
        activity.startService(new Intent(activity, WatchesMinimizeService.class));
    }

    /**
     * 2 * 3 * 1000 gives 6 000 ms; the resource check fires once after that and does not
     * reschedule itself.
     */
    private static final int CHECK_RESOURCE_DELAY = 2 * 3 * 1000;
    private static final int MSG_CHECK_RESOURCE = 6001;

    /**
     * Each refresh is tagged "start" here, while the periodic messages in handleMessage use
     * "backend".
     */
    private void checkGiftResource() {
        LaShouBaseManager.getInstance().updateAllWithCheck("start");
        LaShouNoticeManager.getInstance().fetchNotice("start");
        GiftManagerCache.getInstance().updateAllGifts("start");
        GiftManagerCache.getInstance().fetchGiftWelfare(null);
        FaceuListManager.getInstance().refresh();
    }

    /**
     * SCREEN_OFF reaches only receivers registered at runtime, so this receiver stays on the
     * application context for the whole process; screen-on is not handled, so foreground returns
     * on the next onActivityResumed, and registration errors are ignored.
     */
    private void listenForScreenTurningOff() {
        try {
            IntentFilter screenStateFilter = new IntentFilter();
            screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
            mContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (isUIProcess()) {
                        isBackground = true;
                        AppEnv.setBackground(true);
                        notifyBackground();
                    }
                }

            }, screenStateFilter);
        } catch (Exception e) {
        }
    }

    /**
     * Each start call replaces any pending message of its kind, so repeated foreground events
     * never stack refreshes; the telephony listener is registered only on the first foreground,
     * since mTelephonyManager stays set afterwards.
     */
    private void notifyForeground() {
        startGiftCheckTimer();
        startLaShouCheckTimer();
        startLaShouNoticeCheckTimer();
        checkActiveDialogExpire();
        if (mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) mContext
                    .getSystemService(TELEPHONY_SERVICE);
            mTelephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            // listen() replaces the event mask, so keep call state in it
            mTelephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE
                    | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    /**
     * Only the three periodic refreshes are removed; a pending active-dialog check still fires but
     * handleMessage drops it while isBackground is true, and a pending resource check is left in
     * place.
     */
    private void notifyBackground() {
        cancelGiftCheckTimer();
        cancelLaShouCheckTimer();
        cancelLaShouNoticeCheckTimer();
        StartupStatisticHelper.cancel();
    }

    /**
     * Base periods: 600 000 ms for gifts and 300 000 ms for each LaShou check, each widened by the
     * random part in the get*DelayTime methods.
     */
    private static final long CHECK_PERIOD = 10 * 60 * 1000;
    private static final long CHECK_PERIOD_LASHOU = 5 * 60 * 1000;
    private static final long CHECK_PERIOD_LASHOU_NOTICE = 5 * 60 * 1000;
    private static final int MSG_CHECK_GIFT_VERSION = 5001;
    private static final int MSG_CHECK_LASHOU_VERSION = 5002;
    private static final int MSG_CHECK_LASHOU_NOTICE_VERSION = 5003;
    private static final int MSG_CHECK_ACTIVE_DIALOG_EXPIRE = 5004;
    /**
     * Written by the lifecycle callbacks, onTrimMemory and the screen-off receiver; handleMessage
     * reads it to skip dialog checks.
     */
    private boolean isBackground = false;
    /**
     * Delivers the delayed messages to handleMessage through WeakHandler.IHandler; the message
     * codes only need to differ from one another.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    private int isBackFortConuts = 0;

    /**
     * Removing first keeps a single pending resource check even when creations arrive close
     * together.
     */
    private void startCheckResourceTimer() {
        mHandler.removeMessages(MSG_CHECK_RESOURCE);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_RESOURCE,
                CHECK_RESOURCE_DELAY);
    }

    private void startGiftCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_GIFT_VERSION);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_GIFT_VERSION,getRandomDelayTime());
    }

    private void startLaShouCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_LASHOU_VERSION);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_LASHOU_VERSION,getLaShouRandomDelayTime());
    }

    private void startLaShouNoticeCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_LASHOU_NOTICE_VERSION);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_LASHOU_NOTICE_VERSION,getLaShouNoticeRandomDelayTime());
    }

    private void checkActiveDialogExpire() {
        mHandler.removeMessages(MSG_CHECK_ACTIVE_DIALOG_EXPIRE);
        // Fires 2 s after coming to the foreground, or 2 s after the previous retry.
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_ACTIVE_DIALOG_EXPIRE, 2000);
    }

    private void cancelGiftCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_GIFT_VERSION);
    }

    private void cancelLaShouCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_LASHOU_VERSION);
    }

    private void cancelLaShouNoticeCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_LASHOU_NOTICE_VERSION);
    }

    @Override
    public void handleMessage(Message msg) {
        // The three periodic cases do their work and then re-post themselves with a fresh random
        // delay, so each chain runs until notifyBackground removes it.
        switch (msg.what) {
            case MSG_CHECK_GIFT_VERSION:
                GiftManagerCache.getInstance().updateAllGifts("backend");

                mHandler.removeMessages(MSG_CHECK_GIFT_VERSION);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_GIFT_VERSION, getRandomDelayTime());
                break;
            case MSG_CHECK_RESOURCE:
                checkGiftResource();
                break;
            case MSG_CHECK_LASHOU_VERSION:
                // shouldSkipBackendUpdate skips only this round; the next check is still
                // scheduled.
                if(!Utils.shouldSkipBackendUpdate(mContext)) {
                    LaShouBaseManager.getInstance().updateAllWithCheck("backend");
                }
                mHandler.removeMessages(MSG_CHECK_LASHOU_VERSION);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_LASHOU_VERSION,getLaShouRandomDelayTime());
                break;
            case MSG_CHECK_LASHOU_NOTICE_VERSION:
                if(!Utils.shouldSkipBackendUpdate(mContext)) {
                    LaShouNoticeManager.getInstance().fetchNotice("backend");
                }
                mHandler.removeMessages(MSG_CHECK_LASHOU_NOTICE_VERSION);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_LASHOU_NOTICE_VERSION,getLaShouNoticeRandomDelayTime());
                break;
            case MSG_CHECK_ACTIVE_DIALOG_EXPIRE:

                // Dropped in background; the next notifyForeground schedules it again.
                if (isBackground) {
                    break;
                }

                String activity = Utils.getTopActivityName(this);

                // While CoverActivity is on top, the check retries every 2 s until another screen
                // is in front; it then shows any saved anchor-level dialog and lets the active and
                // share-award managers check theirs.
                if (TextUtils.equals(activity, CoverActivity.class.getName())) {
                    checkActiveDialogExpire();
                    break;
                }

                AnchorLevelDialogManager.Companion.getInstance().showSavedDialog();
                ActiveDialogManager.getInstance().checkDialogOnReturn();
                ShareAwardsDialogManager.getInstance().checkDialogOnResume();

                break;
        }

    }

    private long getRandomDelayTime() {
        // Math.random() gives [0, 1), so the delay runs from 600 000 to just under 1 100 000 ms,
        // about 10 to 18.3 minutes.
        return (long) (CHECK_PERIOD + 500 * 1000 * Math.random());
    }

    private long getLaShouRandomDelayTime() {
        // 300 000 ms plus under 200 000 ms: 5 minutes to just under 8 min 20 s.
        return (long) (CHECK_PERIOD_LASHOU + 200 * 1000 * Math.random());
    }

    private long getLaShouNoticeRandomDelayTime() {
        // 300 000 ms plus under 300 000 ms: 5 minutes to just under 10 minutes.
        return (long) (CHECK_PERIOD_LASHOU_NOTICE + 300 * 1000 * Math.random());
    }

    @Override
    public void initBaseApplication() {
        // Deferred startup entry from BaseApplicationI; returns at once if initApplication already
        // ran.
        initApplication();
    }

    public static BaseApplication getInstance() {
        // Same static instance as getContext(), typed as BaseApplication.
        return mContext;
    }

    public boolean isBackground() {
        return isBackground;
    }

    /**
     * EventBus BACKGROUND mode keeps this off the main thread, so updateUserData's work runs there
     * too.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsync(UserBean info) {
        if (info.type == 45) {
            updateUserData();
        } else if (info.type == 41 || info.type == 42) {
            // a warning push (type 67 with ban type 1 or 2) opens the warning card with its reason
            Intent intent = new Intent(this, WraningActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("errmsg", info.errmsg);
            // Type 41 becomes extra type 1 and 42 becomes 2, so info.type 42 gives type 2;
            // NEW_TASK is required because the start comes from the application context, and any
            // other type is ignored.
            intent.putExtra("type", info.type == 41 ? 1 : 2);
            startActivity(intent);
        }
    }

    /**
     * A ban the server reported (type 34: errno 1105, errmsg "reason#duration", data with
     * is_auto_unforbidden and userid when the ban lifts by itself) opens the ban card over
     * whatever screen shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserStateBean state) {
        // Every other UserStateBean type is ignored.
        if (state.type != 34) {
            return;
        }
        Intent intent = new Intent(this, BannedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("errmsg", state.errmsg);
        try {
            // optBoolean falls back to false and optString to an empty string for missing keys; a
            // null or non-JSON data string throws into the catch, and the ban screen still opens
            // with errmsg alone.
            JSONObject data = new JSONObject(state.data);
            intent.putExtra(BannedActivity.KEY_AUTO_UNFORBIDDEN, data.optBoolean("is_auto_unforbidden"));
            intent.putExtra(BannedActivity.KEY_USER_ID, data.optString("userid"));
        } catch (Exception e) {
            // no data: a ban that doesn't lift by itself
        }
        startActivity(intent);
    }

    public void updateUserData() {
        // From onEventAsync this runs on a background thread: it clears needAuth, posts the
        // current user on the default bus, then reloads BlackManager, restarts push, turns ImApi's
        // dealing back on and updates the player helper's user id.
        UserBean.needAuth = false;
        postChangeUser();
        BlackManager.getInstance().reload();
        PushInitManager.getInstance().start();
        ImApi.getInstance().setDealingEnabled(true);
        QhvcSdkHelper.getInstance().updateUserId();
    }

    private void postChangeUser() {
        ChangeUserBean event = new ChangeUserBean();
        // Subscribers receive UserUtils.getCurrentUser() as read at posting time.
        event.user = UserUtils.getCurrentUser();
        EventBusManager.getInstance().getDefaultBus().post(event);
    }
}
