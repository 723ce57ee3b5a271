/*
 * Stands in for the co-host (RTC) SDK's logger (com.qihoo.livecloud.hostin.utils.HostinLogger):
 * writes to android.util.Log.
 */
package com.qihoo.livecloud.hostin.utils;

import android.util.Log;

public class HostinLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
