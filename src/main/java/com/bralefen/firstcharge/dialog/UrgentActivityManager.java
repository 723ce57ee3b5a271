package com.bralefen.firstcharge.dialog;

import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

/**
 * Checks, per signed-in user, whether an urgent activity (first-charge offer) is due to be shown.
 * This build has no urgent-activity endpoint, so a check only records the user it was made for.
 */
public class UrgentActivityManager {

    private static UrgentActivityManager instance;

    private String checkedUid;

    public static synchronized UrgentActivityManager getInstance() {
        if (instance == null) {
            instance = new UrgentActivityManager();
        }
        return instance;
    }

    /**
     * @param force check again even when this user was checked already
     */
    public synchronized void checkUrgentActivity(boolean force) {
        String uid = UserUtilsLite.getUserId();
        if (!force && uid != null && uid.equals(checkedUid)) {
            return;
        }
        checkedUid = uid;
        LivingLog.verbose("UrgentActivityManager", "urgent activity checked for " + uid);
    }
}
