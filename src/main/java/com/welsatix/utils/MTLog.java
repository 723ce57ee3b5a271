/*
 * Thin wrappers that pass tag and message straight to Android's Log at info and error level.
 */
package com.welsatix.utils;

import android.util.Log;

/**
 * Log of the engine layer.
 */
public class MTLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
