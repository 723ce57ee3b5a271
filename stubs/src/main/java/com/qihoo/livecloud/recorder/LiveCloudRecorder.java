/*
 * Stands in for the streaming SDK's live push kit (com.qihoo.livecloud.livekit / recorder),
 * which no registry serves. No camera, encoder or push server is here: settings are kept,
 * and the push reports "not connected" through the recorder callback.
 */
package com.qihoo.livecloud.recorder;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.livecloud.recorder.info.MediaTransportInfo;

/**
 * The push of encoded audio/video. No push server is reachable: data is dropped, speeds are 0,
 * the push status is "not connected" (0), and setting a callback tells it EVENT_CONNECT_FAILED
 * (2) on the main looper.
 */
public class LiveCloudRecorder {
    /** QHVCRecorderCallBack.EVENT_CODE.EVENT_CONNECT_FAILED. */
    public static final int EVENT_CONNECT_FAILED = 2;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int recorderId;
    private volatile boolean stopped;

    public LiveCloudRecorder(int recorderId) {
        this.recorderId = recorderId;
    }

    public void setCallBack(final RecorderCallBack callBack) {
        if (callBack == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    callBack.onState(recorderId, EVENT_CONNECT_FAILED, -1, "push server not connected");
                }
            }
        });
    }

    public void stop(int someThingChanged) {
        stopped = true;
    }

    public void stop(int someThingChanged, boolean isSwitchToHostIn) {
        stopped = true;
    }

    public void audioInput(byte[] data, int length, long pts) {
    }

    public void videoInput(byte[] data, int length, long pts) {
    }

    public void sendUserData(byte[] data, boolean isVideo) {
    }

    public int getUploadSpeed(int type) {
        return 0;
    }

    public int getFpsSpeed() {
        return 0;
    }

    /** 0: not connected. */
    public int getLivePushStatus() {
        return 0;
    }

    public MediaTransportInfo getMediaTransportInfo() {
        return new MediaTransportInfo();
    }
}
