package com.bralefen.blacklist;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The uids the current user has blacklisted. The set is kept per user in the app's preferences
 * (key "black_list_<uid>", uids joined by ","), and held in memory between reloads.
 */
public class BlackManager {

    private static final String KEY_PREFIX = "black_list_";

    private static BlackManager instance;

    private final Set<String> blacked = new HashSet<>();
    private String owner;

    private BlackManager() {
    }

    public static synchronized BlackManager getInstance() {
        if (instance == null) {
            instance = new BlackManager();
        }
        return instance;
    }

    /**
     * Reads the current user's list again, e.g. after the user changed.
     */
    public synchronized void reload() {
        blacked.clear();
        owner = UserUtils.getUserId();
        String saved = PreferenceManagerLite.getString(KEY_PREFIX + owner);
        if (!TextUtils.isEmpty(saved)) {
            for (String uid : saved.split(",")) {
                if (!TextUtils.isEmpty(uid)) {
                    blacked.add(uid);
                }
            }
        }
    }

    public synchronized boolean isBlacked(String uid) {
        ensureLoaded();
        return !TextUtils.isEmpty(uid) && blacked.contains(uid);
    }

    public synchronized void addBlack(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        ensureLoaded();
        blacked.add(uid);
        persist();
    }

    public synchronized void removeBlack(String uid) {
        ensureLoaded();
        if (blacked.remove(uid)) {
            persist();
        }
    }

    /**
     * Forgets the in-memory list (on logout); the saved list of that user stays.
     */
    public synchronized void clear() {
        blacked.clear();
        owner = null;
    }

    private void ensureLoaded() {
        if (!TextUtils.equals(owner, UserUtils.getUserId())) {
            reload();
        }
    }

    private void persist() {
        PreferenceManagerLite.putString(KEY_PREFIX + owner, TextUtils.join(",", blacked));
    }
}
