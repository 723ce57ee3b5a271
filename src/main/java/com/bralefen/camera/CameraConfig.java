package com.bralefen.camera;

/**
 * Sizes of MyCameraManager: the preview asked for, the frames handed on, and the size of the
 * picture actually produced (the preview size, upright).
 */
public class CameraConfig {
    public int previewWidth = 1280;
    public int previewHeight = 720;
    public int outWidth = 360;
    public int outHeight = 640;
    public int videoWidth;
    public int videoHeight;
}
