/*
 * Stands in for the co-host (RTC) SDK's local audio hook
 * (com.qihoo.livecloud.hostin.sdk.event.QHHostinLocalAudioCallback): the captured PCM frame,
 * returned (possibly changed) before it is sent.
 */
package com.qihoo.livecloud.hostin.sdk.event;

public interface QHHostinLocalAudioCallback {
    byte[] onLocalAudioFrame(byte[] audioData, int sampleRate, int channels, int bits);
}
