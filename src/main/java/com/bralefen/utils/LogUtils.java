package com.bralefen.utils;

import android.util.Log;

/**
 * Debug log lines of the network layer, through LivingLog.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        LivingLog.debug(tag, msg);
    }

    public static void printStackTrace(Throwable t) {
        if (t != null) {
            LivingLog.error("LogUtils", Log.getStackTraceString(t));
        }
    }
}
