/*
 * Stands in for the streaming SDK's advanced player interface
 * (com.qihoo.videocloud.IQHVCPlayerAdvanced): the surface the picture goes to, render mode and
 * rotation, and the decoded audio listener.
 */
package com.qihoo.videocloud;

import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;

public interface IQHVCPlayerAdvanced {
    interface OnAudioPCMListener {
        void onAudioPCM(int playerId, int type, ByteBuffer buffer, long timestamp, int channel, int sampleRate, int bitWidth);
    }

    void setSurface(String op, SurfaceTexture surfaceTexture);

    int getRenderMode();

    float getPropertyRotate();
}
