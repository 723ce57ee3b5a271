package com.alberen.utils;

import android.graphics.PointF;

/**
 * Asks for the face points of the current camera frame; true when a face was found.
 */
public interface FaceDetectCb {
    boolean onGetFace(PointF[] points);
}
