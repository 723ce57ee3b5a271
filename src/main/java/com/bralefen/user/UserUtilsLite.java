package com.bralefen.user;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

import java.util.UUID;

/**
 * The signed-in user's basics (id, token, nickname) and this install's device id, kept in the
 * app's preferences so they survive a restart.
 */
public class UserUtilsLite {

    protected static final String KEY_USER_ID = "key_user_id";
    protected static final String KEY_USER_TOKEN = "key_user_token";
    protected static final String KEY_USER_NICKNAME = "key_user_nickname";
    /** The signed-in user's stored profile; removing it signs the user out. */
    public static final String KEY_USER_PREF = "key_user_pref";
    private static final String KEY_DEVICE_ID = "key_device_id";

    /**
     * The signed-in user's id, "" when nobody is signed in.
     */
    public static String getUserId() {
        return PreferenceManagerLite.getString(KEY_USER_ID);
    }

    /**
     * Same as getUserId.
     */
    public static String getUid() {
        return getUserId();
    }

    /**
     * The session token of the signed-in user, "" when nobody is signed in.
     */
    public static String getToken() {
        return PreferenceManagerLite.getString(KEY_USER_TOKEN);
    }

    public static String getNickname() {
        return PreferenceManagerLite.getString(KEY_USER_NICKNAME);
    }

    /**
     * Signed in means a user id, a token and the user's profile are stored.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getToken())
                && !TextUtils.isEmpty(PreferenceManagerLite.getString(KEY_USER_PREF));
    }

    /**
     * Friends' live-start snackbars are for signed-in users only.
     */
    public static boolean canShowLiveSnackbar() {
        return isLoggedIn();
    }

    /**
     * An id of this install: made once from a random UUID and kept in the preferences.
     */
    public static synchronized String getDeviceId() {
        String deviceId = PreferenceManagerLite.getString(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            PreferenceManagerLite.putString(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
