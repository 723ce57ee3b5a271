/*
 * Drives a shared camera manager to preview into a SurfaceTexture from the render pipeline, and
 * forwards limited camera frames and host-in engine audio frames to an IVideoRenderItemCallback.
 * The caller calls init with the activity, hands over the texture through setSurface, may set
 * orientation and facing, then calls start. start waits for the display rotation to match the
 * chosen orientation, then configures and opens the preview and reports the video size. stop
 * cancels any pending wait and releases the manager, so the next start fetches a new instance;
 * camera-control calls reach the same manager through this object.
 */
package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import com.bralefen.camera.CameraConfig;
import com.bralefen.camera.CameraHelper;
import com.bralefen.camera.MyCameraManager;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bribenor.FaceUBaseSurface;
import com.qihoo.livecloud.hostin.sdk.event.QHHostinAudioFrameCallback;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.zenvoria.tools.GPFPSLimiter;

import java.lang.ref.WeakReference;
import java.util.Map;

public class CameraLinkRender implements MyCameraManager.OnPreviewCallBack,
        MyCameraManager.PreviewSizeChangeListener, IVideoDoRenderItem,
        IBaseCameraControl, QHHostinAudioFrameCallback {

    private static final String TAG = "CameraLinkRender";
    /**
     * Held weakly so the renderer does not keep the activity alive; start reads the display
     * rotation through it.
     */
    private WeakReference<Activity> activityRef;
    private MyCameraManager cameraManager;
    private CameraConfig cameraConfig;
    private SurfaceTexture surfaceTexture;
    /**
     * Requested facing, pushed to the manager as a preference on each start.
     */
    private boolean frontCamera = true;
    /**
     * Chosen orientation; start compares it with the display rotation, and setLandMode also picks
     * the output size from it.
     */
    private boolean landMode;
    private IVideoRenderItemCallback callback;
    private QHLiveCloudHostInEngine linkEngine;
    /**
     * Created without a looper argument, so start retries are posted to the looper of the thread
     * that built this object.
     */
    private Handler handler = new Handler();
    /**
     * Pending retry of start; kept so stop can cancel it, and reused across retries.
     */
    private Runnable restartRunnable;
    /**
     * Number of 500 ms retries already posted; once it exceeds 5, start goes ahead whatever the
     * rotation.
     */
    private int restartCount = 0;
    /**
     * Consulted once per camera frame in onTargetFrame to decide whether that frame reaches the
     * callback.
     */
    private GPFPSLimiter fpsLimiter = new GPFPSLimiter();

    public void setCallback(IVideoRenderItemCallback callback) {
        this.callback = callback;
    }

    public void setLinkEngine(QHLiveCloudHostInEngine linkEngine) {
        this.linkEngine = linkEngine;
    }

    @Override
    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public Surface setSurface(Surface preSurface, SurfaceTexture surfaceTexture, int width, int height) {
        if (preSurface != null) {
            preSurface.release();
        }
        this.surfaceTexture = surfaceTexture;
        return null;
    }

    @Override
    public void setRenderInfo(RenderItemInfo renderItemInfo) {
        // Only the facing is taken from the render info, and it takes effect at the next start.
        this.frontCamera = renderItemInfo.frontCamera;
    }

    @Override
    public void start() {
        // The manager is looked up lazily and registered for preview size changes; after stop
        // nulls it, the next start repeats this.
        if (cameraManager == null) {
            cameraManager = MyCameraManager.getInstance(activityRef);
            cameraManager.setPreviewSizeChangeListener(this);
        }

        // Without a texture from setSurface there is nothing to preview into, so start does
        // nothing.
        if (cameraManager == null || surfaceTexture == null) {
            return;
        }

        try {
            // The rotation value becomes degrees by times 90: rotation 1 gives 90, and 90 % 180 =
            // 90, so the display counts as landscape, while 0 or 2 counts as portrait. With
            // landMode true, rotation 1 goes ahead and rotation 0 posts a retry. A failure here,
            // such as a collected activity, is caught below, and start then previews without
            // setting the rotation.
            final int rotation = activityRef.get().getWindowManager().getDefaultDisplay().getRotation();
            // Retry later while the screen rotation does not yet match the requested orientation
            if (!(landMode == (rotation * 90 % 180 == 0)) || restartCount > 5) {
                LivingLog.error(TAG, "start land=" + landMode + "  rotation=" + rotation);
                // Going ahead resets the retry state, so a later start waits afresh.
                restartCount = 0;
                restartRunnable = null;
                // The manager receives the display rotation before the preview starts.
                cameraManager.setActivityRotation(rotation);
            } else {
                if (restartRunnable == null) {
                    restartRunnable = new Runnable() {
                        @Override
                        public void run() {
                            start();
                        }
                    };
                }
                // Six retries 500 ms apart are posted before restartCount reaches 6 and the check
                // is bypassed, so start waits about 3 seconds at most.
                restartCount++;
                handler.postDelayed(restartRunnable, 500);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A config from setLandMode is pushed before the preview; without one, the manager's
        // current config is used.
        if (cameraConfig != null) {
            cameraManager.setCameraConfig(cameraConfig);
        }
        cameraManager.setPreferFrontCamera(frontCamera);
        cameraManager.startPreview(surfaceTexture);
        cameraManager.setPreviewCallBack(this);

        // Read back after startPreview so the reported size is what the manager settled on, and
        // kept so the next start passes it back.
        cameraConfig = cameraManager.getCameraConfig();
        if (callback != null) {
            callback.onVideoSizeChanged(cameraConfig.videoWidth, cameraConfig.videoHeight);
        }
    }

    @Override
    public void stop(int purpose) {
        // Cancelling the pending retry keeps a posted start from reopening the camera after stop.
        restartCount = 0;
        if (restartRunnable != null) {
            handler.removeCallbacks(restartRunnable);
            restartRunnable = null;
        }
        closeCameraAndReleaseManager();
    }

    @Override
    public void destroy() {

    }

    @Override
    public int getID() {
        // The identity hash serves as the item ID, so IDs are per instance.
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
        // Muting video only closes the camera and keeps the manager; unmuting goes through the
        // full start path, including the rotation wait.
        if (video) {
            closeCamera();
        } else {
            start();
        }
    }

    @Override
    public void enableAudioVolumeIndication(boolean enable) {

    }

    @Override
    public int getAudioVolumeIndication() {
        return -1;
    }

    @Override
    public void startRecordAudio() {
        // Audio flows only while this object is the engine's frame callback; onAudioFrame then
        // forwards each frame to the callback.
        if (linkEngine != null) {
            linkEngine.setAudioFrameCallback(this);
        }
    }

    @Override
    public void stopRecordAAC() {
        if (linkEngine != null) {
            // Clearing the engine callback ends audio forwarding; with no engine set, both audio
            // calls do nothing.
            linkEngine.setAudioFrameCallback(null);
        }
    }

    @Override
    public void onTargetFrame(byte[] data, int width, int height) {
        // allowFrame() is true for a frame the limiter holds back
        if (callback != null && !fpsLimiter.allowFrame()) {
            callback.onCameraFrame(data, width, height);
        }
    }

    @Override
    public boolean onOriginalFrame(byte[] data, int width, int height) {
        return false;
    }

    @Override
    public void onChange(int width, int height) {

    }

    @Override
    public void onConfigurationChanged() {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {

    }

    @Override
    public IBaseCameraControl getCameraControl() {
        // This object serves as its own camera control, so the control methods below act on the
        // same manager.
        return this;
    }

    @Override
    public int getCameraPreviewWidth() {
        return 0;
    }

    @Override
    public int getCameraPreviewHeight() {
        return 0;
    }

    @Override
    public boolean getFacePointF(PointF[] pointFs, boolean b) {
        return false;
    }

    @Override
    public boolean getFacePointF(FaceUBaseSurface.FaceUFaceInfo[] faceUFaceInfos, boolean b) {
        return false;
    }

    @Override
    public void setFaceFind(int type, boolean open) {

    }

    @Override
    public String getGesture(boolean b) {
        return null;
    }

    @Override
    public void setGestureFind(boolean b) {

    }

    @Override
    public void setCameraControlCallback(ICameraControlCallback iCameraControlCallback) {

    }

    @Override
    public void setMute(boolean isMute) {

    }

    @Override
    public void setBeauty(float v, float v1, float v2, float v3) {

    }

    @Override
    public void setInBackground(boolean inBackground) {

    }

    public void closeCamera() {
        if (cameraManager != null) {
            cameraManager.closeCamera();
        }
    }

    /**
     * Closes the camera, detaches the preview callback, then releases and nulls the manager, so a
     * later start fetches a new instance.
     */
    public void closeCameraAndReleaseManager() {
        closeCamera();
        releaseSurface();
        releaseCameraManager();
    }

    public void releaseSurface() {
        if (cameraManager != null) {
            cameraManager.setPreviewCallBack(null);
        }
    }

    public void releaseCameraManager() {
        if (cameraManager != null) {
            cameraManager.release();
            cameraManager = null;
        }
    }


    @Override
    public boolean isSupportFlash() {
        return isSupportedFlash();
    }

    public boolean isSupportedFlash() {
        if (cameraManager != null) {
            return cameraManager.isFlashSupported();
        }
        return false;
    }

    @Override
    public void switchCamera() {
        // The flag flips even with no manager, so the next start prefers the other side; with a
        // manager the switch happens now.
        frontCamera = !frontCamera;
        if (cameraManager != null) {
            cameraManager.switchCamera();
        }
    }

    @Override
    public void turnOnFlash() {
        if (cameraManager != null) {
            cameraManager.openTorch();
        }
    }

    @Override
    public void turnOffFlash() {
        if (cameraManager != null) {
            cameraManager.closeTorch();
        }
    }

    public boolean hasFrontCamera() {
        return CameraHelper.hasFrontCamera();
    }

    @Override
    public boolean isFrontCamera() {
        // Reports false when no manager exists, whatever frontCamera holds.
        if (cameraManager != null) {
            return cameraManager.isFrontCamera();
        }
        return false;
    }

    @Override
    public boolean isZoomSupported() {
        if (cameraManager != null) {
            return cameraManager.isZoomSupported();
        }
        return false;
    }

    @Override
    public int getMaxZoom() {
        if (cameraManager != null) {
            return cameraManager.getMaxZoom();
        }
        return 0;
    }

    @Override
    public int getZoom() {
        if (cameraManager != null) {
            return cameraManager.getZoom();
        }
        return 0;
    }

    @Override
    public boolean setZoom(int index) {
        if (cameraManager != null) {
            return cameraManager.setZoom(index);
        }
        return false;
    }

    @Override
    public void setLandMode(boolean isLandMode) {
        // Preview stays 1280x720 in both orientations; only the output is swapped, 640x360 for
        // landscape and 360x640 for portrait. The config is applied at the next start.
        landMode = isLandMode;
        if (landMode) {
            setCameraCondfig(1280, 720, 640, 360);
        } else {
            setCameraCondfig(1280, 720, 360, 640);
        }
    }

    /**
     * Creates the config lazily and overwrites only the preview and output sizes. Other fields
     * keep their values.
     */
    public void setCameraCondfig(int previewWidth, int previewHeight, int outWidth, int outHeight) {
        if (cameraConfig == null) {
            cameraConfig = new CameraConfig();
        }
        cameraConfig.previewWidth = previewWidth;
        cameraConfig.previewHeight = previewHeight;

        cameraConfig.outWidth = outWidth;
        cameraConfig.outHeight = outHeight;
    }

    @Override
    public void stopCamera() {
        this.stop(5);
    }

    @Override
    public void onAudioFrame(byte[] audioData, int sampleRates, int numOfChannels,
                             int bitDepth) {
        LivingLog.error(TAG, "onAudioFrame audioDatalen=" + audioData.length + " sampleRate=" + sampleRates + " numOfChannels="
                + numOfChannels + " bitDepth=" + bitDepth);
        if (callback != null) {
            callback.onAudioFrame(audioData, sampleRates, numOfChannels, bitDepth);
        }
    }
}
