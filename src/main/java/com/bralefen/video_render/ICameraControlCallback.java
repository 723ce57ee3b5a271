package com.bralefen.video_render;

/**
 * Told when the camera starts or stops seeing a face.
 */
public interface ICameraControlCallback {
    void onFaceFind(boolean found);
}
