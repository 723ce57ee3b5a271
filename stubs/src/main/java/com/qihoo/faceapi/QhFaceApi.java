/*
 * Stands in for the native face detection SDK (com.qihoo.faceapi.QhFaceApi). No detector ships
 * here: init reports that the engine is not available and every detection finds no face.
 */
package com.qihoo.faceapi;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.qihoo.faceapi.util.QhFaceInfo;

public final class QhFaceApi {
    /** Returned by init: the native engine is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private static boolean logable;

    private QhFaceApi() {
    }

    public static int qhFaceDetectInit(String modelPath, int mode) {
        return ERROR_NOT_AVAILABLE;
    }

    public static void qhFaceDetectDestroy() {
    }

    public static void setLogable(boolean on) {
        logable = on;
    }

    /** No detector: no face is ever found. */
    public static QhFaceInfo[] faceDetectYUV(byte[] nv21, int width, int height, int rotation) {
        return new QhFaceInfo[0];
    }

    /** No mask engine: no mask bitmap is made. */
    public static Bitmap qhGetFaceMaskBitmap(String maskPath, String pointPath, PointF[] facePoints,
                                             int frameWidth, int frameHeight, Bitmap out) {
        return null;
    }
}
