/*
 * Runs one camera for the whole process: getInstance binds the current activity, startPreview
 * opens the front or back camera on first use and previews into a SurfaceTexture, and
 * onPreviewFrame hands each frame to the listener twice, once as taken and once scaled into a
 * reused buffer of the output size. Opening picks the supported preview size nearest the
 * configured one and writes the size in use back into the shared CameraConfig. switchCamera,
 * closeCamera and release all close the camera; release also clears the listeners and drops the
 * instance.
 */
package com.bralefen.camera;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The co-host camera: opens the front or back camera, previews it into a SurfaceTexture and
 * hands each frame on (as taken and scaled to the output size). One instance per process.
 */
public class MyCameraManager implements Camera.PreviewCallback {
    private static final String TAG = "MyCameraManager";
    /**
     * Created by getInstance and set back to null by release.
     */
    private static MyCameraManager sInstance;

    /** Frames of the preview. */
    public interface OnPreviewCallBack {
        /** The frame scaled to the output size (NV21). */
        void onTargetFrame(byte[] data, int width, int height);

        /** The frame as taken (NV21); true when it was used. */
        boolean onOriginalFrame(byte[] data, int width, int height);
    }

    public interface PreviewSizeChangeListener {
        void onChange(int width, int height);
    }

    private WeakReference<Activity> activityRef;
    private final CameraHelper helper = new CameraHelper();
    private CameraConfig config = new CameraConfig();
    private PreviewSizeChangeListener sizeListener;
    private OnPreviewCallBack previewCallBack;
    private Camera camera;
    /**
     * Stays -1 until open looks a camera up, and is not reset by closeCamera, so isFrontCamera
     * keeps answering for the last camera.
     */
    private int cameraId = -1;
    /**
     * Read only by open, so a change applies at the next open; switchCamera flips it and reopens.
     */
    private boolean front = true;
    private int rotation;
    private SurfaceTexture surfaceTexture;
    /**
     * Reallocated only when the output size changes; the same array is refilled on every frame, so
     * a listener that keeps a frame must copy it.
     */
    private byte[] targetBuffer;

    private MyCameraManager() {
    }

    /** The manager, now bound to this activity. */
    public static synchronized MyCameraManager getInstance(WeakReference<Activity> activityRef) {
        if (sInstance == null) {
            sInstance = new MyCameraManager();
        }
        // Every call rebinds the activity, even when the instance already existed.
        sInstance.activityRef = activityRef;
        return sInstance;
    }

    public void setPreviewSizeChangeListener(PreviewSizeChangeListener listener) {
        sizeListener = listener;
    }

    /** The screen rotation (Surface.ROTATION_*). */
    public void setActivityRotation(int rotation) {
        this.rotation = rotation;
        if (camera != null) {
            // Applied at once to an open camera; otherwise open uses the stored rotation.
            camera.setDisplayOrientation(CameraHelper.getDisplayOrientation(cameraId, rotation));
        }
    }

    public void setCameraConfig(CameraConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    /** Which camera to use; takes effect at the next open. */
    public void setPreferFrontCamera(boolean front) {
        this.front = front;
    }

    /** Previews into the texture, opening the camera when needed. */
    public synchronized void startPreview(SurfaceTexture texture) {
        // Stored before opening so switchCamera can restart the preview on the same texture.
        surfaceTexture = texture;
        // When open fails the method returns without previewing and camera stays null, so a later
        // call tries again.
        if (camera == null && !open()) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPreview failed", e);
        }
    }

    public synchronized void setPreviewCallBack(OnPreviewCallBack callBack) {
        previewCallBack = callBack;
        if (camera != null) {
            // The manager itself is the camera's callback and reaches the listener only through
            // onPreviewFrame, so a null listener detaches it.
            camera.setPreviewCallback(callBack != null ? this : null);
        }
    }

    private boolean open() {
        cameraId = CameraHelper.getCameraId(front ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK);
        camera = cameraId >= 0 ? helper.openCamera(cameraId) : null;
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = choosePreviewSize(params.getSupportedPreviewSizes(), config.previewWidth, config.previewHeight);
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
                camera.setParameters(params);
            }
            // Read back because no size is set when the camera lists none; for 1280x720 in use,
            // videoWidth becomes 720 and videoHeight 1280.
            Camera.Size used = camera.getParameters().getPreviewSize();
            // The picture stands upright, so a landscape sensor size is reported portrait.
            config.videoWidth = Math.min(used.width, used.height);
            config.videoHeight = Math.max(used.width, used.height);
            camera.setDisplayOrientation(CameraHelper.getDisplayOrientation(cameraId, rotation));
            if (previewCallBack != null) {
                camera.setPreviewCallback(this);
            }
            if (sizeListener != null) {
                // The listener gets the size as the camera reports it, not the portrait-ordered
                // one.
                sizeListener.onChange(used.width, used.height);
            }
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "open failed", e);
            // Released and cleared so the next startPreview opens afresh.
            camera.release();
            camera = null;
            return false;
        }
    }

    /**
     * Returns an exact match at once, else the first size whose pixel count is nearest the wanted
     * one, multiplying as long. Wanting 1280x720 (921600) from 1920x1080 (diff 1152000) and
     * 960x540 (diff 403200) picks 960x540.
     */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size s : sizes) {
            long diff = Math.abs((long) s.width * s.height - (long) width * height);
            if (s.width == width && s.height == height) {
                return s;
            }
            if (diff < bestDiff) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Copied to a local so a concurrent setPreviewCallBack(null) cannot clear it mid-frame.
        OnPreviewCallBack cb = previewCallBack;
        if (cb == null || data == null || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The return value is ignored; the scaled frame follows either way.
        cb.onOriginalFrame(data, size.width, size.height);
        // Clearing the low bit makes both sides even, as NV21's half-size chroma needs: 361x641
        // becomes 360x640.
        int w = config.outWidth & ~1;
        int h = config.outHeight & ~1;
        if (w <= 0 || h <= 0) {
            return;
        }
        // NV21 takes w*h luma bytes plus w*h/2 chroma bytes; 360x640 needs 345600.
        if (targetBuffer == null || targetBuffer.length != w * h * 3 / 2) {
            targetBuffer = new byte[w * h * 3 / 2];
        }
        scaleNv21(data, size.width, size.height, targetBuffer, w, h);
        cb.onTargetFrame(targetBuffer, w, h);
    }

    private static void scaleNv21(byte[] src, int sw, int sh, byte[] dst, int dw, int dh) {
        // Nearest-neighbour scaling with no rotation: each output pixel takes the source pixel at
        // the proportional position, rounded down, so for sw 1280 and dw 360, output column 1
        // reads source column 3.
        for (int y = 0; y < dh; y++) {
            int sy = y * sh / dh;
            for (int x = 0; x < dw; x++) {
                dst[y * dw + x] = src[sy * sw + x * sw / dw];
            }
        }
        // The chroma plane begins after the luma plane in both arrays; each of the dh/2 chroma
        // rows holds dw/2 V,U pairs, copied together so the two stay matched.
        int su = sw * sh;
        int du = dw * dh;
        for (int y = 0; y < dh / 2; y++) {
            int sy = y * sh / dh;
            for (int x = 0; x < dw / 2; x++) {
                int sx = x * sw / dw;
                dst[du + y * dw + 2 * x] = src[su + sy * sw + 2 * sx];
                dst[du + y * dw + 2 * x + 1] = src[su + sy * sw + 2 * sx + 1];
            }
        }
    }

    /** Releases the manager (closing the camera); the next getInstance makes a new one. */
    public synchronized void release() {
        closeCamera();
        previewCallBack = null;
        sizeListener = null;
        // Locks the class like getInstance, and clears the instance only if it is still this one,
        // so releasing an old manager late leaves a newer one in place.
        synchronized (MyCameraManager.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    /** Sets the zoom; false when the camera cannot zoom or the value is out of range. */
    public synchronized boolean setZoom(int zoom) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters params = camera.getParameters();
        // Valid zoom values run from 0 to getMaxZoom inclusive.
        if (!params.isZoomSupported() || zoom < 0 || zoom > params.getMaxZoom()) {
            return false;
        }
        params.setZoom(zoom);
        camera.setParameters(params);
        return true;
    }

    /** Switches between the front and back camera, keeping the preview running. */
    public synchronized void switchCamera() {
        front = !front;
        SurfaceTexture texture = surfaceTexture;
        closeCamera();
        // startPreview opens the other facing since front was flipped; without a texture the
        // camera just stays closed until the next startPreview.
        if (texture != null) {
            startPreview(texture);
        }
    }

    /** Stops the preview and closes the camera. */
    public synchronized void closeCamera() {
        if (camera != null) {
            // The callback is detached before stopping and releasing, so frames stop reaching
            // onPreviewFrame first.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public CameraConfig getCameraConfig() {
        return config;
    }

    public boolean isFrontCamera() {
        // Before any camera was looked up, answers from the stored preference.
        return cameraId >= 0 ? helper.isFrontCamera(cameraId) : front;
    }

    public synchronized boolean isFlashSupported() {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        // Flash counts as supported only when torch mode is offered.
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void openTorch() {
        setFlash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void closeTorch() {
        setFlash(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlash(String mode) {
        // isFlashSupported takes the same lock again, which Java's reentrant monitors allow.
        if (camera != null && isFlashSupported()) {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }

    public synchronized boolean isZoomSupported() {
        return camera != null && camera.getParameters().isZoomSupported();
    }

    public synchronized int getMaxZoom() {
        return camera != null && isZoomSupported() ? camera.getParameters().getMaxZoom() : 0;
    }

    public synchronized int getZoom() {
        return camera != null && isZoomSupported() ? camera.getParameters().getZoom() : 0;
    }
}
