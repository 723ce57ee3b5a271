package com.bralefen.video_render;

import java.nio.ByteBuffer;

/**
 * Receives the mixed audio of the render items, AAC encoded, and the encoder's extra data.
 */
public interface RenderRecorderListener {
    void onCapAudioAAC(ByteBuffer buffer, int length, long timestamp, int source);

    void onExtraReady(ByteBuffer buffer, int size);
}
