package com.bralefen.communication_host;

import android.content.Context;

import com.bralefen.utils.LivingLog;

/**
 * Host side of the app's inter-component communication: the main process holds it from
 * initApplication until the application terminates.
 */
public class CommunicationHostWrapper {
    private static CommunicationHostWrapper sInstance;
    private Context context;

    public static synchronized CommunicationHostWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new CommunicationHostWrapper();
        }
        return sInstance;
    }

    public synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        LivingLog.debug("CommunicationHost", "host started");
    }

    public synchronized void release(Context context) {
        this.context = null;
    }
}
