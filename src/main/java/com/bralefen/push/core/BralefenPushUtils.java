package com.bralefen.push.core;

import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

/**
 * Starts the offline push at app start.
 */
public class BralefenPushUtils {

    private static final String TAG = "BralefenPushUtils";

    /**
     * The cloud-control "chat_pull_message_switch" value the push was started with.
     */
    private static volatile int pullMessageSwitch;

    /**
     * @param pullSwitch the "chat_pull_message_switch" value (which messages are pulled)
     */
    public static void init(int pullSwitch) {
        pullMessageSwitch = pullSwitch;
        LivingLog.verbose(TAG, "init push, pull message switch " + pullSwitch);
        PushInitManager.getInstance().init(!UserUtilsLite.isLoggedIn());
    }
}
