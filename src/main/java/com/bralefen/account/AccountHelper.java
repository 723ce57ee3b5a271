package com.bralefen.account;

import android.content.Context;

import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;

/**
 * Account state at process start: keeps the application context and logs whether a signed-in
 * user was restored.
 */
public class AccountHelper {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        LivingLog.debug("AccountHelper", "signed in: " + UserUtils.isLoggedIn());
    }
}
