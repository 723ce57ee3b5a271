package com.bralefen.utils.youke;

import com.bralefen.user.UserUtilsLite;

/**
 * The guest ("youke") identity of a user who has not signed in.
 */
public class YoukeHelper {

    /**
     * The guest id: the install's own id, long enough (32 characters) to mark the user as a guest.
     */
    public static String getYoukeId() {
        return UserUtilsLite.getDeviceId();
    }
}
