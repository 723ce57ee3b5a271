/*
 * Stands in for the co-host (RTC) SDK's camera recorder
 * (com.qihoo.livecloud.hostin.sdk.recorder.general.QHVideoRecorder), used in external-render
 * mode. No camera is opened here: calls are accepted and no frame is produced.
 */
package com.qihoo.livecloud.hostin.sdk.recorder.general;

import android.content.Context;
import android.view.View;

import com.qihoo.livecloud.hostin.sdk.event.QHLocalVideoRenderCallback;
import com.qihoo.livecloud.hostin.sdk.zego.QHLiveCloudVideoSourceForZego;

public class QHVideoRecorder {
    private QHLiveCloudVideoSourceForZego videoSource;
    private QHLocalVideoRenderCallback localVideoCallback;

    public QHVideoRecorder(Context context) {
    }

    public void setVideoSource(QHLiveCloudVideoSourceForZego source) {
        this.videoSource = source;
    }

    public void setLocalVideoCallback(QHLocalVideoRenderCallback callback) {
        this.localVideoCallback = callback;
    }

    public void initGLSurfaceView(View view) {
    }

    public void preview() {
    }

    public void switchCamera() {
    }

    public void destroy() {
        videoSource = null;
        localVideoCallback = null;
    }
}
