package com.bralefen.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Asks a signed-in user whose profile has no nickname yet to complete it, as SetNickNameActivity
 * does after a sign-up. The caller goes on whatever the result.
 */
public class InproveUserInfoActivity extends SetNickNameActivity {

    /**
     * Starts the page for a result when the signed-in user's profile is incomplete.
     *
     * @return true when the page was started, false when the profile is complete
     */
    public static boolean startIfNeeded(Activity activity, int requestCode) {
        if (!UserUtils.isLoggedIn() || !TextUtils.isEmpty(UserUtils.getNickname())) {
            return false;
        }
        activity.startActivityForResult(new Intent(activity, InproveUserInfoActivity.class), requestCode);
        return true;
    }
}
