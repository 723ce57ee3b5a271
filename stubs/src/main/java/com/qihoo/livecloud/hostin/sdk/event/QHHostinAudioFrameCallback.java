/*
 * Stands in for the co-host (RTC) SDK's audio frame callback
 * (com.qihoo.livecloud.hostin.sdk.event.QHHostinAudioFrameCallback): PCM frames of the call.
 */
package com.qihoo.livecloud.hostin.sdk.event;

public interface QHHostinAudioFrameCallback {
    void onAudioFrame(byte[] audioData, int sampleRate, int channels, int bits);
}
