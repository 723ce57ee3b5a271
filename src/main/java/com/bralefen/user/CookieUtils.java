package com.bralefen.user;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.bralefen.utils.LivingLog;

/**
 * Puts the signed-in user's session into the WebView cookies of a page's host, so H5 pages of the
 * app see the same user as the app.
 */
public class CookieUtils {
    private static final String TAG = "CookieUtils";

    /**
     * Sets uid and token cookies for url's host, and for domain too when one is given (a white-listed
     * domain, so its sub-hosts share them). h5Token, when given, is sent as h5token. Clears them
     * when no user is signed in.
     */
    public static void syncCookies(Context context, String url, String h5Token, String domain) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String host;
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            host = null;
        }
        if (TextUtils.isEmpty(host)) {
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            boolean login = UserUtilsLite.isLoggedIn();
            String uid = login ? UserUtilsLite.getUserId() : "";
            String token = login ? UserUtilsLite.getToken() : "";
            setCookies(cookieManager, url, null, uid, token, h5Token);
            if (!TextUtils.isEmpty(domain)) {
                setCookies(cookieManager, url, domain, uid, token, h5Token);
            }
            cookieManager.flush();
        } catch (Exception e) {
            LivingLog.error(TAG, "syncCookies failed: " + e);
        }
    }

    public static void syncCookie(Context context, String url, String h5Token) {
        syncCookies(context, url, h5Token, null);
    }

    private static void setCookies(CookieManager cookieManager, String url, String domain, String uid, String token, String h5Token) {
        String suffix = TextUtils.isEmpty(domain) ? "; path=/" : "; domain=" + domain + "; path=/";
        cookieManager.setCookie(url, "uid=" + (uid == null ? "" : uid) + suffix);
        cookieManager.setCookie(url, "token=" + (token == null ? "" : token) + suffix);
        if (!TextUtils.isEmpty(h5Token)) {
            cookieManager.setCookie(url, "h5token=" + h5Token + suffix);
        }
    }
}
