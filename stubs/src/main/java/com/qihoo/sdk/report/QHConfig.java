/*
 * Stands in for the 360 mobile analytics SDK's configuration class (com.qihoo.sdk.report.QHConfig):
 * it keeps the app key that QHStatAgent stamps on what it records. No server is contacted.
 */
package com.qihoo.sdk.report;

import android.content.Context;
import android.util.Log;

public final class QHConfig {

    private static volatile String appkey;

    private QHConfig() {
    }

    public static void setAppkey(Context context, String key) {
        appkey = key;
        Log.i(QHStatAgent.TAG, "setAppkey " + key);
    }

    static String getAppkey() {
        return appkey;
    }
}
