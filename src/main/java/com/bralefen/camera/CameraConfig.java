package com.bralefen.camera;

/**
 * Sizes of MyCameraManager: a x b the preview asked for, c x d the frames handed on, g x h the
 * size of the picture actually produced (the preview size, upright).
 */
public class CameraConfig {
    public int a = 1280;
    public int b = 720;
    public int c = 360;
    public int d = 640;
    public int g;
    public int h;
}
