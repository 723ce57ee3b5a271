/*
 * Drives a hardware camera preview through a RenderManager that draws onto the view's
 * SurfaceTexture and applies beauty effects, face and gesture detection. LiveCameraManager opens
 * the camera and reports preview size, display rotation and face state back through
 * LiveCameraManagerCallback. The renderer is built only by initRender, which runs posted on the
 * handler and needs a surface texture and a known preview size. start, setSurface and
 * onPreviewSizeChanged all schedule it, and the last of these to meet those needs builds it. Once
 * built, its own texture becomes the camera's preview target. stop tears down the camera at once,
 * and stops the renderer on the handler and releases it in the background.
 */
package com.bralefen.video_render;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.camera.CameraHelper;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.manager.LiveCameraManager;
import com.bralefen.video_render.manager.LiveCameraManagerCallback;
import com.bribenor.FaceUBaseSurface;
import com.alberen.base.RenderManager;
import com.alberen.utils.EffectParams;
import com.alberen.utils.PelnotecDetectCb;
import com.alberen.utils.FaceDetectCb;
import com.alberen.utils.RenderErrCb;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 硬件摄像头
 */
class CameraHardRender implements IVideoDoRenderItem, IBaseCameraControl, LiveCameraManagerCallback {

    private static final boolean DEBUG_ENABLED = true;

    private static final String TAG = "CameraHardRender";

    private static final int FRAME_RATE = 15;
    private ICameraControlCallback controlCallback = null;
    /**
     * Weak, so the activity is not held alive; start, setLandMode and onConfigurationChanged read
     * it through get.
     */
    private WeakReference<Activity> activityRef;
    private boolean useFrontCamera = true;
    private boolean forceFaceFind = false;
    private long faceNotFindCallbackTime = 1500;
    private SurfaceTexture surfaceTexture;
    /**
     * Created with the constructing thread's Looper, so initRender and the stop work run on that
     * thread in posting order.
     */
    private Handler handler = new Handler();
    /**
     * Counts the delayed restarts in start; stopRender and a successful start reset it to 0.
     */
    private int retryCount = 0;
    private Runnable retryStart;
    private String gestureModelPath = null;
    private boolean gestureFind = false;
    private boolean audioMode = false;

    private EffectParams effectParams = null;
    private int orientation = 1;

    /**
     * Volatile because start, stop and initRender check it while the background release job holds
     * its old value; it is set only when initRender finishes.
     */
    private volatile RenderManager renderManager = null;
    /**
     * The renderer's own input texture; when it is non-null, start only points the camera at it
     * instead of reopening.
     */
    private SurfaceTexture renderTexture = null;
    private LiveCameraManager cameraManager;
    /**
     * Zero until onPreviewSizeChanged reports a size, and initRender refuses to build the renderer
     * while either is zero.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    private int rotation = 0;
    /**
     * Placeholder stride until onPreviewSizeChanged supplies the camera's value.
     */
    private int previewStride = 4;
    private IVideoRenderItemCallback renderCallback;

    public void setCallback(IVideoRenderItemCallback callback) {
        renderCallback = callback;
    }

    private boolean landMode;

    @Override
    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (AppEnvLite.isDebug) {
            LivingLog.error(TAG, "onSurfaceTextureDestroyed " + surface);
        }
        surfaceTexture = null;
        stopRender(0, surface);
        return true;
    }

    @Override
    public Surface setSurface(Surface surface, SurfaceTexture texture, int width, int height) {
        if (AppEnvLite.isDebug) {
            Log.d("dbg", "setSurface() texture = " + (texture == null));
        }
        // The incoming Surface is released and null is returned, because the renderer draws
        // straight to the SurfaceTexture.
        if (surface != null) {
            surface.release();
        }
        surfaceTexture = texture;
        if (surfaceTexture != null) {
            if (null == renderManager) {
                scheduleInitRender();
            }
        } else {
            stop(0);
        }
        return null;
    }

    @Override
    public void setRenderInfo(RenderItemInfo rendeInfo) {
        this.useFrontCamera = rendeInfo.frontCamera;
        this.forceFaceFind = rendeInfo.isForceFaceFind;
        this.faceNotFindCallbackTime = rendeInfo.faceNotFindCallBackTime;
        this.gestureModelPath = rendeInfo.gestureModelPath;
        this.gestureFind = rendeInfo.isGestureFind;
        this.audioMode = rendeInfo.disableVideo;

        if (AppEnvLite.isDebug) {
            Log.d(TAG, "setRenderInfo() isDefaultFront= " + useFrontCamera + ",mAudioMode = " + audioMode);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void start() {
        // In audio mode neither the camera nor the renderer is started.
        if (audioMode) {
            if (AppEnvLite.isDebug) {
                Log.d(TAG, "start: mAudioMode = true return");
            }
            return;
        }
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "start() isDefaultFront = " + useFrontCamera);
        }
        // The camera manager is made on first use and wired to this object as its callback; later
        // calls only refresh the face flags and timeout.
        if (null == cameraManager) {
            cameraManager = LiveCameraManager.getInstance(activityRef.get());
            if (cameraManager == null) return;
            cameraManager.setCallback(this);
            cameraManager.initGestureDetect(gestureModelPath);
            cameraManager.setGestureEnabled(gestureFind);
        }
        cameraManager.updateCameraFlag(65536, forceFaceFind);
        cameraManager.setFaceTimeout(faceNotFindCallbackTime);
        if (cameraManager == null || surfaceTexture == null) return;

        int rotation = 0;
        try {
            // A Surface.ROTATION_* index, as setActivityRotation takes it; land goes by the angle.
            rotation = activityRef.get().getWindowManager().getDefaultDisplay().getRotation();
            // Index 1 gives 90 % 180 = 90, so land is false; index 0 or 2 gives true.
            boolean land = (rotation * 90 % 180 == 0);
            // While the display's state still matches landMode, start is posted again every 500
            // ms, up to 6 times (about 3 seconds), before it goes on.
            if (landMode == land && retryCount < 6) {
                if (retryStart == null) {
                    retryStart = new Runnable() {
                        @Override
                        public void run() {
                            start();
                        }
                    };
                }
                retryCount++;
                handler.postDelayed(retryStart, 500);
                return;
            }
            LivingLog.error(TAG, "start land=" + landMode + "  rotation=" + rotation);
            retryCount = 0;
            retryStart = null;

        } catch (Exception e) {// 异常处理
            e.printStackTrace();
        }

        cameraManager.setPreferFrontCamera(useFrontCamera);
        // A built renderer means only the camera needs reattaching; otherwise the camera opens and
        // the renderer is scheduled, and it is built once a preview size arrives.
        if (renderTexture != null) {
            cameraManager.setPreviewTexture(renderTexture);
        } else {
            cameraManager.setActivityRotation(rotation);
            cameraManager.openCamera2();
            scheduleInitRender();
        }
    }


    @Override
    public void stop(int flag) {
        stopRender(flag, null);
    }

    /**
     * The camera is closed and the retry cancelled at once; the renderer is detached on the
     * handler, so a pending initRender posted earlier runs first.
     */
    private void stopRender(int flag, SurfaceTexture texture) {

        if (AppEnvLite.isDebug) {
            Log.d(TAG, "stop(" + flag + ")");
        }
        retryCount = 0;
        if (retryStart != null) {
            handler.removeCallbacks(retryStart);
            retryStart = null;
        }
        closeCamera2();
        renderTexture = null;

        // The field is cleared before stop, so later start or initRender calls see no renderer and
        // can build a new one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (renderManager != null) {
                    LivingLog.error(TAG, "stop begin");
                    final RenderManager manager = renderManager;
                    renderManager = null;
                    manager.stop();
                    LivingLog.error(TAG, "stop renderManager.stop()");
                    // The destroyed texture passed in is released only when a renderer existed to
                    // stop.
                    if (texture != null) {
                        if (AppEnvLite.isDebug) {
                            LivingLog.error(TAG, "stop release" + String.valueOf(texture));
                        }
                        texture.release();
                    }
                    // release runs on a JobWorker background task, after stop has run on the
                    // handler thread.
                    JobWorker.submit(new JobWorker.Task<Object>() {
                        @Override
                        public Object doInBackground() {
                            manager.release();
                            LivingLog.error(TAG, "stop renderManager.release()");
                            return super.doInBackground();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setInBackground(boolean inBackground) {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "setInBackground(" + inBackground + ")");
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "setMute(" + mute + ")");
        }
    }

    @Override
    public void muteLocalVideoStream(boolean mute, boolean muteVideo) {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "muteLocalVideoStream(" + mute + "," + muteVideo + ")");
        }
        // Unmuting reruns start, which reopens the camera and schedules the renderer again.
        if (muteVideo) {
            stop(0);
        } else {
            start();
        }
    }

    @Override
    public void stopRecordAAC() {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "stopRecordAAC()");
        }
    }

    public void prepare() {

    }

    @Override
    public void destroy() {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "destroy()");
        }
        // 释放 RenderManager 与相机
        stop(0);
        // Runs after stop(0), so the camera is closed before the manager is released and dropped.
        releaseCamera();
    }

    @Override
    public void switchCamera() {
        if (cameraManager != null) {
            cameraManager.switchCamera(false);
        }
    }

    public void pause() {

    }

    @Override
    public boolean isSupportFlash() {
        if (cameraManager != null) {
            return cameraManager.isFlashSupported();
        }
        return false;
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
        return this;
    }

    /**
     * 关闭相机
     */
    public void closeCamera2() {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "closeCamera()");
        }
        if (cameraManager != null) {
            cameraManager.closeCamera();
        }
    }

    public void releaseCamera() {
        if (cameraManager != null) {
            cameraManager.release();
            cameraManager = null;
        }
        // After this, a later start or setLandMode would read a null reference.
        if (activityRef != null) {
            activityRef = null;
        }
    }

    public void setEnableAudio(boolean enable) {

    }

    public void setVideoEnabled(boolean enable) {

    }

    public void setVolume(int volume) {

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

    @Override
    public boolean getFacePointF(FaceUBaseSurface.FaceUFaceInfo[] track, boolean isYuv) {
        if (cameraManager != null) {
            return cameraManager.getDrawFace(track, isYuv);
        }
        return false;
    }

    @Override
    public boolean getFacePointF(PointF[] pList, boolean isYuv) {
        if (cameraManager != null) {
            return cameraManager.getFacePoints(pList, isYuv);
        }
        return false;
    }

    @Override
    public void setFaceFind(int type, boolean isOpen) {
        if (AppEnvLite.isDebug) {
            Log.d("dbg", "CameraHardRender setFaceFind start");
        }
        if (cameraManager != null) {
            if (AppEnvLite.isDebug) {
                Log.d("dbg", "CameraHardRender setFaceFind type = " + type + ",isOpen = " + isOpen);
            }
            cameraManager.updateCameraFlag(type, isOpen);
        }
    }

    @Override
    public void setBeauty(float white, float smooth, float blush, float baiXi) {
        if (effectParams == null) {
            effectParams = new EffectParams();
        }
        // Values at or below 0.05 or above 1.0 are zeroed and switch their detection flag off;
        // 0.03 becomes 0.0 and 0.5 is kept.
        if (blush > 0.05 && blush <= 1.0f) {
            setFaceFind(16, true);
        } else {
            setFaceFind(16, false);
            blush = 0.0f;
        }
        if (baiXi > 0.05 && baiXi <= 1.0f) {
            setFaceFind(256, true);
        } else {
            setFaceFind(256, false);
            baiXi = 0.0f;
        }
        effectParams.set_effect_param(1, white);
        effectParams.set_effect_param(2, smooth);
        effectParams.set_effect_param(5, blush);
        effectParams.set_effect_param(8, baiXi);
        // The parameters are kept in effectParams, so a renderer built later gets them in
        // initRender.
        effectParams.set_effect_param(0, 0.6f);

        effectParams.set_makeup_mode(1);
        // If the renderer is already built, the new values apply at once.
        if (renderManager != null) {
            renderManager.setEffectParams(effectParams);
        }
    }

    /**
     * Maps rotation 0 to 0, 90 to 3 and 180 to 2; any other value, such as 270, leaves orientation
     * at 1.
     */
    private void updateOrientation() {
        orientation = 1;
        int rotation = this.rotation;
        switch (rotation) {
            case 0:
                this.orientation = 0;
                break;
            case 90:
                this.orientation = 3;
                break;
            case 180:
                this.orientation = 2;
                break;
        }
    }

    @Override
    public void setCameraControlCallback(ICameraControlCallback controlCallback) {
        this.controlCallback = controlCallback;
    }

    @Override
    public String getGesture(boolean detect) {
        if (cameraManager != null) {
            return cameraManager.getGesturesJson(detect);
        }
        return null;
    }

    public boolean hasCamera() {
        return (CameraHelper.hasCamera());
    }

    @Override
    public boolean isFrontCamera() {
        if (cameraManager != null) {
            return cameraManager.isFrontCamera();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged() {
        if (null != cameraManager) {
            cameraManager.setDisplayRotation(activityRef.get().getWindowManager().getDefaultDisplay().getRotation());
        }
    }

    @Override
    public boolean isZoomSupported() {
        if (cameraManager != null) {
            return cameraManager.isZoomSupported2();
        }
        return false;
    }

    @Override
    public int getMaxZoom() {
        if (cameraManager != null) {
            return cameraManager.getMaxZoom2();
        }
        return 0;
    }

    @Override
    public int getZoom() {
        if (cameraManager != null) {
            return cameraManager.getZoom2();
        }
        return 0;
    }

    @Override
    public boolean setZoom(int offset) {
        if (cameraManager != null) {
            return cameraManager.setZoom(offset);
        }
        return false;
    }

    @Override
    public void setGestureFind(boolean find) {
        this.gestureFind = find;
        if (null != cameraManager) {
            cameraManager.setGestureEnabled(find);
        }
    }

    @Override
    public int getCameraPreviewWidth() {
        if (cameraManager != null) {
            return cameraManager.getPreviewWidth();
        }
        return 0;
    }

    @Override
    public int getCameraPreviewHeight() {
        if (cameraManager != null) {
            return cameraManager.getPreviewHeight();
        }
        return 0;
    }

    @Override
    public void setLandMode(boolean land) {
        // Also creates and wires the camera manager if start has not yet done so, so mirroring can
        // be set before the camera opens.
        landMode = land;
        if (cameraManager == null) {
            cameraManager = LiveCameraManager.getInstance(activityRef.get());
            if (cameraManager != null) {
                cameraManager.setCallback(this);
                cameraManager.initGestureDetect(gestureModelPath);
                cameraManager.setGestureEnabled(gestureFind);
            }
        }
        if (cameraManager != null) {
            cameraManager.setMirrored(land);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {
        if (audioMode) {
            return;
        }
        if (null != renderManager) {
            // The renderer is given the stored preview size, not the new view width and height.
            renderManager.change_param(previewWidth, previewHeight, rotation);
        }
        if (cameraManager != null) {
            cameraManager.setPreviewTexture(renderTexture);
        }
    }

    @Override
    public void stopCamera() {
        stop(5);
    }

    public void startRenderer() {
        if (null == renderManager) {
            scheduleInitRender();
        }
    }

    /**
     * Unlike stopRender, this releases at once on the calling thread without calling stop.
     */
    public void releaseRender() {
        if (null != renderManager) {
            RenderManager manager = renderManager;
            renderManager = null;
            manager.release();
        }
    }

    @Override
    public int getID() {
        return 0;
    }

    @Override
    public long getCurrentStreamTime() {
        return 0;
    }

    @Override
    public void startRecordAudio() {

    }

    @Override
    public void onDisplayOrientationChanged(int rotation) {
        // Repeated reports of the same rotation do nothing; a new one updates the renderer,
        // mirroring and reported size.
        if (this.rotation != rotation) {
            this.rotation = rotation;
            if (null != renderManager) {
                renderManager.change_param(previewWidth, previewHeight, this.rotation);
            }
            // A rotation of 0 or 180 sets land mode; 90 or 270 clears it.
            setLandMode((this.rotation % 180) == 0);
            notifyPreviewSize();
        }
    }

    @Override
    public Map<String, Object> getMediaInformation() {
        return null;
    }

    @Override
    public void onPreviewSizeChanged(int width, int height, int stride) {
        LivingLog.error(TAG, "onCameraPreviewSize W=" + width + " h=" + height + " s=" + stride);
        // Only a real change notifies. A built renderer takes the new size; otherwise the renderer,
        // which waits for a preview size, is built now.
        if (previewWidth != width || previewHeight != height || previewStride != stride) {
            previewWidth = width;
            previewHeight = height;
            previewStride = stride;
            notifyPreviewSize();
            if (null != renderManager) {
                renderManager.change_param(previewWidth, previewHeight, rotation);
            } else {
                scheduleInitRender();
            }
        }
    }

    /**
     * Asks the camera manager for the size; in portrait width and height are swapped, so a
     * 1280x720 preview is reported as 720x1280. Nothing is sent until both are positive.
     */
    private void notifyPreviewSize() {
        if (renderCallback != null) {
            int w = getCameraPreviewWidth();
            int h = getCameraPreviewHeight();
            if (w > 0 && h > 0) {
                if (landMode) {
                    renderCallback.onVideoSizeChanged(w, h);
                } else {
                    renderCallback.onVideoSizeChanged(h, w);
                }
            }
        }

    }

    @Override
    public void onFaceDetectChanged(boolean find) {
        if (controlCallback != null) {
            controlCallback.onFaceFind(find);
        }
    }

    /**
     * Lets the renderer pull face points from the camera manager, in non-YUV coordinates.
     */
    private FaceDetectCb faceDetectCallback = new FaceDetectCb() {

        @Override
        public boolean onGetFace(PointF[] pList) {
            if (cameraManager != null) {
                return cameraManager.getFacePoints(pList, false);
            }
            return false;
        }
    };


    /**
     * Posting defers the build to the handler thread, so calls made in a row each re-check in
     * initRender whether a renderer is still needed.
     */
    private void scheduleInitRender() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                initRender();
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void initRender() {
        RenderManager manager = null;
        try {
            // Returning here with no renderer is expected; a later onPreviewSizeChanged or
            // setSurface schedules it again.
            if (previewWidth == 0 || previewHeight == 0 || surfaceTexture == null)
                return;
            if (renderManager != null) return;
            LivingLog.error(TAG, "initRender new RenderManager");
            manager = new RenderManager(renderErrCallback, true, FRAME_RATE);
            manager.setContext(AppEnvLite.getContext());
            LivingLog.error(TAG, "initRender new RenderManager mSurfaceTexture=" + surfaceTexture);
            int result = manager.init(surfaceTexture, previewWidth, previewHeight,
                    rotation, faceDetectCallback, previewStride, null, pelnotecDetectCallback);
            String path = GlobalFunctionsLite.getPrivateDirectory(AppEnvLite.getContext()) + "filter.png";
            File file = new File(path);
            // The filter asset is copied when the file is missing or its length differs from the
            // expected size, so a partial or stale copy is replaced.
            if (!file.exists()) {
                FileUtilsLite.deleteFile(path);
                FileUtilsLite.copyAssetFile(AppEnvLite.getContext(), "filter.png", path);
            } else if (file.length() != 51076) {
                FileUtilsLite.deleteFile(path);
                FileUtilsLite.copyAssetFile(AppEnvLite.getContext(), "filter.png", path);
            }
            manager.setBeautyModelPath(path);
            // A failed init leaves renderManager null, and finally then stops and releases the
            // partly built manager.
            if (result < 0) {
                return;
            }
            manager.open(0, "");
            // The renderer's texture becomes the camera's preview target, so frames flow camera,
            // renderer, then the view's surface.
            renderTexture = manager.getSurfaceTexture();
            if (cameraManager != null) {
                cameraManager.setPreviewTexture(renderTexture);
            }
            if (effectParams != null) {
                if (AppEnvLite.isDebug)
                    Log.d(TAG, "initRender 设置美颜");
                manager.setEffectParams(effectParams);

            }
            // Assigned last, so other methods see only a fully opened renderer; any exception
            // before this leaves it null.
            renderManager = manager;
        } catch (Throwable e) {
            Log.e(TAG, "initRender ", e);
        } finally {
            // Any manager that did not become renderManager, from an early return or an exception,
            // is torn down here.
            if (manager != null && manager != renderManager) {
                manager.stop();
                manager.release();
            }
        }

    }

    private PelnotecDetectCb pelnotecDetectCallback = new PelnotecDetectCb() {
        @Override
        public void onPelnotecDetectBegin(long l) {
            if (AppEnvLite.isDebug) {
                Log.d("dbg", "onPelnotecDetectBegin i_userTime = " + l);
            }
        }


        @Override
        public void onPelnotecDetectEnd() {
            if (AppEnvLite.isDebug) {
                Log.d("dbg", "onPelnotecDetectEnd()");
            }
        }
    };

    /**
     * Render errors are only logged, and shown as a toast on the UI thread in debug builds; the
     * renderer is left as it is.
     */
    private RenderErrCb renderErrCallback = new RenderErrCb() {
        @Override
        public void onErr(final int err, final int extra) {
            Log.e(TAG, "err = " + err + ","
                    + "extra = " + extra, new Exception("logerror"));

            if (AppEnvLite.isDebug) {
                JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                    @Override
                    public void onComplete(Object o) {
                        ToastUtils.showToast(AppEnvLite.getContext(), "err = " + err + "," + "extra = " + extra);
                        super.onComplete(o);
                    }
                });

            }
        }
    };
}
