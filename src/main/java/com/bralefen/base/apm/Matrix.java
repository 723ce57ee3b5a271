package com.bralefen.base.apm;

import com.bralefen.utils.LivingLog;

/**
 * The app's hook for the performance monitor. No monitor is bundled, so init only marks the hook
 * as started once.
 */
public class Matrix {
    private static boolean started;

    public static synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        LivingLog.debug("Matrix", "apm hook started");
    }
}
