package com.bralefen.plugin;

import com.bralefen.utils.LivingLog;

/**
 * The plugin debug switch the log-mode screen turns on and off for this run.
 */
public class PluginDebug {

    private static final String TAG = "PluginDebug";
    private static volatile boolean debug;

    public static void enableDebug() {
        debug = true;
        LivingLog.debug(TAG, "plugin debug on");
    }

    public static void disableDebug() {
        debug = false;
        LivingLog.debug(TAG, "plugin debug off");
    }
}
