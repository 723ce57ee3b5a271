/*
 * Stands in for the streaming SDK's live push kit (com.qihoo.livecloud.livekit / recorder),
 * which no registry serves. No camera, encoder or push server is here: settings are kept,
 * and the push reports "not connected" through the recorder callback.
 */
package com.qihoo.livecloud.recorder.logUtil;

import android.util.Log;

public class RecorderLogger {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
