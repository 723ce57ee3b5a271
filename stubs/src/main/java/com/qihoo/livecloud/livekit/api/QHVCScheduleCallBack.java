/*
 * Stands in for the streaming SDK's live push kit (com.qihoo.livecloud.livekit / recorder),
 * which no registry serves. No camera, encoder or push server is here: settings are kept,
 * and the push reports "not connected" through the recorder callback.
 */
package com.qihoo.livecloud.livekit.api;

/** Told the result of a push schedule. */
public interface QHVCScheduleCallBack {
    void onScheduleResult(int result, String extra);
}
