package com.bralefen.video_render;

import java.nio.ByteBuffer;

/**
 * Told the encoded video of the render view's recording or live encoding (H.264, config data
 * first), and its failures with the encoder's error code.
 */
public interface IVideoRecordListener {
    void onErr(int errorCode);

    void onEncoded(ByteBuffer data, int size, long ptsUs);
}
