package com.bralefen.video_render.manager;

/**
 * Events of LiveCameraManager. The camera's open, switch and torch events have empty default
 * bodies: a listener takes the ones it needs.
 */
public interface LiveCameraManagerCallback {
    void onDisplayOrientationChanged(int degrees);

    /** The preview size, and the factor frames are scaled down by for detection. */
    void onPreviewSizeChanged(int width, int height, int downsampleFactor);

    void onFaceDetectChanged(boolean detected);

    default void onOpenCameraFailed() {
    }

    default void onCameraOpened() {
    }

    default void onCameraSwitchStart() {
    }

    default void onCameraSwitched(boolean front) {
    }

    default void onTorchChanged(boolean on) {
    }
}
