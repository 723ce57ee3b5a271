/*
 * Runs a single process-wide initialization of the QHVC SDK, configured with the app version, a
 * machine id and a user id, each falling back to the device id when empty. init2 initializes at
 * most once until release clears the flag, and updateUserId pushes a refreshed user id into the
 * live SDK config.
 */
package com.bralefen.utils;

import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.user.UserUtilsLite;
import com.qihoo.livecloud.sdk.DebugUtils;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.livecloud.tools.Stats;

import java.util.concurrent.atomic.AtomicBoolean;

public class QhvcSdkHelper {

    private static QhvcSdkHelper instance = new QhvcSdkHelper();

    /**
     * Set to true only once init has completed, so callers waiting on the lock never see a
     * half-built SDK.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private QhvcSdkHelper() {
    }

    public static QhvcSdkHelper getInstance() {
        return instance;
    }

    public void init2() {
        // Lock-free fast path: initSdk rechecks the flag under its lock, so two racing callers
        // initialize only once.
        if (initialized.get() == true) {
            return;
        }
        initSdk();
    }

    private synchronized void initSdk() {
        if (initialized.get() == true) {
            return;
        }
        DebugUtils debugUtils = new DebugUtils();
        String machineId = com.bralefen.utils.Utils.getMachineId();
        if (TextUtils.isEmpty(machineId)) {
            machineId = UserUtilsLite.getDeviceId();
        }
        QHVCSdkConfig.Builder builder = new QHVCSdkConfig.Builder(AppEnvLite.getContext())
                .setBusinessId("bralefen")
                .setAppVersion(AppEnvLite.getVersionName())
                .setMachineId(machineId)
                .setUserId(resolveUserId())
                .setDebugUtils(debugUtils);
        QHVCSdk.getInstance().init(builder.build());
        // In the test environment the Stats reporting URLs are overridden after init.
        if (HttpConstant.isTestEnv) {
            Stats.test_setNotifyUrl("http://tqos.live.360.cn/vc.gif",
                    "http://fbtest.live.360.cn/fb.gif",
                    "http://fbtest.live.360.cn/mic.gif",null);
        }
        initialized.set(true);
    }

    private String resolveUserId() {
        String uid = UserUtilsLite.getUserId();
        if (TextUtils.isEmpty(uid)) {
            uid = UserUtilsLite.getDeviceId();
        }
        return uid;
    }

    /**
     * 动态更新传给 qhvc sdk 的 userId
     */
    public void updateUserId() {
        try {
            QHVCSdk.getInstance().getConfig().setUserId(resolveUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Cleared before destroy, so a later init2 builds a fresh SDK even if destroy throws.
        initialized.set(false);
        try {
            QHVCSdk.getInstance().destroy();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
