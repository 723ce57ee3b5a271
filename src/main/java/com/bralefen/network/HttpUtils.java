/*
 * Builds request urls and the common query and User-Agent strings, and reads the device's network
 * state. getCommonParams and buildUrl both pass through joinParams, which URL-encodes each pair.
 * activeNetwork feeds the three network checks, and getNetworkType feeds the "network" param.
 * isWhiteListUrl compares a url's host with the domain taken from HttpConstant.h5Host.
 */
package com.bralefen.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtilsLite;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Url building, the params and User-Agent every request carries, and the network state.
 */
public class HttpUtils {

    /**
     * The params HttpClient appends to every url: platform, version, channel, device, user and
     * network, e.g. "platform=android&version=1.0.0.1050&channel=x&deviceid=..&userid=..&network=wifi".
     */
    public static String getCommonParams() {
        // A LinkedHashMap keeps the params in insertion order, so the query string always lists
        // them in the order they are put here.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("platform", "android");
        params.put("version", AppEnvLite.getVersionName());
        params.put("channel", AppEnvLite.getChannel());
        params.put("deviceid", UserUtilsLite.getDeviceId());
        params.put("userid", UserUtilsLite.getUserId());
        // The network type is read from the app context each time, so the value reflects the
        // network at the moment the url is built.
        params.put("network", getNetworkType(AppEnvLite.getContext()));
        return joinParams(params);
    }

    public static String getUserAgent() {
        // Gives "<package>/<version> (Linux; Android <release>; <model>)", built from the app info
        // and the platform's Build fields.
        return AppEnvLite.getPackageName2() + "/" + AppEnvLite.getVersionName()
                + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * url with params appended to its query ("?" or "&" as the url needs).
     */
    public static String buildUrl(String url, Map<String, String> params) {
        // A null url stays null, whatever the params are.
        if (url == null) {
            return null;
        }
        String query = joinParams(params);
        // No usable params (null, empty, or only blank keys) leaves the url unchanged.
        if (query.isEmpty()) {
            return url;
        }
        if (!url.contains("?")) {
            return url + "?" + query;
        }
        // The joiner depends on how the query ends: "/p?x=1" with a=1 gives "/p?x=1&a=1", while
        // "/p?" gives "/p?a=1" and adds no extra "&".
        return url + (url.endsWith("?") || url.endsWith("&") ? "" : "&") + query;
    }

    /**
     * Joins pairs as "k=v&k2=v2", each part URL-encoded in UTF-8, e.g. {"a":"x y", "":"z",
     * "b":null} gives "a=x+y&b=".
     */
    private static String joinParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs with an empty or null key are skipped, because "=value" would be meaningless
            // in a query.
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is sent as an empty value rather than as the text "null".
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // UTF-8 is always supported, so the fallback to the raw text is a formality the
            // checked exception forces.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        // A null context or a missing ConnectivityManager is treated as no network, so the callers
        // return false or "none".
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** A network exists that can be used (it may still be connecting). */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    /** A network is connected and can carry data now. */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "2g", "3g", "4g", "mobile" (another mobile kind) or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is present but not connected counts as "none", so the params never report
        // a link that cannot carry data.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any type other than wifi and mobile (ethernet, for example) is also reported as
        // "mobile".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Mobile subtypes are grouped by generation; LTE is the only one mapped to "4g", and any
        // subtype not listed here falls to "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }

    /**
     * Whether an H5 url may stay inside the app's WebView: http(s) on one of the app's own domains
     * (the domain of HttpConstant's H5 host, or a subdomain of it).
     */
    public static boolean isWhiteListUrl(String url) {
        // Empty urls, non-http(s) schemes and urls without a host, such as a relative path, are
        // all rejected.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        String h5 = HttpConstant.h5Host;
        // The domain is everything after the first dot of h5Host: "sub.D" gives "D", and an h5Host
        // with no dot is used whole.
        String domain = h5.substring(h5.indexOf('.') + 1);
        host = host.toLowerCase();
        // The leading "." stops look-alike hosts: for domain D, "D" and "x.D" pass but "xD" fails;
        // the host is lowercased first so case does not matter.
        return host.equals(domain) || host.endsWith("." + domain);
    }
}
