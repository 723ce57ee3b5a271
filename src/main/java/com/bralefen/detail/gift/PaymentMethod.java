package com.bralefen.detail.gift;

import com.bralefen.manager.PreferenceManager;
import com.bralefen.user.UserUtils;

/**
 * How the signed-in user pays for gifts: with coins (the default) or with the extra balance of
 * the room. The choice is kept per user in the preferences and cached here; refresh reads it
 * again (after the balances changed or another user signed in), clear forgets it on an account
 * switch.
 */
public class PaymentMethod {
    public static final int COINS = 0;
    public static final int EXTRA_BALANCE = 1;

    private static final String KEY_PREFIX = "gift_payment_method_";
    private static int current = COINS;

    public static synchronized void refresh() {
        current = PreferenceManager.getInt(KEY_PREFIX + UserUtils.getUserId(), COINS);
    }

    public static synchronized void clear() {
        PreferenceManager.remove(KEY_PREFIX + UserUtils.getUserId());
        current = COINS;
    }
}
