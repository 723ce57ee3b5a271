/*
 * Stands in for the statistics library's entry point that the push code tells who the user is.
 * It keeps the user id per process; nothing is sent anywhere.
 */
package com.huajiaostates;

import android.content.Context;

public final class BralefenStats {

    private static volatile String userId;

    private BralefenStats() {
    }

    public static void setUserId(Context context, String uid) {
        userId = uid;
    }

    /** The id last set, or null. */
    public static String getUserId() {
        return userId;
    }
}
