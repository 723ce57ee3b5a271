/*
 * Checks a server for a newer app build, shows an upgrade prompt, then downloads, verifies and
 * installs the package while reporting progress in a status-bar notification. checkUpgrade (or
 * fetchUpgradeInfo, for the force-update fragment) submits a request on an IO worker. The response
 * reaches handleUpgradeResponse or handleMeetUpdateResponse, which compare the server versionCode
 * with the installed one and choose a dialog. The dialog's update button starts downloadApk on a
 * new thread. downloadApk reuses a verified file already on disk, or starts a download whose
 * success path checks MD5, package name and signature before installing. Static flags shared by
 * all instances block overlapping checks, and release() drops the context and the retry receiver.
 */
package com.bralefen.upgrade;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.logfile.LogManager;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnv;
import com.bralefen.main.forceUpdate.ForceUpdateDialogFragment;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.SecurityUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;

import java.io.File;
import java.util.HashMap;

/**
 * 升级更新
 */

public class Upgrade {

    /**
     * Event values logged under eventKey, with eventTypeKey as the attribute name, marking each
     * step of the download and install path.
     */
    interface UpdateState {
        String UPDATE_BTN_CLICKED = "update_btn_clicked";
        String APK_DOWNLOAD_SUCCEED = "apk_download_succeed";
        String APK_DOWNLOAD_FAILED = "apk_download_failed";
        String APK_CHECK_MD5_FAILED = "apk_check_md5_failed";
        String APK_EXEC_ALL_CMD_FAILED = "apk_exec_all_cmd_failed";
    }

    /**
     * Process-wide flags, static so every Upgrade instance sees them; checkUpgrade refuses to
     * start while any is true. loadingShowing follows the loading dialog, dialogShowing the prompt
     * dialog, and downloading the APK transfer.
     */
    public static boolean loadingShowing = false;
    public static boolean dialogShowing = false;
    public static boolean downloading = false;

    /**
     * KEY_VERSION_CODE holds the last server versionCode that came with a URL. KEY_SHOW_TIPS holds
     * "1" once the user has closed the optional prompt for that version.
     */
    public static final String KEY_VERSION_CODE = "versioncode";
    public static final String KEY_SHOW_TIPS = "isshowtips";

    /**
     * Title text for the prompt dialogs, built once with a random percentage. Being static, it is
     * reused by every later dialog in the process.
     */
    public static String userCountTip;
    /**
     * Broadcast action carried by the failed-download notification; the receiver registered for it
     * restarts downloadApk.
     */
    final String redownloadAction = "upgrade_redownload";

    public static final int NOTIFICATION_ID = 11100;
    /**
     * Set only by showDownloadNotification. updateDownloadProgress and
     * showDownloadFailedNotification do nothing while it is null, so no progress or failure notice
     * appears before a download has begun.
     */
    private Notification notification;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Holds only the loading dialog; the prompt dialogs are kept in locals and tracked through
     * dialogShowing.
     */
    private UpgradeDialog dialog;// 加载对话框
    private UpgradeInfo upgradeInfo;

    private Context context;

    /**
     * True for background checks, where the optional prompt may be suppressed and results are
     * silent. False for user-triggered checks, which show a loading dialog and a "latest version"
     * toast.
     */
    private boolean autoMode = false;

    /**
     * Last request started, either the info query or the APK download; cancel() stops only this
     * one.
     */
    private HttpTask httpTask;

    private final String tag = Upgrade.class.getSimpleName();

    private ForceUpdateDialogFragment forceUpdateDialog;

    /**
     * Read by handleMeetUpdateResponse and cleared after the up-to-date toast has been shown once.
     */
    private boolean manualCheck; // true when the user checks for updates manually

    public Upgrade(Context context) {
        this.context = context;
    }

    //检查更新升级
    public void checkUpgrade(boolean autoMode) {
        // Auto checks are skipped unless AppEnv reports the offline period as expired. Every early
        // exit reports false to the listener, so callers always get an answer.
        if (autoMode && !AppEnv.isOfflineExpired()) {
            LivingLog.error("kpl-upgrade", "should not auto upgrade, channel:" + AppEnv.getChannel());
            if (stateListener != null) {
                stateListener.onStateChanged(false);
            }
            return;
        }
        if (!HttpUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.cover_fail_net));
            if (stateListener != null) {
                stateListener.onStateChanged(false);
            }
            return;
        }
        // A second check while a download, prompt or loading dialog is active only shows a toast.
        if (downloading || dialogShowing || loadingShowing) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.upgrade_upgrading));
            if (stateListener != null) {
                stateListener.onStateChanged(false);
            }
            return;
        }
        //先取消之前的http请求
        cancel();
        // Stored before the request so the async handlers can read the mode of this check.
        this.autoMode = autoMode;
        if (this.autoMode == false) {//非自动模式，显示加载对话框
            showLoadingDialog();
        }
        requestLatestUpgradeInfo();
    }

    /**
     * Builds and executes the upgrade-info request on an IO worker thread. The parsed UpgradeInfo
     * goes to handleUpgradeResponse, and failures go to handleError, which reports false and
     * closes the loading dialog in manual mode. Exceptions from either handler are logged and
     * swallowed, so a bad response does not propagate out of the callback.
     */
    private void requestLatestUpgradeInfo() {
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                ModelRequestListener listener = new ModelRequestListener() {
                    @Override
                    public void onAsyncResponse(Object response) {
                        handleAsyncResponse((UpgradeInfo) response);
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, Object rawData) {
                        handleError(error, errno, errmsg, (UpgradeInfo) rawData);
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((UpgradeInfo) response);
                    }

                    public void handleResponse(UpgradeInfo response) {
                        try {
                            handleUpgradeResponse(response);
                        } catch (Throwable t) {
                            Log.e(tag, "upgrade, onResponse", t);
                        }
                    }

                    public void handleError(HttpError error, int errno, String errmsg, UpgradeInfo rawData) {
                        LivingLog.error("kpl", "upgrade, error, msg:" + errmsg + ", errno:" + errno);
                        try {
                            if (stateListener != null) {
                                stateListener.onStateChanged(false);
                            }
                            if (autoMode == false) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                            }
                        } catch (Throwable t) {
                            Log.e(tag, "upgrade, error", t);
                        }
                    }

                    // Left empty; the result is used only through onResponse.
                    public void handleAsyncResponse(UpgradeInfo response) {
                    }
                };
                ModelRequest request = new ModelRequest(1, HttpConstant.Other.otherSystemUpgradeUrl, listener);
                request.setResponseClass(UpgradeInfo.class);
                request.addParameter("channel", AppEnv.getChannel());
                // Assigned on the worker thread; cancel() reads it from the caller's thread.
                httpTask = HttpClient.execute(request);
            }
        });
    }

    /**
     * Alternative check that feeds the force-update fragment instead of UpgradeDialog. The URL and
     * parameters depend on the package name. For any package other than the two matched, no
     * request is made and no callback fires.
     */
    public void fetchUpgradeInfo(boolean manualCheck) {
        this.manualCheck = manualCheck;
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                ModelRequestListener listener = new ModelRequestListener() {
                    @Override
                    public void onAsyncResponse(Object response) {
                        handleAsyncResponse((UpgradeInfo) response);
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, Object rawData) {
                        handleError(error, errno, errmsg, (UpgradeInfo) rawData);
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((UpgradeInfo) response);
                    }

                    public void handleResponse(UpgradeInfo response) {
                        try {
                            handleMeetUpdateResponse(response);
                        } catch (Throwable t) {
                            LivingLog.verbose(tag, "checkMeetForceUpgrade, onResponse error", t);
                        }
                    }

                    // Same failure handling as in requestLatestUpgradeInfo; autoMode here is
                    // whatever the last checkUpgrade set, false by default.
                    public void handleError(HttpError error, int errno, String errmsg, UpgradeInfo rawData) {
                        LivingLog.error(tag, "upgrade, error, msg:" + errmsg + ", errno:" + errno);
                        try {
                            if (stateListener != null) {
                                stateListener.onStateChanged(false);
                            }
                            if (autoMode == false) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                            }
                        } catch (Throwable t) {
                            LivingLog.verbose(tag, "upgrade, error", t);
                        }
                    }

                    public void handleAsyncResponse(UpgradeInfo response) {
                    }
                };
                if ("com.huayin.hualian".equals(AppEnv.getPackageName2())) {
                    ModelRequest request = new ModelRequest(0, HttpConstant.Other.otherUpgradeXUrl, listener);
                    request.setResponseClass(UpgradeInfo.class);
                    request.addParameter("app", "huayin");
                    request.addParameter("channel", AppEnv.getChannel());
                    request.addParameter("platform", "android");
                    request.addParameter("version", String.valueOf(AppEnv.getVersionCode()));
                    httpTask = HttpClient.execute(request);
                    LivingLog.error(tag, "start get update data of huayin: " + request.toString());
                } else if ("com.meet.hualian.huayin".equals(AppEnv.getPackageName2())) {
                    ModelRequest request = new ModelRequest(0, HttpConstant.Other.otherForcedUpgradeUrl, listener);
                    request.setResponseClass(UpgradeInfo.class);
                    request.addParameter("channel", "meet");
                    request.addParameter("platform", "android");
                    request.addParameter("version", String.valueOf(AppEnv.getVersionCode()));
                    httpTask = HttpClient.execute(request);
                    LivingLog.error(tag, "start get update data of meet: " + request.toString());
                }
            }
        });
    }

    /**
     * Replaces any force-update fragment already shown. A new one appears only when the server
     * asks for a popup and its versionCode is higher than the installed one: server 120 against
     * local 118 shows it, server 118 does not. Otherwise a manual check gets a one-time toast. The
     * context is cast to FragmentActivity to show the fragment, so it must be one.
     */
    private void handleMeetUpdateResponse(UpgradeInfo response) {
        if (context == null) {
            return;
        }
        if (forceUpdateDialog != null) {
            forceUpdateDialog.dismiss();
            forceUpdateDialog = null;
        }
        upgradeInfo = response;
        LivingLog.error(tag, "onMeetUpdateResponse: " + response.toString());
        boolean isShow = upgradeInfo.getPopup();
        int localVersion = AppEnv.getVersionCode();
        long serverVersion = upgradeInfo.versionCode;
        boolean hasNewVersion = serverVersion > localVersion;
        if (isShow && hasNewVersion) {
            forceUpdateDialog = ForceUpdateDialogFragment.newInstance();
            forceUpdateDialog.setUpgradeInfo(upgradeInfo);
            forceUpdateDialog.show(((FragmentActivity)context).getSupportFragmentManager(), "force_update_dialog");
        } else {
            //用户主动检查升级时, 提示用户已经是最新版本.
            if (manualCheck) {
                manualCheck = false;
                ToastUtils.showToast(context, "当前已经是最新版本了呦～");
            }
        }
    }

    /**
     * Chooses between a prompt, silence and a "latest version" toast. Auto mode needs the popup
     * flag, a newer versionCode and a non-empty URL. It also stays silent when the user already
     * closed the prompt for this version and the update is not forced. Manual mode ignores the
     * popup flag and the closed-prompt preference. The listener gets true only when a dialog was
     * requested.
     */
    private void handleUpgradeResponse(UpgradeInfo response) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        upgradeInfo = response;
        LivingLog.error(tag, "ADDTIME = " + upgradeInfo.toString());
        // Saving first resets the closed-prompt preference whenever the server version changes, so
        // isShowTips below already sees the reset.
        if (!TextUtils.isEmpty(upgradeInfo.url)) {
            saveVersionCode(upgradeInfo.versionCode);
        }
        boolean isShow = upgradeInfo.getPopup();
        int localVersion = AppEnv.getVersionCode();
        long serverVersion = upgradeInfo.versionCode;
        // Compares the server's long with the installed int, e.g. 205 > 204 means a newer build is
        // available.
        boolean hasNewVersion = serverVersion > localVersion;
        if (autoMode) {//自动升级
            if (isShow && hasNewVersion && !TextUtils.isEmpty(upgradeInfo.url)) {
                if (isShowTips() && upgradeInfo.getForced() == false) {//已经拒绝过,而且不是强制升级
                    if (stateListener != null) {
                        stateListener.onStateChanged(false);
                    }
                    return;
                } else {
                    showUpgradeDialog(upgradeInfo.getForced());
                    if (stateListener != null) {
                        stateListener.onStateChanged(true);
                    }
                }
            } else {
                if (stateListener != null) {
                    stateListener.onStateChanged(false);
                }
            }
        } else {//手动升级
            if (localVersion < serverVersion && !TextUtils.isEmpty(upgradeInfo.url)) {
                showUpgradeDialog(upgradeInfo.getForced());
                if (stateListener != null) {
                    stateListener.onStateChanged(true);
                }
            } else {//当前已经是最新版本
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.upgrade_is_latest_version_tip));
                if (stateListener != null) {
                    stateListener.onStateChanged(false);
                }
            }
        }
    }

    public boolean isDownloading() {
        return downloading;
    }

    //取消正在进行的http请求
    public void cancel() {
        if (httpTask != null) {
            httpTask.cancel();
        }
    }

    //释放context指针
    public void release() {
        if (context != null) {
            try {
                context.unregisterReceiver(redownloadReceiver);
            } catch (Exception e) {
            }
        }
        this.context = null;
    }

    /**
     * Shows the loading dialog unless the activity is finishing. Any previous dialog is dismissed
     * first, so only one is referenced. The system dismiss listener clears the field and
     * loadingShowing, while UpgradeDialog's back-key listener clears downloading.
     */
    private void showLoadingDialog() {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        loadingShowing = true;
        dialog = new UpgradeDialog(context, R.style.CustomDialog, R.layout.dialog_update_loading);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // Views are looked up after show() because UpgradeDialog inflates its layout in onCreate,
        // which runs during the first show.
        ImageView ivLoading = (ImageView) dialog.findViewById(R.id.image_tv);
        ImageView ivBottom = (ImageView) dialog.findViewById(R.id.image_tv_shadow);
        ivLoading.startAnimation(AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.live_tv_an));
        ivBottom.startAnimation(AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.live_tv_shadow_an));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Upgrade.this.dialog = null;// 释放dialog指针
                loadingShowing = false;
            }
        });
        dialog.setDismissListener(new UpgradeDialog.DismissListener() {
            @Override
            public void onDismiss(Object data) {
                downloading = false;
            }
        });
    }

    public UpdateStateListener stateListener;

    public void setUpdateStateListener(UpdateStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * A prompt already on screen wins. Forced updates get the dialog that finishes the activity;
     * optional ones get the closable confirm dialog.
     */
    private void showUpgradeDialog(boolean forced) {
        if (dialogShowing == true) return;
        if (forced) {
            showForceUpdateDialog();
        } else {
            showConfirmUpdateDialog();
        }
    }

    /**
     * 强制升级对话框
     */
    private void showForceUpdateDialog() {
        // Forced prompt with no close button. Tapping update, or dismissing it in any way,
        // finishes the hosting context, which is cast to Activity for that.
        final UpgradeDialog alertDialog = new UpgradeDialog(context, R.style.CustomDialog, R.layout.dialog_update_alert);
        alertDialog.show();
        dialogShowing = true;
        TextView btnUpdate = (TextView) alertDialog.findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventAgentWrapper.onEvent(context, eventKey, eventTypeKey, UpdateState.UPDATE_BTN_CLICKED);

                LogManager.getInstance().writeLog(LogManager.getInstance().buildLog(eventKey, UpdateState.UPDATE_BTN_CLICKED + ",升级按钮被点击了!", 0, null));

                // The download runs on its own thread so the click handler returns at once.
                Thread thread = new Thread("Upgrade-force") {
                    @Override
                    public void run() {
                        downloadApk();
                    }
                };
                thread.start();
                alertDialog.dismiss();
                ((Activity) context).finish();
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
                ((Activity) context).finish();
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        // Setters run after show() because the text views exist only once onCreate has inflated
        // the layout.
        alertDialog.setContent(upgradeInfo.message);
        alertDialog.setPublishTime(upgradeInfo.getAddTime());
        alertDialog.setLastVersion(upgradeInfo.versionName);
        if (userCountTip == null || userCountTip.length() <= 0) {
            // Math.random()*1000 is truncated and taken mod 10, giving 0 to 9, so the figure is 80
            // to 89; e.g. 0.4567 gives 456, then 6, then 86.
            int j = 80 + ((int) (Math.random() * 1000) % 10);
            userCountTip = "" + j + "%的用户正在使用最新版";
        }
        alertDialog.setTitle(userCountTip);
    }


    /**
     * 显示升级确认对话框
     */
    private void showConfirmUpdateDialog() {
        // Optional prompt. Closing it stores the shown-tips preference, so automatic checks stay
        // silent for this versionCode unless the update is forced.
        final UpgradeDialog confirmDialog = new UpgradeDialog(context, R.style.CustomDialog, R.layout.dialog_update_confirm);
        confirmDialog.show();
        dialogShowing = true;
        confirmDialog.setCanceledOnTouchOutside(false);
        Button btnClose = (Button) confirmDialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in preferences, so the next auto check, in this session or a later one,
                // sees it.
                setShowTips(true);
                dialogShowing = false;
                confirmDialog.dismiss();
            }
        });
        Button btnUpdate = (Button) confirmDialog.findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventAgentWrapper.onEvent(context, eventKey, eventTypeKey, UpdateState.UPDATE_BTN_CLICKED);

                LogManager.getInstance().writeLog(LogManager.getInstance().buildLog(eventKey, UpdateState.UPDATE_BTN_CLICKED + ",升级按钮被点击了!", 0, null));
                Thread thread = new Thread("Upgrade-confirm") {
                    @Override
                    public void run() {
                        downloadApk();
                    }
                };
                thread.start();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });

        confirmDialog.setContent(upgradeInfo.message);
        confirmDialog.setPublishTime(upgradeInfo.getAddTime());
        confirmDialog.setLastVersion(upgradeInfo.versionName);
        if (userCountTip == null || userCountTip.length() <= 0) {
            int j = 80 + ((int) (Math.random() * 1000) % 10);
            userCountTip = "" + j + "%的用户正在使用最新版";
        }
        confirmDialog.setTitle(userCountTip);
    }

    private String eventKey = "Event_Key_Update";
    private String eventTypeKey = "type";

    /**
     * Sets the flags, then builds the target path in the download directory from the URL's file
     * name. A file already there that passes verifyApk is installed at once; one that fails is
     * deleted and downloaded again. Progress goes to the notification. The listener installs on
     * verified success, or posts a retry notification on failure.
     */
    private void downloadApk() {
        downloading = true;
        dialogShowing = false;

        // The retry receiver calls back into this method, so a retry writes to the same file name
        // when the URL has a path segment.
        final String filePath = DiskUtils.getDownloadPath() + getFileNameFromUrl(upgradeInfo.url);
        final File file = new File(filePath);
        // 如果现在存储卡中已经存在安装包
        if (file != null && file.exists()) {
            // 如果已经存在完整的安装包
            if (verifyApk(file, upgradeInfo.getFileMd5())) {
                downloading = false;
                Utils.installApk(filePath);
                return;
            } else {
                file.delete();// 如果不是完整的安装包就删除下载的文件
            }
        }

        HttpListener<File> listener = new HttpListener<File>() {// 下载apk请求的回调
            @Override
            public void onSuccess(File file) {
                // Cleared first so a new check can start even if verification below fails.
                downloading = false;
                try {
                    // A successful download no longer needs the retry receiver; the exception for
                    // an unregistered receiver is ignored.
                    context.unregisterReceiver(redownloadReceiver);
                } catch (Exception e) {
                }
                if (file == null) {
                    return;
                }
                if (!file.exists()) {
                    return;
                }

                EventAgentWrapper.onEvent(context, eventKey, eventTypeKey, UpdateState.APK_DOWNLOAD_SUCCEED);
                LogManager.getInstance().writeLog(LogManager.getInstance().buildLog(eventKey, UpdateState.APK_DOWNLOAD_SUCCEED + ",下载安装包成功!", 0, null));

                // 校验apk包名签名和MD5
                if (verifyApk(file, upgradeInfo.getFileMd5())) {
                    cancelNotification();
                    // The file mode is widened before install. A failure is only logged, and the
                    // install is still attempted.
                    String cmd = "chmod 755 " + file.getAbsolutePath();
                    try {
                        Runtime.getRuntime().exec(cmd);
                    } catch (Exception e) {
                        HashMap<String, String> map = new HashMap();
                        map.put(eventTypeKey, UpdateState.APK_EXEC_ALL_CMD_FAILED);
                        map.put("cmd", cmd);
                        map.put("exception", e.getMessage());
                        EventAgentWrapper.onEvent(context, eventKey, map);
                        LogManager.getInstance().writeLog(LogManager.getInstance().buildLog(eventKey, UpdateState.APK_EXEC_ALL_CMD_FAILED + ",执行chmod 755失败!", 1, "cmd:" + cmd + "," + e.getMessage()));
                        e.printStackTrace();
                    }
                    Utils.installApk(file.getAbsolutePath());
                } else {
                    // 校验失败，删除本地文件
                    EventAgentWrapper.onEvent(context, eventKey, eventTypeKey, UpdateState.APK_CHECK_MD5_FAILED);
                    LogManager.getInstance().writeLog(LogManager.getInstance().buildLog(eventKey, UpdateState.APK_CHECK_MD5_FAILED + ",下载完成后MD5校验失败!", 0, null));
                    // A package that fails checks is removed, so the next attempt, including one
                    // from the retry notification, downloads it again rather than reusing it.
                    file.delete();
                    showDownloadFailedNotification();
                    downloading = false;
                    loadingShowing = false;
                }
            }

            @Override
            public void onError(HttpError error) {

                showDownloadFailedNotification();
                downloading = false;
                loadingShowing = false;

                EventAgentWrapper.onEvent(context, eventKey, eventTypeKey, UpdateState.APK_DOWNLOAD_FAILED);
                LogManager.getInstance().writeLog(LogManager.getInstance().buildLog(eventKey, UpdateState.APK_DOWNLOAD_FAILED + ",下载安装包失败!", 0, null));
            }
        };
        // getDownloadFile pins the target to the path chosen above, and onProgress drives the
        // notification text.
        DownloadFileRequest request = new DownloadFileRequest(upgradeInfo.url, listener) {
            @Override
            public File getDownloadFile() {
                return file;
            }

            @Override
            public void onProgress(long transfered, long total, boolean isDone) {
                updateDownloadProgress(total, transfered);
            }
        };
        // Created before the request so progress callbacks find notification non-null.
        showDownloadNotification();
        httpTask = HttpClient.execute(request);// 下载安装包
        downloading = true;
        dialogShowing = false;
    }

    /**
     * Takes the text after the last slash and drops any query string, e.g. ".../app-2.apk?t=1"
     * gives "app-2.apk". A URL with no slash after index 0 falls back to the current time in
     * milliseconds plus ".X".
     */
    private String getFileNameFromUrl(String url) {
        String filename = new Long(System.currentTimeMillis()).toString()
                + ".X";
        int i = url.lastIndexOf("/");
        // 以最后一个 / 后面的做为文件名称
        if (i > 0) {
            filename = url.substring(i + 1);
            // 去除url中的参数
            if (filename.indexOf("?") > 0) {
                filename = filename.substring(0, filename.indexOf("?"));
            }
        }
        return filename;
    }

    /**
     * Resets the closed-prompt preference when the server versionCode differs from the stored one,
     * so a new version prompts again. The first call compares against the default 0.
     */
    public void saveVersionCode(long versionCode) {
        long preVersionCode = PreferenceManager.getLong(KEY_VERSION_CODE, 0);
        if (preVersionCode != versionCode) {
            setShowTips(false);
        }
        PreferenceManager.putLong(KEY_VERSION_CODE, versionCode);
    }

    /**
     * Passes only if MD5, package name and signing signature all match. Each failure is logged
     * under the MD5 event name with its own message.
     */
    public boolean verifyApk(File file, String fileMd5) {
        // 校验MD5
        if (!FileUtils.checkFileMd5(file, upgradeInfo.getFileMd5())) {
            // The actual digest is computed only for the log line, so a mismatch can be compared
            // with the expected value.
            String fileMd5Str = SecurityUtils.getFileMd5(file);
            StringBuilder sb = new StringBuilder();
            sb.append("fileMd5");
            sb.append(" ");
            sb.append(fileMd5Str);
            sb.append(" ");
            sb.append("upgrateInfoMd5");
            sb.append(" ");
            sb.append(upgradeInfo.getFileMd5());
            LogManager.getInstance().writeLog(LogManager.getInstance().buildLog(eventKey, UpdateState.APK_CHECK_MD5_FAILED + ",下载完成后MD5校验失败!", 0, sb.toString()));
            return false;
        }
        // 校验apk文件的包名
        String apkFile = file.getAbsolutePath();
        String apkPackageName = Utils.getApkPackageName(apkFile);
        // Rejects a package built for a different application id, even if its MD5 matched.
        if (!AppEnv.getPackageName2().equals(apkPackageName)) {
            LogManager.getInstance().writeLog(LogManager.getInstance().buildLog(eventKey, UpdateState.APK_CHECK_MD5_FAILED + ",包名验证失败!", 0, null));
            return false;
        }
        // 校验apk文件的签名
        String currentSign = Utils.getAppSignature();
        String signature = Utils.getApkSignature(apkFile);
        if (TextUtils.equals(currentSign, signature)) {
        } else {
            LogManager.getInstance().writeLog(LogManager.getInstance().buildLog(eventKey, UpdateState.APK_CHECK_MD5_FAILED + ",签名验证失败!", 0, null));
            return false;
        }

        return true;
    }

    /**
     * Stored as the text "1" or "0"; isShowTips parses it back.
     */
    public void setShowTips(boolean isShow) {
        PreferenceManager.putString(KEY_SHOW_TIPS, isShow ? "1" : "0");
    }

    /**
     * A missing or empty value reads as false, as does a stored "0".
     */
    public boolean isShowTips() {
        String isshowtips = PreferenceManager.getString(KEY_SHOW_TIPS);
        if (isshowtips != null && isshowtips.length() > 0) {
            return Integer.valueOf(isshowtips) == 1 ? true : false;
        }
        return false;
    }

    /**
     * 显示后台下载通知栏
     */
    private void showDownloadNotification() {
        // The ongoing flag set below keeps the notification from being swiped away while the
        // download runs.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentText(StringUtils.getString(R.string.upgrade_bralefen_upgrading));
        notificationBuilder.setSmallIcon(getNotificationIcon());
        notificationBuilder.setContentTitle(StringUtils.getString(R.string.app_name));
        notificationBuilder.setTicker(StringUtils.getString(R.string.upgrade_bralefen_upgrading));
        notificationBuilder.setAutoCancel(false);
        notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private int getNotificationIcon() {
        // From KITKAT_WATCH (API 20) on, the ic_noti icon is used; earlier versions get the logo.
        boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
        return whiteIcon ? R.drawable.ic_noti : R.drawable.logo180;
    }

    /**
     * update download progress in notification bar
     *
     * @param total
     * @param transfered
     */
    private void updateDownloadProgress(long total, long transfered) {
        // A total of 0 or less (length not known) gives no percentage to show.
        if (notification == null || total <= 0) {
            return;
        }
        // Integer percentage of bytes transferred, e.g. 3,000,000 of 12,000,000 gives 25.
        // Multiplying before dividing keeps precision, and the long type holds the product.
        String message = StringUtils.getString(R.string.downloading_update, transfered * 100 / total);
        notificationBuilder.setContentText(message);
        Notification progressNotification = notificationBuilder.build();
        // Each build comes from the shared builder, so the ongoing flag must be added again every
        // time.
        progressNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(NOTIFICATION_ID, progressNotification);
    }

    /**
     * shown when download is failed
     */
    private void showDownloadFailedNotification() {
        if (notification == null) {
            return;
        }
        String message = StringUtils.getString(R.string.upgrade_failed_bralefen_retry);
        notificationBuilder.setContentText(message);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(redownloadAction);
        // Unregistering first keeps one registration when failures repeat; the exception on the
        // first failure is ignored.
        try {
            context.unregisterReceiver(redownloadReceiver);
        } catch (Exception e) {
        }
        context.registerReceiver(redownloadReceiver, intentFilter);
        Intent intent = new Intent(redownloadAction);
        // Tapping the notification sends the redownload broadcast, which the receiver turns into a
        // fresh downloadApk call.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        notificationBuilder.setContentIntent(pi);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.upgrade_failed_bralefen));
    }

    private void cancelNotification() {
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Restarts the download when the failure notification is tapped. It is registered in
     * showDownloadFailedNotification and removed on success or release.
     */
    BroadcastReceiver redownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(redownloadAction) == true && intent != null) {
                downloadApk();
            }

        }
    };

    /**
     * Reports checkUpgrade results: true only when a prompt dialog was opened, false for skips,
     * errors and up-to-date results.
     */
    public interface UpdateStateListener {
        void onStateChanged(boolean changed);
    }
}
