package com.bralefen.manager;

/**
 * Cached data (e.g. the gift lists) kept as strings in the app's preferences.
 */
public class PreferenceCacheManager extends PreferenceCacheManagerLite {

    /**
     * The stored string, "" when there is none.
     */
    public static String getString(String key) {
        return PreferenceManagerLite.getString(key);
    }

    public static void putString(String key, String value) {
        PreferenceManagerLite.putString(key, value);
    }

    public static void remove(String key) {
        PreferenceManagerLite.remove(key);
    }

    public static void putInt(String key, int value) {
        PreferenceManagerLite.putInt(key, value);
    }

    /**
     * The debug switch of the log-mode screen (stored as 1 when on).
     */
    public static boolean isDebugSwitchOn() {
        return PreferenceManagerLite.getInt("key_watches_debug_switch_506", 0) == 1;
    }
}
