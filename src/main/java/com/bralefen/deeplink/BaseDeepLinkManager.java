package com.bralefen.deeplink;

import android.text.TextUtils;

import com.bralefen.utils.DisplayUtils;

/**
 * The deep link the app was opened through (ActivityH5Dispatch fills it): where it came from,
 * its channel and type, and the URL that the back button returns to. It lasts until the back
 * button is used or the app leaves the foreground (clearBackInfo).
 */
public class BaseDeepLinkManager {
    /** The from label that screens opened through a deep link report. */
    public static final String DEEPLINK_FROM = "deeplink";
    private static final String FROM_VIVO = "vivo";

    public static String deepLinkBackUrl;
    public static String deepLinkFrom;
    public static String deepLinkChannel;
    public static int deepLinkType;

    /** Whether a link's from parameter (lower case) names a deep-link source. */
    public static boolean isDeepLinkFrom(String from) {
        return TextUtils.equals(from, DEEPLINK_FROM) || TextUtils.equals(from, FROM_VIVO);
    }

    public static boolean hasDeepLink() {
        return !TextUtils.isEmpty(deepLinkFrom);
    }

    public static boolean isFromDeepLink() {
        return hasDeepLink();
    }

    public static boolean isBackViewEnabled() {
        return !TextUtils.isEmpty(deepLinkBackUrl);
    }

    /** A deep link that came without a back URL (or had it dropped as invalid) shows no back button. */
    public static boolean isBackViewClosed() {
        return hasDeepLink() && TextUtils.isEmpty(deepLinkBackUrl);
    }

    public static int dpToPx(float dp) {
        return DisplayUtils.dpToPx(dp);
    }

    public static void clearBackInfo() {
        deepLinkBackUrl = null;
        deepLinkFrom = null;
        deepLinkChannel = null;
        deepLinkType = 0;
    }
}
