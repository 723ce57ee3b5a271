package com.bralefen.me.accountswitch;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManager;
import com.bralefen.me.bean.BindAccountInfo;
import com.bralefen.user.UserUtils;

import java.util.List;

/**
 * Keeps, per bound account, the newest message id already seen, to tell whether another account
 * has new messages.
 */
public class MessageMaxIdCacheManager {

    private static final String KEY_PREFIX = "key_account_msg_maxid_";

    private static MessageMaxIdCacheManager instance;

    private MessageMaxIdCacheManager() {
    }

    public static synchronized MessageMaxIdCacheManager getInstance() {
        if (instance == null) {
            instance = new MessageMaxIdCacheManager();
        }
        return instance;
    }

    /**
     * Stores each account's newest message id; true when some account other than the signed-in
     * one has a newer id than the one stored before.
     */
    public synchronized boolean updateMaxIds(List<BindAccountInfo> accounts) {
        boolean hasNew = false;
        if (accounts == null) {
            return false;
        }
        String me = UserUtils.getUserId();
        for (BindAccountInfo account : accounts) {
            if (account == null || TextUtils.isEmpty(account.uid)) {
                continue;
            }
            String key = KEY_PREFIX + account.uid;
            long seen = PreferenceManager.getLong(key, 0L);
            if (account.maxid > seen) {
                if (!TextUtils.equals(me, account.uid)) {
                    hasNew = true;
                }
                PreferenceManager.putLong(key, account.maxid);
            }
        }
        return hasNew;
    }
}
