/*
 * Stands in for the streaming SDK's thread helper (com.qihoo.livecloud.tools.GPThreadTools):
 * runs a task on the main looper.
 */
package com.qihoo.livecloud.tools;

import android.os.Handler;
import android.os.Looper;

public class GPThreadTools {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
