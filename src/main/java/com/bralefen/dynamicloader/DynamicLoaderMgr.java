package com.bralefen.dynamicloader;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;

import java.io.File;

/**
 * Loads components downloaded into the app's dyload directory. checkAndLoad runs on each activity
 * creation; the directory is looked at once per process.
 */
public class DynamicLoaderMgr {
    private static final String TAG = "DynamicLoaderMgr";
    private static DynamicLoaderMgr sInstance;
    private boolean checked;

    public static synchronized DynamicLoaderMgr getInstance() {
        if (sInstance == null) {
            sInstance = new DynamicLoaderMgr();
        }
        return sInstance;
    }

    public synchronized void checkAndLoad() {
        if (checked) {
            return;
        }
        checked = true;
        String dir = AppEnvLite.getDyloadDirectory();
        File[] files = dir == null ? null : new File(dir).listFiles();
        LivingLog.debug(TAG, "dyload components: " + (files == null ? 0 : files.length));
    }
}
