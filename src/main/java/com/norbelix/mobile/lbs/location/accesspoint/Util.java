package com.norbelix.mobile.lbs.location.accesspoint;

import android.util.Log;

/**
 * Logging of the location SDK. Debug output is off unless the "qhlocation" log tag is loggable at
 * DEBUG level.
 */
public final class Util {

    private static final String TAG = "qhlocation";

    private Util() {
    }

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String msg) {
        if (isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if (isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
