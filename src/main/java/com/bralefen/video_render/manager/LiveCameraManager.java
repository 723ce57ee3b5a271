/*
 * Runs one shared camera session for live video. It opens a front or back camera, picks a preview
 * size and shows the preview on a surface texture. While any feature flag or gesture detection
 * asks for frames, it copies each NV21 frame to one background thread. That thread scales the
 * frame down by downsampleFactor, runs the optional gesture detector and the face tracker, turns
 * the landmark points into display coordinates and stores them under pointsSyncLock, where
 * getDrawFace and getFacePoints read them. openCamera2, closeCamera and switchCamera are
 * synchronized on the instance, and the frame thread takes the same lock around face detection, so
 * a tracker is never destroyed while in use.
 */
package com.bralefen.video_render.manager;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.engine.utils.JSONUtils;
import com.gesture.GestureDetect;
import com.gesture.GestureInfo;
import com.bralefen.camera.CameraHelper;
import com.bralefen.cloudcontrol.BlackWhiteList;
import com.bralefen.env.AppEnvLite;
import com.bralefen.jni.LibYuv;
import com.bralefen.live.camera.CameraOrientationManager;
import com.bralefen.utils.ToastUtils;
import com.welsatix.cocos2dx.gesture.MTGestureInfo;
import com.bribenor.FaceUBaseSurface;
import com.qihoo.faceapi.QhFaceApi;
import com.qihoo.faceapi.util.QhFaceInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receives raw preview frames as the camera's PreviewCallback and device orientation updates as
 * the orientation listener; getInstance keeps one process-wide instance and reports state changes
 * through LiveCameraManagerCallback.
 */
public class LiveCameraManager implements Camera.PreviewCallback,
    CameraOrientationManager.IOrientationListener {

  /**
   * Weak because the manager is held statically through instance; methods that need the activity
   * return early once it is gone.
   */
  private WeakReference<Activity> activityRef;

  private GestureDetect gestureDetect = null;
  /**
   * Five reusable slots, filled by initGestureDetect, into which GestureDetect.getGestures writes
   * its results in getGesturesJson.
   */
  private GestureInfo[] gestureInfos = new GestureInfo[5];

  private static LiveCameraManager instance = null;

  ///////// follow is for camera control /////////////
  public static final int PREVIEW_WIDTH_HD = 1280;
  public static final int PREVIEW_HEIGHT_HD = 720;
  public static final int PREVIEW_WIDTH_SD = 640;
  public static final int PREVIEW_HEIGHT_SD = 480;
  /**
   * Clearing a flag XORs it out of this mask and ANDs the result in, e.g. flags 0x11 with
   * FLAG_BIT_1 cleared gives 0x11 & 0x11111110 = 0x10; each FLAG_BIT constant sets a single bit
   * that this mask contains.
   */
  private static final int ALL_FLAGS_MASK = 0x11111111; // All flags mask
  public static final int FLAG_BIT_1 = 0x1;
  public static final int FLAG_BIT_16 = 0x10;
  public static final int FLAG_BIT_256 = 0x100;
  public static final int FLAG_BIT_4096 = 0x1000;
  public static final int FLAG_BIT_65536 = 0x10000;
  private CameraOrientationManager orientationManager = null;
  /**
   * Latest value from CameraOrientationManager, used with cameraId to compute the frame
   * orientation handed to the gesture detector.
   */
  private int cameraOrientation = 0;
  private static final String LOG_TAG = LiveCameraManager.class.getSimpleName();
  private static final boolean DEBUG_ENABLED = false;
  /**
   * Set once by the static block at the end of the class from Build.MODEL; when true, setFocusMode
   * prefers FOCUS_MODE_AUTO.
   */
  public static boolean useAutoFocus;
  /**
   * One of the Surface.ROTATION_ constants; feeds both displayOffset and
   * CameraHelper.getDisplayOrientation.
   */
  private int activityRotation;
  public int defaultWidth = 504;
  public int defaultHeight = 896;
  public int faceDefaultWidth = 750;
  public int faceDefaultHeight = 668;
  private int initialWidth = 360;
  private int initialHeight = 640;
  /**
   * Chosen by choosePreviewSize and kept across reopens, so a size the new camera also supports is
   * reused; zero means none chosen yet.
   */
  public int previewWidth = 0;
  public int previewHeight = 0;
  /**
   * Degrees last passed to Camera.setDisplayOrientation; the frame thread derives the detection
   * rotation from it.
   */
  private int cameraRotationDisplay = 0;
  private int unusedWidth = 0;
  private int unusedHeight = 0;
  private int targetWidth = defaultWidth;
  private int targetHeight = defaultHeight;
  private Camera camera = null;
  /**
   * Set true in openCamera2 only after setDisplayOrientation succeeds, and set false by
   * closeCamera; the callback helpers and the frame thread check it to stop work on a closing
   * camera.
   */
  private AtomicBoolean previewing = new AtomicBoolean(false);
  /**
   * -1 until the first open; after that the same id is reopened, and switchCamera flips it.
   */
  private int cameraId = -1;
  private boolean flashSupported = false;
  private CameraHelper cameraHelper = null;
  private List<Camera.Size> previewSizes = null;
  private boolean torchOn = false;
  private SurfaceTexture previewTexture = null;
  /**
   * Last face state reported through onFaceDetectChanged; it starts true, and with lastFaceTime
   * still 0 the first frame without a face is reported as lost right away.
   */
  private AtomicBoolean faceDetected = new AtomicBoolean(true);
  /**
   * Bitwise OR of the FLAG_BIT values currently requested; while it is non-zero, or gestures are
   * enabled, frames are processed.
   */
  private int cameraRequestFlags = 0;
  private boolean preferFrontCamera = true;
  private int orientationMode = 1;
  private boolean mirrored = false;

  /**
   * 360 minus the display rotation in degrees, e.g. ROTATION_90 gives 270 and ROTATION_0 gives
   * 360.
   */
  int displayOffset = 0;


  /////////////// callback ///////////////
  private int lastPreviewWidth = 0;
  private int lastPreviewHeight = 0;
  /**
   * Raised when the preview size differs from the last one seen, telling the frame thread to
   * reallocate rotatedBuffer; it starts true so the first frame allocates it.
   */
  boolean sizeChanged = true;

  /**
   * When true, frames arrive in the three buffers queued by startPreviewCallback, and each must be
   * handed back with addCallbackBuffer or the camera runs out of buffers and stops delivering.
   */
  boolean useCallbackBuffer = true;
  /**
   * Private copy of the newest frame, so the camera buffer can be returned at once while the frame
   * thread still reads the data.
   */
  byte[] previewBuffer;
  /**
   * Downscaled NV21 frame of (previewWidth / downsampleFactor) x (previewHeight /
   * downsampleFactor) pixels that both detectors read.
   */
  byte[] rotatedBuffer = null;


  /**
   * Frames handed to frameExecutor and not yet finished; while this is above zero, onPreviewFrame
   * drops new frames instead of overwriting previewBuffer.
   */
  private AtomicInteger pendingFrames = new AtomicInteger(0);
  ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(1);

  /////////////// performance related ////////////////
  private long lastFrameTime = 0l;
  private long lastFaceTime = 0l;

  /**
   * Each side of the frame is divided by this before detection, e.g. 1280x720 becomes 320x180;
   * detected point coordinates stay in that reduced space.
   */
  private int downsampleFactor = 4;

  ///////////// real time face points /////////////
  private boolean mouthOpen;
  /**
   * Tells getDefaultFacePoints to rebuild the fallback points; set when the size changes and when
   * the camera is switched.
   */
  private boolean needPointsUpdate = true;
  private Object pointsSyncLock = new Object();
  /**
   * True when facePoints holds landmarks from the latest frame that had a face; cleared when a
   * frame finds none or the camera stops, which makes getFacePoints fall back.
   */
  private AtomicBoolean pointsDirty = new AtomicBoolean(false);
  /**
   * Published copy of the landmarks, guarded by pointsSyncLock; allocated once with MAX_POINTS
   * entries and read by getFacePoints.
   */
  private PointF[] facePoints = null;
  private PointF[] originalPoints = null;
  private PointF[] defaultFacePossionPoints = null;
  private long lastTime = 0;
  private boolean flag = false;
  private QhTracker faceTracker = null;
  /**
   * Milliseconds a face may be missing before the loss is reported; see updateFaceState.
   */
  private long faceTimeout = 1500;
  private LiveCameraManagerCallback callback = null;
  /**
   * Three head angles from the last detected face, copied to mAngleX, mAngleY and mAngleZ in
   * getDrawFace.
   */
  private float[] face3DAttrs = new float[3];

  //手势
  private AtomicBoolean gestureEnabled = new AtomicBoolean(false);


  /**
   * Thin wrapper over the QhFaceApi native detector: init must run before detection and destroy
   * frees it, and each detect call returns the first face found or null.
   */
  public static class QhTracker {

    public void init() {
      // Loads the detector from the path given by AppEnvLite.getDyloadPath(); the second argument
      // is passed unchanged.
      QhFaceApi.qhFaceDetectInit(AppEnvLite.getDyloadPath(), 1);
      if (AppEnvLite.isDebug) {
        QhFaceApi.setLogable(true);
      }
    }

    public void destroy() {
      QhFaceApi.qhFaceDetectDestroy();
    }

    /**
     * Passes -1 as the rotation argument.
     */
    public QhFaceInfo detectFaces(byte[] data, int w, int h) {
      QhFaceInfo[] pFaceArray = QhFaceApi.faceDetectYUV(data, w, h, -1);
      return pFaceArray != null && pFaceArray.length > 0 ? pFaceArray[0] : null;
    }

    /**
     * Translates a rotation in degrees into the detector's own code: 0 stays 0, 90 becomes 3, 180
     * becomes 2, and 270 or any other value becomes 1.
     */
    public QhFaceInfo detectFacesWithRotation(byte[] data, int w, int h, int rotation) {
      int rot;
      switch (rotation) {
        case 0:
          rot = 0;
          break;
        case 90:
          rot = 3;
          break;
        case 180:
          rot = 2;
          break;
        case 270:
          rot = 1;
          break;
        default:
          rot = 1;
          break;
      }
      QhFaceInfo[] pFaceArray = QhFaceApi.faceDetectYUV(data, w, h,
          rot);
      return pFaceArray != null && pFaceArray.length > 0 ? pFaceArray[0] : null;
    }
  }

  /**
   * Lazily creates the shared instance and initialises LibYuv along with it; a null or finishing
   * activity yields null only while no instance exists, and after that the existing instance is
   * returned whatever activity is passed.
   */
  public static LiveCameraManager getInstance(Activity activity) {
    if (instance == null && activity != null) {
      if (activity == null || activity.isFinishing()) {
        return null;
      }
      instance = new LiveCameraManager(activity);
      LibYuv.init();
    }
    return instance;
  }

  /**
   * Registers for orientation changes; the orientation manager is only enabled once openCamera2
   * runs.
   */
  public LiveCameraManager(Activity activity) {
    this.activityRef = new WeakReference<Activity>(activity);
    if (activity != null) {
      orientationManager = new CameraOrientationManager(activity.getApplicationContext());
      orientationManager.setOrientationListener(this);
    }
  }

  /**
   * Drops the shared instance, uninitialises LibYuv and releases the gesture detector; it does not
   * close the camera.
   */
  public void release() {
    LibYuv.uninit();
    releaseGestureDetect();
    if (instance != null) {
      instance = null;
    }
    if (activityRef != null) {
      activityRef = null;
    }
  }

  /**
   * Turns one feature bit on or off, then registers or removes the preview callback to match, so
   * frame processing runs only while something needs it.
   */
  public void updateCameraFlag(int flag, boolean enable) {
    if (enable) {
      cameraRequestFlags = cameraRequestFlags | flag;
    } else {
      cameraRequestFlags = cameraRequestFlags & (ALL_FLAGS_MASK ^ flag);
    }
    updatePreviewCallback();
  }

  private void updatePreviewCallback() {
    if (isCameraActive()) {
      startPreviewCallback();
    } else {
      stopPreviewCallback();
    }
  }

  /**
   * Frames are wanted while any feature bit is set or gesture detection is on.
   */
  private synchronized boolean isCameraActive() {
    return cameraRequestFlags != 0 || gestureEnabled.get();
  }


  public void setPreferFrontCamera(boolean preferFront) {
    this.preferFrontCamera = preferFront;
  }

  public void setOrientationMode(int mode) {
    this.orientationMode = mode;
  }


  public void setMirrored(boolean mirror) {
    this.mirrored = mirror;
  }

  public int getPreviewWidth() {
    return previewWidth;
  }

  public int getPreviewHeight() {
    return previewHeight;
  }

  ///////////////////// follow is for camera control ///////////////////////

  public void setDisplayRotation(int rotation) {
    // Returns early once the activity is gone; otherwise stores the rotation, refreshes
    // displayOffset and, when a camera is open, reapplies and reports the display orientation,
    // swallowing any camera error.
    Activity activity = activityRef.get();
    if (activity == null) {
      return;
    }

    activityRotation = rotation;
    updateDisplayOffset();

    if (cameraHelper != null && camera != null) {
      try {
        cameraRotationDisplay = CameraHelper.getDisplayOrientation(cameraId, rotation);
        camera.setDisplayOrientation(cameraRotationDisplay);
        if (callback != null) {
          callback.onDisplayOrientationChanged(cameraRotationDisplay);
        }
      } catch (Throwable e) {

      }
      if (AppEnvLite.isDebug) {
        Log.e("camtrace", "onConfigurationChanged():mCameraRotationDisplay = " + cameraRotationDisplay +
            " activityRotation=" + rotation);
      }
    }
  }

  private void updateDisplayOffset() {
    int offset = 0;
    switch (activityRotation) {
      case Surface.ROTATION_0:
        offset = 0;
        break;
      case Surface.ROTATION_90:
        offset = 90;
        break;
      case Surface.ROTATION_180:
        offset = 180;
        break;
      case Surface.ROTATION_270:
        offset = 270;
        break;
    }
    // A rotation value not matched above leaves offset at 0, so displayOffset becomes 360.
    displayOffset = 360 - offset;
  }

  /**
   * Opens the camera (or keeps the one already open) and configures it; a failed open is retried
   * once after 500 ms while this lock is held. Order matters: previewing is raised before the size
   * is chosen, and startPreviewCallback needs both previewing and the final preview size to size
   * its buffers. If the second open also fails, setDisplayOrientation throws on the null camera,
   * closeCamera runs and onOpenCameraFailed is reported.
   */
  public synchronized void openCamera2() {
    if (AppEnvLite.isDebug) {
      Log.d("camtrace", "LiveCameraManager openCamera");
    }

    Activity activity = activityRef.get();
    if (activity == null) {
      if (AppEnvLite.isDebug) {
        Log.d("camtrace", "LiveCameraManager openCamera activity == null");
      }
      return;
    }

    // Enables orientation tracking for the session and seeds cameraOrientation with the current
    // value before any frame arrives.
    if (orientationManager != null) {
      orientationManager.enable();
      updateDisplayOffset();
      orientationManager.setActivity(activity);
      cameraOrientation = orientationManager.getCurrentOrientation();
    }

    if (camera == null) {
      if (cameraHelper == null) {
        cameraHelper = new CameraHelper();
      }
      // A known id is reopened as is; otherwise the preferred facing is opened and its facing
      // constant is stored as the id.
      if (cameraId != -1) {
        camera = cameraHelper.openCamera(cameraId);
      } else {
        if (preferFrontCamera) {
          camera = cameraHelper.openFrontCamera();
          cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
          camera = cameraHelper.openBackCamera();
          cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
      }

      if (camera == null) {
        try {
          if (AppEnvLite.isDebug) {
            Log.d("camtrace", "LiveCameraManager openCamera error ,once again");
          }
          Thread.sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        if (cameraHelper == null) {
          cameraHelper = new CameraHelper();
        }
        if (cameraId != -1) {
          camera = cameraHelper.openCamera(cameraId);
        } else {
          if (preferFrontCamera) {
            camera = cameraHelper.openFrontCamera();
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
          } else {
            camera = cameraHelper.openBackCamera();
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
          }
        }

      }
      // previewing becomes true only if the display orientation was applied; any exception closes
      // the camera again and falls through to the failure report below.
      try {
        cameraRotationDisplay = CameraHelper.getDisplayOrientation(cameraId, activityRotation);
        camera.setDisplayOrientation(cameraRotationDisplay);
        if (callback != null) {
          callback.onDisplayOrientationChanged(cameraRotationDisplay);
        }
        previewing.set(true);
      } catch (Throwable e) {
        e.printStackTrace();
        closeCamera();
        if (AppEnvLite.isDebug) {
          Log.d("camtrace", "LiveCameraManager openCamera error");
        }
      }

      if (AppEnvLite.isDebug) {
        Log.e(
            LOG_TAG,
            "openCamera():mCameraRotationDisplay = "
                + cameraRotationDisplay);
      }
    }

    if (camera == null) {
      if (callback != null) {
        callback.onOpenCameraFailed();
      }
      return;
    }

    Camera.Parameters params = camera.getParameters();
    // Returns 0 on success after setting previewWidth and previewHeight; any other value means no
    // usable size, so the camera is closed.
    int result = choosePreviewSize(params);

    if (result != 0) {
      closeCamera();
      if (callback != null) {
        callback.onOpenCameraFailed();
      }
      return;
    }

    // Focus is set first with its own setParameters call; then the size and the NV21 format are
    // applied, NV21 being the layout the frame thread and LibYuv read.
    setFocusMode(camera, params);
    params.setPreviewSize(previewWidth, previewHeight);
    params.setPreviewFormat(ImageFormat.NV21);
    camera.setParameters(params);


    // Registers frame callbacks now if a feature bit or gestures already ask for them.
    updatePreviewCallback();

    // Flash support is probed only for the front-facing id; a null mode list throws inside the
    // loop and is treated as unsupported.
    if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      try {
        List<String> flashModes = camera.getParameters().getSupportedFlashModes();
        for (int i = 0; i < flashModes.size(); i++) {
          if (flashModes.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)
              || flashModes.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH)) {
            flashSupported = true;
            break;
          }
        }
      } catch (Throwable t) {
        flashSupported = false;
      }
    }
    // Raises sizeChanged when the chosen size differs from the previous open, so the frame thread
    // reallocates its buffer.
    updatePreviewSizeState();

    if (callback != null) {
      callback.onPreviewSizeChanged(previewWidth, previewHeight, downsampleFactor);
      callback.onCameraOpened();
    }
  }

  /**
   * Stops orientation tracking, clears previewing and the published points, stops and releases the
   * camera and destroys the face tracker; holding this lock keeps the frame thread's detection
   * block from running meanwhile. Camera errors are swallowed so that release is still attempted.
   */
  public synchronized void closeCamera() {
    if (AppEnvLite.isDebug) {
      Log.e("camtrace", "LiveCameraManager closeCamera start");
    }

    if (orientationManager != null) {
      orientationManager.disable();
    }
    previewing.set(false);
    pointsDirty.set(false);
    if (camera != null) {
      try {
        stopPreviewCallback();
        // Skipped on devices that BlackWhiteList flags.
        if (!BlackWhiteList.isLiveVideoNotSetPreviewTexture()) {
          camera.setPreviewTexture(null);
        }
        camera.stopPreview();
      } catch (Throwable t) {

      }
      try {
        camera.release();
      } catch (Throwable t) {

      }
      camera = null;
    }

    if (faceTracker != null) {
      faceTracker.destroy();
      faceTracker = null;
    }

    pointsDirty.set(false);

    // Resets the in-flight count so the first frame of the next session is not dropped by
    // onPreviewFrame.
    if (pendingFrames != null) {
      pendingFrames.set(0);
    }
    if (AppEnvLite.isDebug) {
      Log.e("camtrace", "LiveCameraManager closeCamera end");
    }
  }

  /**
   * Closes the current camera, flips cameraId between the back and front ids from CameraHelper,
   * reopens it and reattaches the last preview texture. If starting the preview fails and recover
   * is false, a toast is shown and switchCamera runs again with recover true, which flips the id
   * once more; a failure on that second run is reported as onOpenCameraFailed.
   */
  public synchronized void switchCamera(boolean recover) {
    Activity activity = activityRef.get();
    if (activity == null || activity.isFinishing()) {
      return;
    }

    if (!CameraHelper.hasFrontCamera()) {
      // The toast says there is no front camera.
      ToastUtils.showToast(activity, "没有前置摄像头");
      return;
    }
    torchOn = false;
    closeCamera();
    if (callback != null) {
      callback.onCameraSwitchStart();
    }
    if (cameraId == CameraHelper.getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)) {
      cameraId = CameraHelper.getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
    } else {
      cameraId = CameraHelper.getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
    }
    previewSizes = null;
    openCamera2();
    if (camera == null) {
      return;
    }
    try {
      if (previewTexture != null) {
        camera.setPreviewTexture(previewTexture);
        camera.startPreview();
      }
    } catch (Throwable t) {

      if (recover) {
        if (callback != null) {
          callback.onOpenCameraFailed();
        }
      } else {
        // The toast says switching cameras ran into a problem.
        ToastUtils.showToast(activity, "摄像头切换出现问题");
        switchCamera(true);
      }
    }
    if (callback != null) {
      callback.onCameraSwitched(isFrontCamera());
    }
    // The fallback points depend on the facing, so they are rebuilt on the next request.
    needPointsUpdate = true;
  }

  /**
   * Reads the modes live from the open camera rather than using the flashSupported field set in
   * openCamera2; auto or torch counts as supported, and no camera or a failed query gives false.
   */
  public boolean isFlashSupported() {
    boolean flashSupported = false;
    if (camera != null) {
      try {
        List<String> flashModes = camera.getParameters().getSupportedFlashModes();
        for (int i = 0; i < flashModes.size(); i++) {
          if (flashModes.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)
              || flashModes.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH)) {
            flashSupported = true;
            break;
          }
        }
      } catch (Throwable t) {
      }
    }
    return flashSupported;
  }

  /**
   * torchOn flips only when the torch is turned off or opens without error; a failed open returns
   * before the callback and leaves torchOn false.
   */
  public void toggleTorch() {
    if (torchOn) {
      if (callback != null) {
        callback.onTorchChanged(false);
      }
      closeTorch();
    } else {
      torchOpenFailed = false;
      openTorch();
      if (torchOpenFailed) {
        return;
      }
      if (callback != null) {
        callback.onTorchChanged(true);
      }
    }
    torchOn = !torchOn;
  }

  public void openTorch() {
    if (camera == null) {
      return;
    }
    try {
      Camera.Parameters parameters = camera.getParameters();
      parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
      camera.setParameters(parameters);
    } catch (Throwable t) {
      torchOpenFailed = true;
      Log.e(LOG_TAG, "open torch failed", t);
    }
  }

  /**
   * Set by openTorch on failure and read by toggleTorch right after the call.
   */
  private boolean torchOpenFailed = false;

  public void closeTorch() {
    if (camera == null) {
      return;
    }
    try {
      Camera.Parameters parameters = camera.getParameters();
      // "off" is the value of Camera.Parameters.FLASH_MODE_OFF.
      parameters.setFlashMode("off");
      camera.setParameters(parameters);
    } catch (Throwable t) {

    }
  }

  public boolean hasFrontCamera() {
    return (!CameraHelper.hasFrontCamera()) ? false : true;
  }

  public boolean isFrontCamera() {
    return cameraHelper != null ? cameraHelper.isFrontCamera(cameraId) : false;
  }

  /**
   * Picks FOCUS_MODE_AUTO only when useAutoFocus is set and the mode is supported, otherwise
   * continuous video, otherwise infinity; if none of these is supported, nothing changes and false
   * is returned.
   */
  private boolean setFocusMode(Camera ca, Camera.Parameters params) {
    List<String> focusModes = params.getSupportedFocusModes();
    if (focusModes == null) {
      return false;
    }
    String focusMode = null;
    if (useAutoFocus && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
      focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
      focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
    } else {
      if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
        focusMode = Camera.Parameters.FOCUS_MODE_INFINITY;
      }
    }
    String previousFocusMode = params.getFocusMode();
    try {
      if (!TextUtils.isEmpty(focusMode)) {
        params.setFocusMode(focusMode);
        ca.setParameters(params);
        return true;
      }
    } catch (Exception exception) {
      // On failure, the parameter object's focus mode is put back to the value it had before, and
      // the method returns false.
      params.setFocusMode(previousFocusMode);
    }
    return false;
  }

  /**
   * Compares against the size seen at the last open, so sizeChanged is raised only on a real
   * change.
   */
  private void updatePreviewSizeState() {
    if (lastPreviewHeight != previewHeight || lastPreviewWidth != previewWidth) {
      sizeChanged = true;
      lastPreviewWidth = previewWidth;
      lastPreviewHeight = previewHeight;
    }
  }

  /**
   * Keeps the current size if the camera supports it exactly; otherwise prefers 1280x720, then
   * 640x480, then the largest 16:9 size. Returns 1 for null parameters, 2 for an empty size list,
   * 1 if no size fits, and 0 otherwise.
   */
  private int choosePreviewSize(Camera.Parameters params) {
    if (params == null) {
      return 1;
    }
    previewSizes = params.getSupportedPreviewSizes();
    if (previewSizes == null || previewSizes.size() <= 0) {
      return 2;
    }

    if (previewWidth != 0 && previewHeight != 0) {
      for (int i = 0; i < previewSizes.size(); i++) {
        Camera.Size ps = previewSizes.get(i);
        if (ps.width == previewWidth && ps.height == previewHeight) {
          return 0;
        }
      }
    }

    boolean hd = false;
    boolean sd = false;

    // The loop stops at 1280x720 but only notes 640x480, so HD wins even when SD is listed first.
    for (int i = 0; i < previewSizes.size(); i++) {
      Camera.Size ps = previewSizes.get(i);
      if (ps.width == LiveCameraManager.PREVIEW_WIDTH_HD
          && ps.height == LiveCameraManager.PREVIEW_HEIGHT_HD) {
        hd = true;
        previewWidth = LiveCameraManager.PREVIEW_WIDTH_HD;
        previewHeight = LiveCameraManager.PREVIEW_HEIGHT_HD;
        break;
      }

      if (ps.width == LiveCameraManager.PREVIEW_WIDTH_SD
          && ps.height == LiveCameraManager.PREVIEW_HEIGHT_SD) {
        sd = true;
      }
    }

    if (hd) {
      return 0;
    }
    if (sd) {
      previewWidth = LiveCameraManager.PREVIEW_WIDTH_SD;
      previewHeight = LiveCameraManager.PREVIEW_HEIGHT_SD;
      return 0;
    }


    Camera.Size choise = null;
    for (int i = 0; i < previewSizes.size(); i++) {
      Camera.Size ps = previewSizes.get(i);
      // Cross-multiplied 16:9 test that avoids division, e.g. 1920x1080: 1920*720 = 1382400 =
      // 1080*1280. A size replaces the current pick only if it is larger on both sides, so between
      // 960x540 and 1920x1080 the latter is chosen.
      if (ps.width * LiveCameraManager.PREVIEW_HEIGHT_HD == ps.height
          * LiveCameraManager.PREVIEW_WIDTH_HD) {
        if (choise == null) {
          choise = ps;
        } else {
          if (ps.width > choise.width && ps.height > choise.height) {
            choise = ps;
          }
        }
      }
    }


    if (choise != null) {
      previewWidth = choise.width;
      previewHeight = choise.height;
      return 0;
    }


    return 1;
  }

  ///////////////////////////////////////////////////////////////////////////////////

  private void startPreviewCallback() {
    // Needs an open, previewing camera; callbackSet keeps the buffers from being queued twice in
    // one session.
    if (camera == null || !previewing.get()) {
      return;
    }
    if (callbackSet) {
      return;
    }
    callbackSet = true;
    if (useCallbackBuffer) {
      camera.setPreviewCallbackWithBuffer(this);
      // Each buffer holds one NV21 frame of width*height*3/2 bytes, e.g. 1280x720 needs 1382400.
      camera.addCallbackBuffer(new byte[previewHeight * previewWidth * 3 / 2]);
      camera.addCallbackBuffer(new byte[previewHeight * previewWidth * 3 / 2]);
      camera.addCallbackBuffer(new byte[previewHeight * previewWidth * 3 / 2]);
    } else {
      camera.setPreviewCallback(this);
    }
  }

  private void stopPreviewCallback() {
    // Reset before the guard so the next startPreviewCallback registers again even when the camera
    // is already gone.
    callbackSet = false;
    if (camera == null || !previewing.get()) {
      return;
    }
    camera.setPreviewCallback(null);
    camera.setPreviewCallbackWithBuffer(null);
    pointsDirty.set(false);
  }

  boolean callbackSet = false;

  @Override
  public void onOrientationChanged(int orientation) {
    this.cameraOrientation = orientation;
  }

  /**
   * Creates and initialises the tracker on the first processed frame; closeCamera destroys it, so
   * each camera session gets a new one.
   */
  public void ensureFaceTracker() {
    if (faceTracker == null) {
      faceTracker = new QhTracker();
      faceTracker.init();
    }
  }

  @Override
  public void onPreviewFrame(final byte[] data, Camera camera) {
    // Runs on the camera's callback thread; the early returns below hand the buffer back to the
    // camera so buffered delivery keeps going.
    if (this.camera == null || data == null) {
      return;
    }
    if (!isCameraActive()) {
      if (useCallbackBuffer) {
        this.camera.addCallbackBuffer(data);
      }
      return;
    }
    ensureFaceTracker();

    // A frame still in flight makes this one be dropped, so processing never queues up behind a
    // slow detector.
    if (pendingFrames.get() > 0) {
      if (useCallbackBuffer) {
        this.camera.addCallbackBuffer(data);
      }
      return;
    }

    // The copy is reused while the frame length stays the same and reallocated when it changes,
    // e.g. after a preview size switch.
    if (previewBuffer == null || data.length != previewBuffer.length) {
      previewBuffer = null;
      previewBuffer = new byte[data.length];
    }
    // Counted before the task is submitted, so a frame arriving meanwhile sees the work as
    // pending.
    pendingFrames.incrementAndGet();
    System.arraycopy(data, 0, previewBuffer, 0, data.length);
    if (useCallbackBuffer && this.camera != null) {
      this.camera.addCallbackBuffer(data);
    }
    // frameExecutor has a single thread, so previewBuffer, rotatedBuffer and the detectors are
    // used by one frame at a time.
    frameExecutor.execute(new Runnable() {
      @Override
      public void run() {
        byte[] buffer = previewBuffer;
        if (buffer == null) {
          pendingFrames.decrementAndGet();
          pointsDirty.set(false);
          return;
        }
        // rotatedBuffer is sized for the downscaled NV21 frame, e.g. 1280x720 with factor 4 gives
        // 180*1280/4*3/2 = 86400 bytes.
        if (rotatedBuffer == null || sizeChanged) {
          rotatedBuffer =
              new byte[previewHeight / downsampleFactor
                  * previewWidth / downsampleFactor * 3 / 2];
          sizeChanged = false;
          needPointsUpdate = true;
        }

        long now = System.currentTimeMillis();
        boolean isFront = false;

        // The detection rotation is the display orientation for the back camera; for the front
        // camera it is used as is when mirrored and turned by 180 degrees otherwise, e.g. 90
        // becomes 270.
        int degree = cameraRotationDisplay;
        if (cameraHelper != null && cameraHelper.isFrontCamera(cameraId)) {
          isFront = true;
          if (mirrored) {
            degree = cameraRotationDisplay % 360;
          } else {
            degree = (cameraRotationDisplay + 180) % 360;
          }
        }
        // Stops if the camera closed while the task waited; otherwise LibYuv writes the
        // scaled-down frame into rotatedBuffer.
        if (!previewing.get()) {
          pendingFrames.decrementAndGet();
          pointsDirty.set(false);
          return;
        }

        //旋转镜像
        LibYuv.turnAndRotation(buffer, previewWidth, previewHeight, rotatedBuffer,
            previewWidth / downsampleFactor,
            previewHeight / downsampleFactor, 0, 0, 1);

        // Read once into a local and rechecked under its lock, so releaseGestureDetect cannot
        // release the detector in the middle of detect.
        final GestureDetect detector = gestureDetect;
        if (gestureEnabled.get() && detector != null) {
          synchronized (detector) {
            if (gestureDetect == detector) {
              detector.setFrameInfo(previewWidth / downsampleFactor,
                  previewHeight / downsampleFactor,
                  CameraHelper.getFrameOrientation(cameraId, cameraOrientation), degree, isFront);
              float threshold = 0.0f;
              detector.detect(rotatedBuffer, threshold, 0.5f, 0.5f, -1);
            }
          }
        }
        now = System.currentTimeMillis();
        QhTracker tracker = faceTracker;
        if (tracker != null) {
          QhFaceInfo info;
          // closeCamera holds this lock while it destroys the tracker and resets pendingFrames, so
          // detection never overlaps it.
          synchronized (LiveCameraManager.this) {
            if (tracker != faceTracker || !previewing.get()) {
              pointsDirty.set(false);
              return;
            }
            info = tracker.detectFacesWithRotation(rotatedBuffer, previewWidth / downsampleFactor,
                previewHeight / downsampleFactor, degree);
          }

          // With no face, the loss goes through the timeout in updateFaceState and the published
          // points are withdrawn.
          if (info == null) {
            if (faceDetected.get()) {
              updateFaceState(false);
            }
            pendingFrames.decrementAndGet();
            pointsDirty.set(false);
            return;
          }
          // A found face is reported at once if it was lost; otherwise only its last-seen time is
          // refreshed.
          if (!faceDetected.get()) {
            updateFaceState(true);
          } else {
            lastFaceTime = System.currentTimeMillis();
          }
          mouthOpen = info.isMouthOpen == 1 ? true : false;
          originalPoints = info.getPointsArray();
          // Points are transformed in place into display space; the front camera passes 1 as the
          // first argument, which leaves them unchanged.
          adjustFacePoints(isFront ? 1 : 0, degree, info, originalPoints,
              mirrored, previewWidth, previewHeight,
              downsampleFactor);
          face3DAttrs[0] = info.attrs_3D[0];
          face3DAttrs[1] = info.attrs_3D[1];
          face3DAttrs[2] = info.attrs_3D[2];

          // The copy into facePoints assumes the tracker returns at most MAX_POINTS points;
          // pointsDirty is raised inside the lock, so readers see a complete set.
          synchronized (pointsSyncLock) {
            if (facePoints == null) {
              facePoints = new PointF[MAX_POINTS];
              for (int i = 0; i < MAX_POINTS; i++) {
                facePoints[i] = new PointF();
              }
            }
            if (originalPoints != null) {
              for (int i = 0; i < originalPoints.length; i++) {
                facePoints[i].x = originalPoints[i].x;
                facePoints[i].y = originalPoints[i].y;
              }
              pointsDirty.set(true);
            } else {
              pointsDirty.set(false);
            }
          }
          pendingFrames.decrementAndGet();
        }
      }
    });
  }


  /**
   * Rotates landmark points in place from the downscaled frame into display space, only when
   * rotation is not 1 (the back camera), and shifts the third 3D angle by the same turn. Mirrored
   * output uses width/downsampleFactor for x, unmirrored uses height, e.g. unmirrored at 90
   * degrees with 1280x720 and factor 4 maps (10, 20) to (180 - 20, 10) = (160, 10).
   */
  public static void adjustFacePoints(int rotation, int degree, QhFaceInfo info, PointF facePoints[],
      boolean mirrored, int width, int height, int downsampleFactor) {
    if (rotation != 1) {
      if (mirrored) {
        switch (degree) {
          case 90:
            info.attrs_3D[2] = (float) (info.attrs_3D[2] - Math.PI / 2);
            for (int i = 0; i < facePoints.length; i++) {
              float x = facePoints[i].x;
              facePoints[i].x = width / downsampleFactor - facePoints[i].y;
              facePoints[i].y = x;
            }
            break;
          case 180:
            info.attrs_3D[2] = (float) (info.attrs_3D[2] + Math.PI);
            for (int i = 0; i < facePoints.length; i++) {
              facePoints[i].x = width / downsampleFactor - facePoints[i].x;
              facePoints[i].y = height / downsampleFactor - facePoints[i].y;
            }
            break;
          case 270:
            info.attrs_3D[2] = (float) (info.attrs_3D[2] + Math.PI / 2);
            for (int i = 0; i < facePoints.length; i++) {
              float x = facePoints[i].x;
              facePoints[i].x = facePoints[i].y;
              facePoints[i].y = height / downsampleFactor - x;
            }
            break;
          // At 0 degrees the points and the angle keep their values.
          case 0:
          default:
            for (int i = 0; i < facePoints.length; i++) {
              facePoints[i].x = facePoints[i].x;
            }
            break;
        }
      } else {
        switch (degree) {
          case 90:
            info.attrs_3D[2] = (float) (info.attrs_3D[2] - Math.PI / 2);
            for (int i = 0; i < facePoints.length; i++) {
              float x = facePoints[i].x;
              facePoints[i].x = height / downsampleFactor - facePoints[i].y;
              facePoints[i].y = x;
            }
            break;
          case 180:
            info.attrs_3D[2] = (float) (info.attrs_3D[2] + Math.PI);
            for (int i = 0; i < facePoints.length; i++) {
              facePoints[i].x = height / downsampleFactor - facePoints[i].x;
              facePoints[i].y = width / downsampleFactor - facePoints[i].y;
            }
            break;
          case 270:
            info.attrs_3D[2] = (float) (info.attrs_3D[2] + Math.PI / 2);
            for (int i = 0; i < facePoints.length; i++) {
              float x = facePoints[i].x;
              facePoints[i].x = facePoints[i].y;
              facePoints[i].y = width / downsampleFactor - x;
            }
            break;
          case 0:
          default:
            for (int i = 0; i < facePoints.length; i++) {
              facePoints[i].x = facePoints[i].x;
            }
            break;
        }
      }
    }
  }
  /**
   * Length of each landmark array used here: facePoints, the default points and the arrays filled
   * by getFacePoints.
   */
  private final static int MAX_POINTS = 95;

  /**
   * Builds fallback landmarks from fixed positions scaled to the current downscaled frame; only
   * entries 39, 45, 51, 57, 66, 71 and 78 are given positions here.
   */
  private void computeDefaultFacePoints() {

    if (defaultFacePossionPoints == null) {
      defaultFacePossionPoints = new PointF[MAX_POINTS];
      for (int i = 0; i < MAX_POINTS; i++) {
        defaultFacePossionPoints[i] = new PointF();
      }
    }

    if (mirrored) {
      // The fixed positions sit on a 160x90 grid scaled to the frame, e.g. 1280x720 at factor 4
      // gives wrate = 1280/640 = 2 and hrate = 720/360 = 2, so entry 39 lands at x = 96.98045 * 2,
      // about 193.96.
      float wrate = previewWidth / (160.0f * downsampleFactor);
      float hrate = previewHeight / (90.0f * downsampleFactor);
      //眉毛
      defaultFacePossionPoints[39].x = 96.98045f * wrate;
      defaultFacePossionPoints[39].y = 36.768097f * hrate;

      defaultFacePossionPoints[45].x = 90.18387f * wrate;
      defaultFacePossionPoints[45].y = 36.525116f * hrate;
      defaultFacePossionPoints[51].x = 80.76038f * wrate;
      defaultFacePossionPoints[51].y = 36.355556f * hrate;
      defaultFacePossionPoints[57].x = 73.83659f * wrate;
      defaultFacePossionPoints[57].y = 36.46944f * hrate;
      //鼻孔
      defaultFacePossionPoints[66].x = 90.85895f * wrate;
      defaultFacePossionPoints[66].y = 44.215195f * hrate;
      defaultFacePossionPoints[71].x = 80.53021f * wrate;
      defaultFacePossionPoints[71].y = 44.147713f * hrate;
      //嘴
      defaultFacePossionPoints[78].x = 85.84371f * wrate;
      defaultFacePossionPoints[78].y = 50.88611f * hrate;
    } else {
      // Unmirrored output is portrait, so x is scaled by hrate and y by wrate, matching the
      // swapped width and height reported in getDrawFace.
      float hrate = previewHeight / (90.0f * downsampleFactor);
      float wrate = previewWidth / (160.0f * downsampleFactor);
      //眉毛
      defaultFacePossionPoints[39].x = 56.663044f * hrate;
      defaultFacePossionPoints[39].y = 74.875465f * wrate;

      defaultFacePossionPoints[45].x = 49.538357f * hrate;
      defaultFacePossionPoints[45].y = 74.72132f * wrate;

      defaultFacePossionPoints[51].x = 38.892017f * hrate;
      defaultFacePossionPoints[51].y = 74.61875f * wrate;

      defaultFacePossionPoints[57].x = 31.77602f * hrate;
      defaultFacePossionPoints[57].y = 74.484604f * wrate;
      //鼻孔
      defaultFacePossionPoints[66].x = 49.886257f * hrate;
      defaultFacePossionPoints[66].y = 84.35812f * wrate;

      defaultFacePossionPoints[71].x = 38.576107f * hrate;
      defaultFacePossionPoints[71].y = 84.14751f * wrate;
      //嘴
      defaultFacePossionPoints[78].x = 44.18642f * hrate;
      defaultFacePossionPoints[78].y = 91.90639f * wrate;
    }

    // For the back camera every point's x is reflected across the downscaled width when mirrored
    // or the height otherwise, e.g. 320 - 193.96 = 126.04.
    if (cameraHelper != null && !cameraHelper.isFrontCamera(cameraId)) {
      if (mirrored) {
        for (int i = 0; i < defaultFacePossionPoints.length; i++) {
          defaultFacePossionPoints[i].x =
              previewWidth / downsampleFactor - defaultFacePossionPoints[i].x;
        }
      } else {
        for (int i = 0; i < defaultFacePossionPoints.length; i++) {
          defaultFacePossionPoints[i].x =
              previewHeight / downsampleFactor - defaultFacePossionPoints[i].x;
        }
      }
    }
  }

  /**
   * Fills only the first entry of infos with the latest landmarks, or with the defaults when
   * isDefault is set, along with frame size, facing, mouth state and head angles; every later
   * entry is marked undetected, so each must be non-null. Returns whether points were written.
   */
  public boolean getDrawFace(FaceUBaseSurface.FaceUFaceInfo infos[], boolean isDefault) {
    if (infos == null) {
      return false;
    }
    FaceUBaseSurface.FaceUFaceInfo ui = infos[0];
    boolean dirty = false;
    if (ui == null) {
      return false;
    }
    if (ui.mFacePoints == null) {
      return false;
    }
    dirty = getFacePoints(ui.mFacePoints, isDefault);
    if (dirty) {
      ui.mDetected = true;
      if (mirrored) {
        // The detection size matches the coordinate space of the points: landscape when mirrored,
        // width and height swapped otherwise.
        ui.mFaceDetWidth = previewWidth / downsampleFactor;
        ui.mFaceDetHeight = previewHeight / downsampleFactor;
      } else {
        ui.mFaceDetWidth = previewHeight / downsampleFactor;
        ui.mFaceDetHeight = previewWidth / downsampleFactor;
      }
      ui.mFrontCamera = isFrontCamera();
      ui.mOpenMouth = mouthOpen;
      ui.mAngleX = face3DAttrs[0];
      ui.mAngleY = face3DAttrs[1];
      ui.mAngleZ = face3DAttrs[2];
      if (AppEnvLite.isDebug) {
        Log.e("camtrace", "getDrawFace = true,mFrontCamera = " + ui.mFrontCamera);
      }
    } else {
      ui.mDetected = false;
      if (AppEnvLite.isDebug) {
        Log.e("camtrace", "getDrawFace = false");
      }
    }
    for (int i = 1; i < infos.length; i++) {
      infos[i].mDetected = false;
    }
    return dirty;
  }

  /**
   * Copies the newest landmarks into p, which must hold at least MAX_POINTS entries; a null first
   * entry makes it allocate all of them. Returns true only when points were written: live points,
   * or the defaults when isDefault is set and no live points exist.
   */
  public boolean getFacePoints(PointF p[], boolean isDefault) {
    if (p == null) {
      p = new PointF[MAX_POINTS];
    }
    if (p[0] == null) {
      for (int i = 0; i < MAX_POINTS; i++) {
        p[i] = new PointF();
      }
    }

    // A cheap check outside the lock, repeated inside because the frame thread may clear the flag
    // in between.
    if (!pointsDirty.get()) {
      return isDefault ? getDefaultFacePoints(p) : false;
    }
    synchronized (pointsSyncLock) {
      if (!pointsDirty.get()) {
        return isDefault ? getDefaultFacePoints(p) : false;
      }
      if (facePoints != null) {
        for (int i = 0; i < facePoints.length; i++) {
          p[i].x = facePoints[i].x;
          p[i].y = facePoints[i].y;
        }
        return true;
      } else {
        return isDefault ? getDefaultFacePoints(p) : false;
      }
    }
  }

  /**
   * Rebuilds the defaults only when needPointsUpdate is set, then copies all MAX_POINTS entries.
   */
  private boolean getDefaultFacePoints(PointF p[]) {
    if (needPointsUpdate) {
      computeDefaultFacePoints();
      needPointsUpdate = false;
    }
    if (defaultFacePossionPoints != null) {
      for (int i = 0; i < defaultFacePossionPoints.length; i++) {
        p[i].x = defaultFacePossionPoints[i].x;
        p[i].y = defaultFacePossionPoints[i].y;
      }
      return true;
    }
    return false;
  }

  /////////////// public interface ///////////////

  public void setPreviewTexture(final SurfaceTexture tex) {
    // Opens the camera first if needed; the texture is remembered only after the preview has
    // started, so switchCamera reattaches one that worked. Errors are printed and otherwise
    // ignored.
    if (camera == null) {
      openCamera2();
    }
    if (tex != null) {
      if (AppEnvLite.isDebug) {
        Log.d(LOG_TAG, "setPreviewTexture " + tex);
      }
      try {
        camera.setPreviewTexture(tex);
        camera.startPreview();
        previewTexture = tex;
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      if (AppEnvLite.isDebug) {
        Log.d(LOG_TAG, "setPreviewTexture  == null");
      }
    }
  }

  public boolean isZoomSupported2() {
    try {
      if (camera != null) {
        return camera.getParameters().isZoomSupported();
      }
    } catch (Exception e) {
    }
    return false;
  }

  public int getMaxZoom2() {
    try {
      if (camera != null) {
        return camera.getParameters().getMaxZoom();
      }
    } catch (Exception e) {
    }
    return 0;
  }

  public int getZoom2() {
    try {
      if (camera != null) {
        return camera.getParameters().getZoom();
      }
    } catch (Exception e) {
    }
    return 0;
  }

  /**
   * Clamps the value into 0..getMaxZoom(), e.g. 50 with a maximum of 30 sets 30; returns false
   * when zoom is unsupported, no camera is open or a call throws.
   */
  public boolean setZoom(int value) {
    try {
      if (camera != null) {
        if (camera.getParameters().isZoomSupported()) {
          if (value < 0) {
            value = 0;
          } else if (value > camera.getParameters().getMaxZoom()) {
            value = camera.getParameters().getMaxZoom();
          }
          Camera.Parameters params = camera.getParameters();
          params.setZoom(value);
          camera.setParameters(params);
          return true;
        }
      }
    } catch (Exception e) {
    }
    return false;
  }

  public void setFaceTimeout(long faceTimeout) {
    this.faceTimeout = faceTimeout;
  }

  public void setCallback(LiveCameraManagerCallback callback) {
    this.callback = callback;
  }

  /**
   * Reports a found face at once but a lost one only after faceTimeout milliseconds without a
   * face, e.g. last seen at 1000 ms and none at 2600 ms with the 1500 ms default gives 1600 >
   * 1500, so the loss is reported. The second test also fires if the clock has gone back by more
   * than the timeout.
   */
  private void updateFaceState(boolean detected) {
    if (faceDetected.get()) {
      if (detected) {
        lastFaceTime = System.currentTimeMillis();
      } else {
        long now = System.currentTimeMillis();
        if (now - lastFaceTime > faceTimeout
            || (lastFaceTime - now) > faceTimeout) {
          if (callback != null) {
            callback.onFaceDetectChanged(detected);
          }
          faceDetected.set(detected);
        }
      }
    } else {
      if (detected) {
        if (callback != null) {
          callback.onFaceDetectChanged(detected);
        }
        faceDetected.set(detected);
        lastFaceTime = System.currentTimeMillis();
      }
    }
  }

  /**
   * Same as the first step of setDisplayRotation, but it leaves the camera's display orientation
   * alone.
   */
  public void setActivityRotation(int rotation) {
    this.activityRotation = rotation;
    updateDisplayOffset();
  }

  /**
   * Turning gestures on also turns on frame callbacks, even when no feature bit is set.
   */
  public void setGestureEnabled(boolean enabled) {
    gestureEnabled.set(enabled);
    updatePreviewCallback();
  }

  /**
   * Builds JSON from the detector's latest results, choosing by camera and mirror mode which of x,
   * mirroredX, y and rotatedY to send; on the unmirrored front camera y becomes 1 - rotatedY. Only
   * types 1 through 14 are kept, and null is returned when gestures are off, no detector exists or
   * nothing qualifies.
   */
  public String getGesturesJson(boolean widthMirror) {
    String ret = null;
    if (gestureEnabled.get() && gestureDetect != null) {
      int gestureNum = gestureDetect.getGestures(gestureInfos);
      if (gestureNum > 0) {
        MTGestureInfo info = new MTGestureInfo();
        for (int i = 0; i < gestureNum; i++) {
          GestureInfo gi = gestureInfos[i];
          float x = 0;
          float y = 0;
          if (isFrontCamera()) {
            if (mirrored) {
              //镜像
              x = widthMirror ? gi.x : gi.mirroredX;
              y = gi.rotatedY;
            } else {
              x = widthMirror ? gi.mirroredX : gi.x;
              y = 1.0f - gi.rotatedY;
            }
          } else {
            x = gi.x;
            y = gi.y;
          }
          if (gi.type > 0 && gi.type < 15) {
            MTGestureInfo.GesturesBean gb = new MTGestureInfo.GesturesBean(gi.type, x, y);
            info.gestures.add(gb);
          }
        }
        if (info.gestures.size() > 0) {
          ret = JSONUtils.toJson(info);
        }
      }
    }
    return ret;
  }

  /**
   * An empty path is ignored and an existing detector is kept; a negative init result discards the
   * new detector, so gestureDetect stays null.
   */
  public void initGestureDetect(String path) {
    if (TextUtils.isEmpty(path)) {
      return;
    }
    if (gestureDetect == null) {
      for (int i = 0; i < gestureInfos.length; i++) {
        gestureInfos[i] = new GestureInfo();
      }
      gestureDetect = new GestureDetect();
      int ret = gestureDetect.init(path);
      if (ret < 0) {
        Log.e(LOG_TAG, "getsture detect init fail");
        gestureDetect = null;
      }
    }
  }

  /**
   * Locking on the detector waits for a detect call running on the frame thread to finish before
   * the release.
   */
  public void releaseGestureDetect() {
    if (gestureDetect != null) {
      synchronized (gestureDetect) {
        if (gestureDetect != null) {
          gestureDetect.release();
          gestureDetect = null;
        }
      }
    }
  }


  /**
   * A single thread, so frames are handled one at a time and in order.
   */
  ExecutorService frameExecutor = Executors.newSingleThreadExecutor();

  static {
    // Decides useAutoFocus once, when the class loads: true for Build.MODEL values containing any
    // listed substring except one excluded model, false for all others.
    if (Build.MODEL.contains("GT-I9505") || Build.MODEL.contains("GT-I9506")
        || Build.MODEL.contains("GT-I9500")
        || Build.MODEL.contains("SGH-I337") || Build.MODEL.contains("SGH-M919")
        || Build.MODEL.contains("SCH-I545") || Build.MODEL.contains("SPH-L720")
        || Build.MODEL.contains("GT-I9508") || Build.MODEL.contains("SHV-E300")
        || Build.MODEL.contains("SCH-R970") || Build.MODEL.contains("SM-N900")
        || Build.MODEL.contains("LG-D801")) {
      if (!Build.MODEL.contains("SM-N9008")) {
        useAutoFocus = true;
      } else {
        useAutoFocus = false;
      }
    } else {
      useAutoFocus = false;
    }
  }
}
