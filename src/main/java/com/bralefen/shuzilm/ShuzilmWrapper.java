package com.bralefen.shuzilm;

import android.content.Context;

import com.bralefen.utils.LivingLog;

/**
 * The app's wrapper of the device-id SDK. No such SDK is bundled: init keeps the application
 * context and start marks the collector started, once.
 */
public class ShuzilmWrapper {
    private static Context sContext;
    private static boolean started;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized void start(Context context) {
        if (sContext == null) {
            init(context);
        }
        if (started) {
            return;
        }
        started = true;
        LivingLog.debug("ShuzilmWrapper", "device id collector started");
    }
}
