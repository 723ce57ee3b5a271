package com.bralefen.video_render;

import java.nio.ByteBuffer;

/**
 * What a render item reports: its video size, its frames and audio, and player events.
 */
public interface IVideoRenderItemCallback {
    void onVideoSizeChanged(int width, int height);

    /** A camera frame (NV21) of the given size. */
    void onCameraFrame(byte[] data, int width, int height);

    void onAudioFrame(byte[] data, int sampleRate, int channels, int bits);

    void onAudioPCM(int id, int length, ByteBuffer buffer, long timestamp, int sampleRate, int channels, int bits);

    void onInfo(int what, long extra);

    void onBufferingStart();

    void onBufferingProgress(int progress);

    void onBufferingStop();

    void onCompletion();

    void onError(int what, int extra);
}
