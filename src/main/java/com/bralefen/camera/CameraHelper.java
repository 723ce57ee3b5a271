package com.bralefen.camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * Opening cameras by id or facing, and the angles between a camera's sensor and the screen.
 */
public class CameraHelper {
    private static final String TAG = "CameraHelper";

    /** The opened camera, or null when it cannot be opened. */
    public Camera openCamera(int cameraId) {
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "openCamera " + cameraId + " failed", e);
            return null;
        }
    }

    public Camera openFrontCamera() {
        int id = getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        return id >= 0 ? openCamera(id) : null;
    }

    public Camera openBackCamera() {
        int id = getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        return id >= 0 ? openCamera(id) : null;
    }

    public boolean isFrontCamera(int cameraId) {
        Camera.CameraInfo info = cameraInfo(cameraId);
        return info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** The first camera with this facing, or -1. */
    public static int getCameraId(int facing) {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasFrontCamera() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0;
    }

    public static boolean hasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    /**
     * The angle for Camera.setDisplayOrientation so the preview stands upright on a screen turned
     * by rotation (Surface.ROTATION_0..270); the front camera's preview is mirrored, so its angle is
     * counted the other way.
     */
    public static int getDisplayOrientation(int cameraId, int rotation) {
        Camera.CameraInfo info = cameraInfo(cameraId);
        int sensor = info != null ? info.orientation : 90;
        int degrees = (rotation & 3) * 90;
        if (info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (sensor + degrees) % 360) % 360;
        }
        return (sensor - degrees + 360) % 360;
    }

    /**
     * The angle by which a camera frame must turn to stand upright for a device held at
     * deviceOrientation degrees (0, 90, 180, 270).
     */
    public static int getFrameOrientation(int cameraId, int deviceOrientation) {
        Camera.CameraInfo info = cameraInfo(cameraId);
        int sensor = info != null ? info.orientation : 90;
        if (info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (sensor - deviceOrientation + 360) % 360;
        }
        return (sensor + deviceOrientation) % 360;
    }

    private static Camera.CameraInfo cameraInfo(int cameraId) {
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            return null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }
}
