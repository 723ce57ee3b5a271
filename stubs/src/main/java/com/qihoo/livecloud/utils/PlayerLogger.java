/*
 * Stands in for the streaming SDK's player logger (com.qihoo.livecloud.utils.PlayerLogger): writes
 * to android.util.Log under the caller's tag.
 */
package com.qihoo.livecloud.utils;

import android.util.Log;

public final class PlayerLogger {
    private PlayerLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
