package com.bralefen.utils;

import com.bralefen.h5.H5UrlConstants;
import android.net.Uri;
import android.util.Base64;

import com.bralefen.network.HttpConstant;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * String helpers of the app; resource strings, substring and join come from StringUtilsLite.
 */
public class StringUtils extends StringUtilsLite {

    /**
     * String.format in the device's locale; the format itself when args don't fit it.
     */
    public static String format(String format, Object... args) {
        try {
            return String.format(Locale.getDefault(), format, args);
        } catch (Exception e) {
            LivingLog.error("StringUtils", "format failed: " + format + " " + e);
            return format;
        }
    }

    /**
     * A constellation for display: "" when unknown, with the 座 suffix added when missing.
     */
    public static String formatAstro(String astro) {
        if (astro == null || astro.trim().length() == 0) {
            return "";
        }
        return astro.endsWith("座") ? astro : astro + "座";
    }

    /**
     * The H5 page of a user's income (my business), for the given user id.
     */
    public static String buildIncomeUrl(String uid) {
        return HttpConstant.httpsScheme + HttpConstant.h5Host + "/m_income/index.html?uid=" + Uri.encode(uid == null ? "" : uid);
    }

    /**
     * UTF-8 bytes of text as Base64 without line breaks; "" for null.
     */
    public static String toBase64(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * text made safe inside a single- or double-quoted JS string literal ("" for null).
     */
    public static String escapeForJs(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '"': out.append("\\\""); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\u2028': out.append("\\u2028"); break;
                case '\u2029': out.append("\\u2029"); break;
                case '<': out.append("\\x3c"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * The page of the user's recharge records.
     */
    public static String getRechargeDataUrl(String uid) {
        return H5UrlConstants.h5Host + "/recharge/data.html?uid=" + Uri.encode(uid == null ? "" : uid);
    }
}
