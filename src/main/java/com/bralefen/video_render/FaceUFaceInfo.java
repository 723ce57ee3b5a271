package com.bralefen.video_render;

import android.graphics.PointF;

/**
 * The face points found by the camera, in the size of the frame they were found in.
 */
public class FaceUFaceInfo {
    public int mFaceDetWidth;
    public int mFaceDetHeight;
    public PointF[] mFacePoints;
    public boolean mFrontCamera;
}
