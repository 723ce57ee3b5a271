/*
 * Stands in for the media engine's log helper (com.nativecore.utils.LogDebug): writes through
 * android.util.Log.
 */
package com.nativecore.utils;

import android.util.Log;

public final class LogDebug {
    private LogDebug() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
