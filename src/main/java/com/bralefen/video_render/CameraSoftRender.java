/*
 * Runs a camera preview through the android.hardware.Camera API into a SurfaceTexture handed over
 * by setSurface. start opens the camera if needed, caches the supported preview sizes on first
 * use, and picks a preview and output size into a VideoConfig. It then chooses a focus mode and
 * starts an NV21 preview to the texture, with this object as the buffered preview callback. stop
 * releases the camera, so the next start reopens it; most other interface methods have empty
 * bodies or return neutral values.
 */
package com.bralefen.video_render;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.bralefen.env.AppEnvLite;
import com.bralefen.camera.CameraHelper;
import com.bralefen.live.camera.VideoConfig;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CameraSoftRender implements Camera.PreviewCallback, IVideoDoRenderItem {
    private static final String TAG = "CameraSoftRender";
    private WeakReference<Activity> activityRef;
    private Camera camera;
    private int cameraId;
    private boolean preferFrontCamera;
    /**
     * Set once per process by the static block from the device model; decides whether
     * applyFocusMode may pick auto focus.
     */
    private static boolean useAutoFocus;

    private int displayOrientation;
    /**
     * Display rotation passed in through setRotation; combined with cameraId to compute
     * displayOrientation when the camera opens.
     */
    private int rotation;
    private boolean flashSupported;
    private SurfaceTexture surfaceTexture;
    /**
     * False until the first startPreview, which is the only call that may switch to the front
     * camera.
     */
    private boolean started = false;
    /**
     * Preview sizes cached on the first successful open; later starts reuse them without querying
     * the camera.
     */
    private List<Camera.Size> supportedSizes;
    /**
     * Receives the preview and output sizes chosen by chooseVideoSize.
     */
    private VideoConfig videoConfig;
    private CameraHelper cameraHelper;
    private IVideoRenderItemCallback callback;

    public void setCallback(IVideoRenderItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts with camera id 0 and back-camera preference; flash support stays false until
     * openCamera checks it.
     */
    CameraSoftRender() {
        cameraHelper = new CameraHelper();
        videoConfig = new VideoConfig();
        cameraId = 0;
        preferFrontCamera = false;
        displayOrientation = 0;
        rotation = 0;
        flashSupported = false;
    }

    static {
        useAutoFocus = false;
        // The listed model strings turn auto focus on. A model containing SM-N9008 also matches
        // SM-N900 but is left out, so it keeps the other focus modes.
        if (Build.MODEL.contains("GT-I9505")
                || Build.MODEL.contains("GT-I9506")
                || Build.MODEL.contains("GT-I9500")
                || Build.MODEL.contains("SGH-I337")
                || Build.MODEL.contains("SGH-M919")
                || Build.MODEL.contains("SCH-I545")
                || Build.MODEL.contains("SPH-L720")
                || Build.MODEL.contains("GT-I9508")
                || Build.MODEL.contains("SHV-E300")
                || Build.MODEL.contains("SCH-R970")
                || Build.MODEL.contains("SM-N900")
                || Build.MODEL.contains("LG-D801")) {
            if (!Build.MODEL.contains("SM-N9008")) {
                useAutoFocus = true;

            }
        }
    }


    @Override
    public void stop(int purpose) {
        // purpose is not read; each stop calls releaseCamera.
        releaseCamera();
    }

    @Override
    public void start() {
        startPreview();
    }

    @Override
    public Surface setSurface(Surface preSurface, SurfaceTexture surfaceTexture, int width, int height) {
        // Releases the previous Surface and keeps the texture for the next start; no Surface is
        // returned.
        if (preSurface != null) {
            preSurface.release();
        }
        this.surfaceTexture = surfaceTexture;
        return null;
    }

    @Override
    public void setRenderInfo(RenderItemInfo renderItemInfo) {

    }

    @Override
    public void init(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Returns 0 only when no sizes are cached; otherwise it fills videoConfig in tiers and returns
     * 1. An exact 1280x720 wins first, with a 360x640 output.
     */
    private int chooseVideoSize() {
        if ((this.supportedSizes == null) || (this.supportedSizes.size() == 0))
            return 0;
        for (int i = 0; i < this.supportedSizes.size(); i++) {
            Camera.Size size = this.supportedSizes.get(i);
            if ((size.width == 1280) && (size.height == 720)) {
                this.videoConfig.previewWidth = 1280;
                this.videoConfig.previewHeight = 720;
                this.videoConfig.outWidth = 360;
                this.videoConfig.outHeight = 640;
                return 1;
            }
        }
        // Largest 16:9 size
        Camera.Size resultSize = null;
        // The next tier takes the widest exact 16:9 size, tested without division: for 1920x1080,
        // 1920*720 = 1080*1280 = 1382400. On equal widths, the first one found is kept because of
        // the <= test.
        for (int i = 0; i < this.supportedSizes.size(); i++) {
            Camera.Size size = this.supportedSizes.get(i);
            if ((size.width * 720 != size.height * 1280) ||
                    ((resultSize != null) && (size.width <= resultSize.width))) continue;
            resultSize = size;
        }

        if (resultSize != null) {
            this.videoConfig.previewWidth = resultSize.width;
            this.videoConfig.previewHeight = resultSize.height;
            this.videoConfig.outWidth = 360;
            this.videoConfig.outHeight = 640;
            return 1;
        }

        // Without 16:9, the first size at least 640 wide and at most 640 tall is used, with the
        // output swapped to portrait: 640x480 gives an output of 480x640.
        for (int i = 0; i < this.supportedSizes.size(); i++) {
            Camera.Size size = this.supportedSizes.get(i);
            if ((size.width >= 640) && (size.height <= 640)) {
                this.videoConfig.previewWidth = size.width;
                this.videoConfig.previewHeight = size.height;
                this.videoConfig.outWidth = size.height;
                this.videoConfig.outHeight = size.width;
                return 1;
            }
        }
        // Last resort: the first listed size, with the output equal to it.
        Camera.Size size = this.supportedSizes.get(0);

        this.videoConfig.previewWidth = size.width;
        this.videoConfig.previewHeight = size.height;
        this.videoConfig.outWidth = size.width;
        this.videoConfig.outHeight = size.height;

        return 1;
    }

    private boolean startCameraPreview() {
        if (AppEnvLite.isDebug) {
            LivingLog.error(TAG, "StartCameraPreview()");
        }
        // openCamera leaves camera null when opening or setting the display orientation fails,
        // which ends the attempt here.
        openCamera();
        if (this.camera == null) {
            return false;
        }
        Camera.Parameters parameters = this.camera.getParameters();
        // Supported sizes are copied once into a list of their own; a missing or empty list fails
        // the start.
        if ((this.supportedSizes == null) || (this.supportedSizes.size() == 0)) {
            List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
            if (previewSizeList == null) {
                return false;
            }

            this.supportedSizes = new ArrayList<>();
            for (Camera.Size previewSize : previewSizeList) {
                this.supportedSizes.add(previewSize);
            }

            if (this.supportedSizes.size() == 0) {
                return false;
            }
        }

        if (chooseVideoSize() == 0) {
            return false;
        }

        // Focus is set and committed first; the same parameters object then carries the preview
        // size and NV21 format in a second setParameters.
        applyFocusMode(this.camera, parameters);
        parameters.setPreviewSize(this.videoConfig.previewWidth, this.videoConfig.previewHeight);
        parameters.setPreviewFormat(ImageFormat.NV21);
        this.camera.setParameters(parameters);
        // Any failure binding the texture or starting the preview releases the camera and returns
        // false; startPreview does not check the result.
        try {
            this.camera.setPreviewTexture(this.surfaceTexture);
            this.camera.setPreviewCallbackWithBuffer(this);
            this.camera.startPreview();
        } catch (Throwable e) {
            this.camera.release();
            this.camera = null;
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean applyFocusMode(Camera camera, Camera.Parameters parameters) {
        // Without a focus mode list, nothing changes and false is returned.
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes == null) {
            return false;
        }
        String focusMode = null;
        // Preference order is auto (only on the listed models), then continuous-video, then
        // infinity; if none is supported, focusMode stays null and false is returned.
        if ((useAutoFocus) && (supportedFocusModes.contains("auto"))) {
            focusMode = "auto";
        } else if (supportedFocusModes.contains("continuous-video")) {
            focusMode = "continuous-video";
        } else if (supportedFocusModes.contains("infinity")) {
            focusMode = "infinity";
        }
        String previousFocusMode = parameters.getFocusMode();
        try {
            if (!TextUtils.isEmpty(focusMode)) {
                parameters.setFocusMode(focusMode);
                camera.setParameters(parameters);
                return true;
            }
        } catch (Exception e) {
            // Restores the old mode on the parameters object so the later setParameters in
            // startCameraPreview does not resend the rejected mode.
            parameters.setFocusMode(previousFocusMode);
        }

        return false;
    }

    private void openCamera() {
        // Opens only when no camera is held; id -1 means open the back camera through the helper.
        if (this.camera == null) {
            CameraHelper cameraHelper = new CameraHelper();
            if (this.cameraId != -1)
                this.camera = cameraHelper.openCamera(this.cameraId);
            else {
                this.camera = cameraHelper.openBackCamera();
            }
            if (this.camera == null) {
                return;
            }
            try {
                // Display orientation depends on cameraId and the rotation from setRotation; a
                // failure releases the camera, leaving it null.
                this.displayOrientation = CameraHelper.getDisplayOrientation(this.cameraId, this.rotation);
                this.camera.setDisplayOrientation(this.displayOrientation);
            } catch (Throwable e) {
                releaseCamera();
            }
        }
        // Flash support is checked only for camera id 1, also when a camera was already open. Auto
        // or torch in the flash mode list counts as supported; any failure, including a null list
        // or no camera, sets it false.
        if (this.cameraId == 1)
            try {
                Camera.Parameters parameters = this.camera.getParameters();
                List<String> flashList = parameters.getSupportedFlashModes();
                for (int i = 0; i < flashList.size(); i++) {
                    if (flashList.get(i).equalsIgnoreCase("auto") || flashList.get(i).equalsIgnoreCase("torch")) {
                        this.flashSupported = true;
                        break;
                    }
                }
            } catch (Throwable e) {
                this.flashSupported = false;
            }
    }

    public Context getContext() {
        if (this.activityRef != null) {
            // Null when init was not called or the activity has been collected.
            return (Context) this.activityRef.get();
        }
        return null;
    }

    public boolean isFlashSupported() {
        return this.flashSupported;
    }

    private void releaseCamera() {
        if (this.camera != null) {
            // Stopping and releasing sit in separate try blocks so release still runs if
            // stopPreview throws; nulling the field lets openCamera open again.
            try {
                this.camera.setPreviewCallback(null);
                this.camera.stopPreview();
            } catch (Throwable e) {
            }
            try {
                this.camera.release();
            } catch (Throwable e) {
            }
            this.camera = null;
        }
    }

    private void startPreview() {
        // Only the first call may switch cameraId to the front camera; later calls keep the
        // current id.
        if (!this.started) {
            this.started = true;
            if (this.preferFrontCamera) {
                this.cameraId = CameraHelper.getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
            startCameraPreview();
        } else {
            // Later starts also rerun chooseVideoSize on the cached list after the preview has
            // started, refilling videoConfig.
            startCameraPreview();

            chooseVideoSize();
        }
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public int getID() {
        return this.hashCode();
    }

    @Override
    public long getCurrentStreamTime() {
        return 0;
    }

    @Override
    public Map<String, Object> getMediaInformation() {
        return null;
    }

    @Override
    public void muteLocalVideoStream(boolean audio, boolean video) {

    }

    @Override
    public void enableAudioVolumeIndication(boolean enable) {

    }

    @Override
    public int getAudioVolumeIndication() {
        return -1;
    }

    @Override
    public IBaseCameraControl getCameraControl() {
        // No camera control is offered, so callers get null.
        return null;
    }

    @Override
    public void stopCamera() {
        // Delegates to stop, which releases the camera.
        this.stop(5);
    }

    @Override
    public void startRecordAudio() {

    }

    @Override
    public void stopRecordAAC() {

    }


    @Override
    public void setInBackground(boolean inBackground) {

    }

    @Override
    public void setLandMode(boolean isLandMode) {
    }

    @Override
    public void setMute(boolean isMute) {

    }
}
