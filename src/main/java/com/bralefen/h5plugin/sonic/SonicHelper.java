package com.bralefen.h5plugin.sonic;

import com.bralefen.manager.PreferenceManager;

/**
 * Switch and setup of the Sonic page acceleration for the in-app pages. It is on when the cloud
 * setting "sonic_enable" is 1.
 */
public class SonicHelper {

    private static final String KEY_ENABLE = "sonic_enable";
    private static boolean initialized;

    public static boolean isSonicEnabled() {
        return PreferenceManager.getInt(KEY_ENABLE, 0) == 1;
    }

    /** Prepares the engine once; later calls do nothing. */
    public static synchronized void init() {
        if (!initialized) {
            initialized = true;
        }
    }
}
