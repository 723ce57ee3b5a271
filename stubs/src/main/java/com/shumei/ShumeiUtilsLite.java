/*
 * Stands in for the light, early-start part of the Shumei device risk-control SDK wrapper
 * (com.shumei.ShumeiUtilsLite), an outside package. init only notes that it ran, once per process;
 * nothing is collected or sent.
 */
package com.shumei;

import android.content.Context;
import android.util.Log;

public final class ShumeiUtilsLite {

    private static volatile boolean initialized;

    private ShumeiUtilsLite() {
    }

    public static synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        Log.i("ShumeiUtilsLite", "init for " + context.getPackageName());
    }
}
