package com.bralefen.lashou;

import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;

/**
 * The noble rank id of the signed-in user, kept for code that must not touch the stored user on
 * every read. Refreshed when the stored user's noble rank changes.
 */
public class NobleIdGlobalState {

    private static volatile String nobleId = "";

    public static void refresh() {
        nobleId = UserUtils.getNobleId();
        LivingLog.verbose("NobleIdGlobalState", "noble id now " + nobleId);
    }
}
