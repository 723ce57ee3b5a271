package com.bralefen.live.camera;

/**
 * Sizes of a camera item: the preview and the picture sent on.
 */
public class VideoConfig {
    public int previewWidth;
    public int previewHeight;
    public int outWidth;
    public int outHeight;
}
