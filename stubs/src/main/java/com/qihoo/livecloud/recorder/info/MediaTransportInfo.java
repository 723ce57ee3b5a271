/*
 * Stands in for the streaming SDK's live push kit (com.qihoo.livecloud.livekit / recorder),
 * which no registry serves. No camera, encoder or push server is here: settings are kept,
 * and the push reports "not connected" through the recorder callback.
 */
package com.qihoo.livecloud.recorder.info;

/** Frames dropped and frames queued of a push; nothing is pushed here, so all 0. */
public class MediaTransportInfo {
    private int video_Iframes_dropped;
    private int video_Bframes_dropped;
    private int video_Pframes_dropped;
    private int queue_length;

    public int getVideo_Iframes_dropped() {
        return video_Iframes_dropped;
    }

    public int getVideo_Bframes_dropped() {
        return video_Bframes_dropped;
    }

    public int getVideo_Pframes_dropped() {
        return video_Pframes_dropped;
    }

    public int getQueue_length() {
        return queue_length;
    }
}
