package com.alberen.utils;

/**
 * Told when the camera texture has a new frame, and when it was latched (with its transform).
 */
public interface FrameAvaiableCb {
    void onFrameAvaiable();

    int onUpdateTexImage(float[] matrix);
}
