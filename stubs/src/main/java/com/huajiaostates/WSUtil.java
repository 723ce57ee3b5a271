/*
 * Stands in for the statistics library's network helper (com.huajiaostates.WSUtil): names the
 * current connection from ConnectivityManager.
 */
package com.huajiaostates;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class WSUtil {
    private WSUtil() {
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
