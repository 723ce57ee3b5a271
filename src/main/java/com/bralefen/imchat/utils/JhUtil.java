/*
 * Static helpers that test for blank or "null" strings, format the current time or an
 * epoch-millisecond value as text, and turn an app-list result into one line of text per app.
 */
package com.bralefen.imchat.utils;

import android.text.TextUtils;

import com.qihoo.alliance.AppInfo;
import com.qihoo.alliance.Result;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JhUtil {
    public static int level = 1;

    /**
     *  true : is NullString, false : is not NullString
     */
    public static boolean isNullString(String val) {
        // TextUtils.isEmpty is true for both null and a zero-length string.
        if (TextUtils.isEmpty(val)) {
            return true;
        }

        // The literal word "null" in any case, for example "NULL", also counts as empty.
        if ("null".equalsIgnoreCase(val)) {
            return true;
        }

        return false;
    }


    public static String getNowDateTime() {
        // A new formatter is built on each call, using the default locale and time zone, and the
        // output ends with milliseconds.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        String date = sDateFormat.format(new java.util.Date());
        return date;
    }

    public static String getNowDate() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new java.util.Date());
        return date;
    }

    /**
     * The argument is milliseconds since the epoch and is rendered in the device's default time
     * zone.
     */
    public static String formatDateTime(long milliSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        Date date = new Date(milliSeconds);
        return format.format(date);
    }

    public static String formatDate(long milliSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(milliSeconds);
        return format.format(date);
    }

    public static String getAppListInfo(Result result) {
        // Each failure case returns its own marker string instead of throwing.
        if (result == null) {
            return "null";
        }

        if (result.appList == null) {
            return "applist null";
        }

        if (result.appList.isEmpty()) {
            return "applist empty";
        }

        StringBuffer sb = new StringBuffer();
        int index = 0;
        for (AppInfo appInfo : result.appList) {
            // The pre-increment numbers entries from 1, and each entry ends with a newline.
            sb.append(String.format("appinfo[%d] appName[%s] versionName[%s] versionCode[%d] timeStamp[%d] qSDKVersion[%s]\n",
                ++index, appInfo.appName, appInfo.versionName, appInfo.versionCode, appInfo.timeStamp, appInfo.qSDKVersion));
        }
        return sb.toString();
    }

    // intentionally empty
    public static void noOp() {
    }
}
