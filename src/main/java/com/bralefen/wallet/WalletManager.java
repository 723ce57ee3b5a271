package com.bralefen.wallet;

import com.bralefen.manager.PreferenceManager;

/**
 * The last known bean balance of each user, kept in the preferences.
 */
public class WalletManager {

    private static final String KEY_BALANCE = "wallet_balance_";

    public static long getBalance(String uid) {
        return PreferenceManager.getLong(KEY_BALANCE + uid, 0);
    }

    public static void setBalance(String uid, long balance) {
        PreferenceManager.putLong(KEY_BALANCE + uid, balance);
    }

    public static void clear(String uid) {
        PreferenceManager.remove(KEY_BALANCE + uid);
    }
}
