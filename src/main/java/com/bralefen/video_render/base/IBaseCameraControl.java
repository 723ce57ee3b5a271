/*
 * Declares the camera operations a render item offers, from preview size and zoom to torch, camera
 * switch, beauty levels and face and gesture detection; it holds no state, so each call's effect
 * depends on the implementing class.
 */
package com.bralefen.video_render.base;

import android.graphics.PointF;

import com.bralefen.video_render.ICameraControlCallback;
import com.bribenor.FaceUBaseSurface;

/**
 * Control of the camera behind a render item: preview size, zoom, torch, switch, beauty, and the
 * face and gesture findings.
 */
public interface IBaseCameraControl {
    int getCameraPreviewWidth();

    int getCameraPreviewHeight();

    /**
     * Both overloads fill an array the caller allocates beforehand and return a boolean: this one
     * takes FaceUFaceInfo records, the next takes bare PointF points.
     */
    boolean getFacePointF(FaceUBaseSurface.FaceUFaceInfo[] faceInfos, boolean refresh);

    boolean getFacePointF(PointF[] points, boolean refresh);

    String getGesture(boolean mirror);

    int getMaxZoom();

    int getZoom();

    /**
     * Returns a boolean, unlike the torch and switch calls, which report nothing back.
     */
    boolean setZoom(int zoom);

    boolean isZoomSupported();

    boolean isFrontCamera();

    boolean isSupportFlash();

    void turnOnFlash();

    void turnOffFlash();

    void switchCamera();

    void onConfigurationChanged();

    void setBeauty(float white, float smooth, float blush, float thin);

    void setCameraControlCallback(ICameraControlCallback callback);

    void setFaceFind(int type, boolean open);

    void setGestureFind(boolean find);
}
