package com.alberen.utils;

import java.nio.IntBuffer;

/**
 * The render graph's questions to its owner: a new frame arrived; the segmentation mask for it.
 */
public interface RenderDetailCb {
    void onFrameAvaiable();

    IntBuffer onDetectPelnotec();
}
