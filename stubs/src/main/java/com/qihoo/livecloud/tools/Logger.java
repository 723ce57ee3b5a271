/*
 * Stands in for the streaming SDK's logger (com.qihoo.livecloud.tools.Logger): writes to
 * android.util.Log while LOG_ENABLE is set.
 */
package com.qihoo.livecloud.tools;

import android.util.Log;

public class Logger {
    public static boolean LOG_ENABLE = true;

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
