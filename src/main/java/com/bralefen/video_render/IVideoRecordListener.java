package com.bralefen.video_render;

/**
 * Told when recording or live encoding of the render view fails, with the encoder's error code.
 */
public interface IVideoRecordListener {
    void onErr(int errorCode);
}
