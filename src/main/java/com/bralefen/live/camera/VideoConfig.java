package com.bralefen.live.camera;

/**
 * Sizes of a camera item: e x f the preview, g x h the picture sent on.
 */
public class VideoConfig {
    public int e;
    public int f;
    public int g;
    public int h;
}
