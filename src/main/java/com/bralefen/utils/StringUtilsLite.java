package com.bralefen.utils;

import android.content.Context;

import com.bralefen.env.AppEnvLite;

import java.util.Collection;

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

    /**
     * The items' strings joined with the separator; "" for a null or empty collection.
     */
    public static String join(Collection<?> items, String separator) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * An image address as the share channels take it: trimmed, a protocol-relative "//host/..."
     * given "http:", anything else (full URLs, local paths) as it is; "" for null or blank.
     */
    public static String formatShareImageUrl(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        if (trimmed.startsWith("//")) {
            return "http:" + trimmed;
        }
        return trimmed;
    }
}
