/*
 * Stands in for the streaming SDK's live push kit (com.qihoo.livecloud.livekit / recorder),
 * which no registry serves. No camera, encoder or push server is here: settings are kept,
 * and the push reports "not connected" through the recorder callback.
 */
package com.qihoo.livecloud.recorder;

/** What a recorder or a schedule reports to: state events of a push. */
public interface RecorderCallBack {
    void onState(int recorderId, int eventCode, int result, String extra);
}
