package com.bralefen.utils;

import android.content.Context;

import com.bralefen.env.AppEnvLite;

/**
 * String helpers that read the app's resources through the application context (AppEnvLite).
 */
public class StringUtilsLite {

    /**
     * The resource string with the given id, formatted with args when there are any. Empty when
     * the context isn't set yet or the id isn't found.
     */
    public static String getString(int resId, Object... args) {
        final Context context = AppEnvLite.getContext();
        if (context == null) {
            return "";
        }
        try {
            if (args == null || args.length == 0) {
                return context.getString(resId);
            }
            return context.getString(resId, args);
        } catch (Exception e) {
            LivingLog.error("StringUtilsLite", "getString failed: " + resId + " " + e);
            return "";
        }
    }

    /**
     * Like String.substring, but null for a null string, and the indexes clamped to the string.
     */
    public static String substring(String text, int start, int end) {
        if (text == null) {
            return null;
        }
        final int length = text.length();
        start = Math.max(0, Math.min(start, length));
        end = Math.max(start, Math.min(end, length));
        return text.substring(start, end);
    }
}
