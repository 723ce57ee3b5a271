/*
 * Stands in for the streaming SDK's live push kit (com.qihoo.livecloud.livekit / recorder),
 * which no registry serves. No camera, encoder or push server is here: settings are kept,
 * and the push reports "not connected" through the recorder callback.
 */
package com.qihoo.livecloud;

import com.qihoo.livecloud.recorder.RecorderCallBack;
import com.qihoo.livecloud.tools.LiveCloudConfig;

/** Asks the schedule server for a push address: none is reachable, so it fails at once. */
public class LiveCloudSchedule {
    /** QHVCRecorderCallBack.EVENT_CODE.EVENT_CONNECT_FAILED. */
    private static final int EVENT_CONNECT_FAILED = 2;

    /** -1 (not connected), also told to the callback. */
    public static int newSchedulePrepare(String scheduleUrl, String utoken, LiveCloudConfig config, RecorderCallBack callBack) {
        if (callBack != null) {
            callBack.onState(0, EVENT_CONNECT_FAILED, -1, "schedule server not connected");
        }
        return -1;
    }
}
