/*
 * Stands in for the face detection SDK's result record (com.qihoo.faceapi.util.QhFaceInfo): the
 * landmark points of one face, its mouth state and its 3D angles.
 */
package com.qihoo.faceapi.util;

import android.graphics.PointF;

public class QhFaceInfo {
    public int isMouthOpen;
    public float[] attrs_3D = new float[3];
    private PointF[] points = new PointF[0];

    public PointF[] getPointsArray() {
        return points;
    }
}
