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
}
