package com.bralefen.base.apm;

import com.bralefen.utils.LivingLog;

/**
 * The app's hook for the crash/ANR reporter. No reporter is bundled (CrashHandler writes the
 * dumps), so init only marks the hook as started once.
 */
public class RenbeLia {
    private static boolean started;

    public static synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        LivingLog.debug("RenbeLia", "crash reporter hook started");
    }
}
