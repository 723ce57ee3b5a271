/*
 * Reads and writes the app's settings as typed key-value pairs in a single private
 * SharedPreferences file named by PREFERENCE_NAME, opened through the application context on each
 * call. Each getter goes through getPreferences and falls back to the caller's default both when
 * no context is set and when the stored value has another type. Each writer goes through edit and
 * does nothing without a context. Writes use apply, so the disk write happens in the background
 * while later reads in the same process already see the new value.
 */
package com.bralefen.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralefen.env.AppEnvLite;

/**
 * Key-value settings of the app, kept in one SharedPreferences file of the application context
 * (AppEnvLite). Every getter answers its default while no context is set yet.
 */
public class PreferenceManagerLite {

    /**
     * Name of the shared file; any code that opens a file with this name sees the same keys as
     * these getters and setters.
     */
    public static final String PREFERENCE_NAME = "bralefen_preferences";

    /**
     * Key of the last saved version code; it is read with -1 as default, so while nothing is saved
     * any non-negative version code counts as changed.
     */
    private static final String KEY_SAVED_VERSION = "pref_saved_version_code";

    /**
     * The app's preferences, or null before AppEnvLite has a context.
     */
    protected static SharedPreferences getPreferences() {
        Context context = AppEnvLite.getContext();
        if (context == null) {
            return null;
        }
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    protected static SharedPreferences.Editor edit() {
        SharedPreferences preferences = getPreferences();
        // A null editor means there is no context yet; every writer checks for it, so writes made
        // before the context exists are dropped rather than queued.
        return preferences == null ? null : preferences.edit();
    }

    /**
     * The stored string, "" when there is none.
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return defValue;
        }
        try {
            return preferences.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /**
     * Only forwards to getString(key, defValue).
     */
    public static String getStringOrDefault(String key, String defValue) {
        return getString(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putString(key, value).apply();
        }
    }

    public static void setString(String key, String value) {
        putString(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return defValue;
        }
        try {
            return preferences.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putBoolean(key, value).apply();
        }
    }

    private static final String KEY_MIN_TUHAO_MEDAL = "key_min_tuhao_medal";

    /**
     * The lowest rich-user (tuhao) medal level that still shows the gold avatar border and the
     * medal; 1 until the server's setting is stored.
     */
    public static int bF() {
        // Also answers 1 when no context is set or when the key holds a non-int value.
        return getInt(KEY_MIN_TUHAO_MEDAL, 1);
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return defValue;
        }
        try {
            return preferences.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putInt(key, value).apply();
        }
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return defValue;
        }
        try {
            return preferences.getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putLong(key, value).apply();
        }
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.remove(key).apply();
        }
    }

    /**
     * True when the stored version code differs from the given one (also when none is stored).
     */
    public static boolean isVersionChanged(int versionCode) {
        // Example: with 41 saved, isVersionChanged(42) gives true, and after saveVersion(42) the
        // same call gives false.
        return getInt(KEY_SAVED_VERSION, -1) != versionCode;
    }

    /**
     * Call this after acting on isVersionChanged: saving first makes the next check with the same
     * code answer false.
     */
    public static void saveVersion(int versionCode) {
        putInt(KEY_SAVED_VERSION, versionCode);
    }
}
