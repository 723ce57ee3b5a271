/*
 * Stands in for the app's wrapper of the Shumei device risk-control SDK (com.shumei.ShumeiUtils), an
 * outside package. The SDK would fingerprint the device for a risk server; here init only notes that
 * it ran, once per process, and nothing is sent.
 */
package com.shumei;

import android.content.Context;
import android.util.Log;

public final class ShumeiUtils {

    private static volatile boolean initialized;

    private ShumeiUtils() {
    }

    public static synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        Log.i("ShumeiUtils", "init for " + context.getPackageName());
    }
}
