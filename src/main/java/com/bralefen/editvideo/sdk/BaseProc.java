package com.bralefen.editvideo.sdk;

import android.util.Log;

/**
 * Entry of the video editing engine. The engine is a native library that is not part of this
 * build, so init reports it unavailable (-1); the app goes on without video editing.
 */
public class BaseProc {
    private static final String TAG = "BaseProc";
    private static volatile int sInitResult = 1;

    /** 0 when the engine started; -1 when it is not available. The answer is kept after the first call. */
    public static synchronized int init() {
        if (sInitResult > 0) {
            sInitResult = -1;
            Log.w(TAG, "init: the video editing engine is not available");
        }
        return sInitResult;
    }
}
