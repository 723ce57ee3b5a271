/*
 * Stands in for the streaming SDK's live push kit (com.qihoo.livecloud.livekit / recorder),
 * which no registry serves. No camera, encoder or push server is here: settings are kept,
 * and the push reports "not connected" through the recorder callback.
 */
package com.qihoo.livecloud.recorder.effect;

import android.graphics.SurfaceTexture;

/** The camera preview renderer with beauty filters (no camera here; values are kept). */
public class CameraSurfaceRenderer {
    private float meiyan, white, sharpFace, bigEye;
    private SurfaceTexture sharedSurfaceTexture;

    public void setMeiyanIndex(float value) {
        meiyan = value;
    }

    public void setWhiteIndex(float value) {
        white = value;
    }

    public void setSharpFaceIndex(float value) {
        sharpFace = value;
    }

    public void setBigEyeIndex(float value) {
        bigEye = value;
    }

    public void changeFaceUIDByPath(String path, int showTimes) {
    }

    public void startEncode() {
    }

    public void setSharedSurfaceTexture(SurfaceTexture surfaceTexture) {
        sharedSurfaceTexture = surfaceTexture;
    }
}
