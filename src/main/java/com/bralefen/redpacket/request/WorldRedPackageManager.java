package com.bralefen.redpacket.request;

import com.bralefen.utils.LivingLog;

/**
 * World red packets of the signed-in user's session: init starts the session once (business init),
 * clear ends it on an account switch so the next init starts a new one.
 */
public class WorldRedPackageManager {
    private static WorldRedPackageManager instance;
    private boolean initialized;

    public static synchronized WorldRedPackageManager getInstance() {
        if (instance == null) {
            instance = new WorldRedPackageManager();
        }
        return instance;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        LivingLog.debug("WorldRedPackageManager", "world red packet session started");
    }

    public synchronized void clear() {
        initialized = false;
    }
}
