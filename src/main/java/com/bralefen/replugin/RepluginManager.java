package com.bralefen.replugin;

import com.bralefen.utils.LivingLog;

/**
 * The app's wrapper of the plugin framework. This build ships no plugins, so the framework has
 * nothing to host: onAttach and init only record that the host reached them, once each.
 */
public class RepluginManager {
    private static boolean attached;
    private static boolean initialized;

    public static synchronized void onAttach() {
        if (attached) {
            return;
        }
        attached = true;
        LivingLog.debug("RepluginManager", "attached");
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        LivingLog.debug("RepluginManager", "initialized, no plugins installed");
    }
}
