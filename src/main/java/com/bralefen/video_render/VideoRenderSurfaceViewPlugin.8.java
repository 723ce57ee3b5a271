package com.bralefen.video_render;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.manager.StickerInfo;
import com.welsatix.ogre.base.MTResourceInfoHolder;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.FaceUBaseSurface;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * SurfaceView that composes camera, face effect and gesture layers through one BaseGLRenderer and
 * feeds the screen, local (record) and live targets. Surface changes go through
 * glRenderer.queueEvent, and the UI-side work goes through handler.
 */
public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface {

    private static final String TAG = "VideoRenderSurfaceView2";

    private QHLiveCloudHostInEngine hostInEngine;
    //应用层相关回调
    private RenderRecorderListener recordListener;
    private IVideoAudioVolumeListener audioVolumeListener;
    private FaceUBaseSurface faceUSurface;
    private FaceUBaseSurface faceSurface2;
    IGiftShowListener giftShowListener;
    private MTResourceInfoHolder gestureResourceHolder;
    IGiftInfo currentGiftInfo;
    IBaseCameraControl baseCameraControl;
    ICameraControlCallback cameraControlCallback;
    private IVideoRenderListener renderListener;
    private int surfaceMode = 0;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private List<IVideoRenderItem> renderItems = new ArrayList<>(10);
    private AtomicBoolean released = new AtomicBoolean(false);
    private AtomicLong sequence = new AtomicLong(1L);
    private Map<String, Integer> nameIndexMap = new HashMap<>();
    private Handler handler = new Handler();
    private BaseGLRenderer glRenderer = new BaseGLRenderer();
    private SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();
    private boolean faceUPreferred = false;
    private boolean dirty = false;
    String currentPath = null;
    /**
     * Default live output size, 360x640. It is also the viewport that face surfaces get on the
     * live target.
     */
    private int liveVideoWidth = 360;
    private int liveVideoHeight = 640;
    private Runnable audioVolumeRunnable = null;
    ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
    AtomicBoolean renderEnabled = new AtomicBoolean(true);
    Bitmap cachedBitmap = null;

    @Override
    public int getLiveVideoWidth() {
        return liveVideoWidth;
    }

    @Override
    public int getLiveVideoHeight() {
        return liveVideoHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int curWidth, lastWidth, curHeight;
        lastWidth = this.getMeasuredWidth();
        curWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        curHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "onMeasure lastWidth=" + lastWidth + " curWidth=" + curWidth + " curHeight=" + curHeight);
        }
        // With the width unchanged, the height never shrinks: the larger of the previous and the
        // new height is kept. For example, a 1080x1920 view measured again at 1080x1500 stays
        // 1080x1920. A change in width takes the new size as it is.
        if (lastWidth == curWidth) {
            curHeight = Math.max(this.getMeasuredHeight(), curHeight);
            setMeasuredDimension(curWidth, curHeight);
        } else {
            setMeasuredDimension(curWidth, curHeight);
        }
    }

    @Override
    public void onPause() {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "onPause: ");
        }
        // Items stop their cameras and drop their SurfaceTextures before the EGL context is
        // destroyed, so no texture is left on a context that no longer exists.
        for (IVideoRenderItem item : renderItems) {
            if (item != null) {
                item.stopCamera();
                item.setSurfaceTexture((SurfaceTexture) null);
            }
        }
        glRenderer.destroyEglContext();
    }

    @Override
    public void onResume() {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "onResume: ");
        }
        // The context is created on a later handler pass, not inline. resetBackground runs only
        // after the new context exists.
        handler.post(new Runnable() {
            @Override
            public void run() {
                glRenderer.createEglContext();
                resetBackground();
            }
        });
    }

    @Override
    public void stopCamera() {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "stopCamera: ");
        }
        for (IVideoRenderItem item : renderItems) {
            if (item != null) {
                item.stopCamera();
            }
        }
    }

    @Override
    public int setLiveSurface(SurfaceTexture sf, int width, int height, int fps) {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "setLiveSurface: width = " + width + ",height = " + height + ",frameRate = " + fps);
        }
        if (sf != null) {
            // The buffer size is set before the renderer takes the surface. A null surface is
            // still passed on to the renderer.
            sf.setDefaultBufferSize(width, height);
        }
        return glRenderer.setLiveSurfaceTexture(sf, width, height);
    }

    /**
     * Index of the first item with gesture info, or -1 if there is none. Null entries still count
     * toward the index.
     */
    private int indexOfFirstGestureItem() {
        if (null != renderItems) {
            int index = 0;
            for (IVideoRenderItem gri : renderItems) {
                if (null != gri && gri.getGestureInfo() != null) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    @Override
    public boolean getFacePointF(FaceUFaceInfo faceUFaceInfo, boolean refresh) {
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            // The camera control fills a one-element array. The caller's object is copied into
            // only on success, and true is returned even when that object is null.
            FaceUBaseSurface.FaceUFaceInfo[] faceinfo = new FaceUBaseSurface.FaceUFaceInfo[1];
            faceinfo[0] = new FaceUBaseSurface.FaceUFaceInfo();
            if (cameraControl.getFacePointF(faceinfo, refresh)) {
                if (faceUFaceInfo != null) {
                    faceUFaceInfo.mFaceDetHeight = faceinfo[0].mFaceDetHeight;
                    faceUFaceInfo.mFaceDetWidth = faceinfo[0].mFaceDetWidth;
                    faceUFaceInfo.mFacePoints = faceinfo[0].mFacePoints;
                    faceUFaceInfo.mFrontCamera = faceinfo[0].mFrontCamera;
                }
                return true;
            }
        }
        return false;
    }


    @Override
    public void showFaceU(final String faceUUrl, final IGiftInfo giftInfo, boolean adjust, final int mLightingStrength) {
        // This is written on the caller thread and read later on the GL thread. The lighting
        // strength is passed only when adjust is true, otherwise 0.
        faceUPreferred = adjust;
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "showFaceU: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Any previous face surface is always released first, so an interactive or doodle
                // gift just removes the current effect.
                if (faceUSurface != null) {
                    glRenderer.releaseBaseSurface(faceUSurface);
                    faceUSurface = null;
                }

                if (giftInfo != null && giftInfo.isInteractiveGift()) {
                    return;
                }

                if (giftInfo != null && giftInfo.isDoodleGift()) {
                    return;
                }
                faceUSurface = new FaceUBaseSurface();
                IBaseCameraControl cameraControl = getCameraControl();
                if (cameraControl != null) {
                    // Face finding is turned on before init, and it is turned off again on every
                    // failure path below.
                    cameraControl.setFaceFind(1, true);
                }
                int error_code = faceUSurface.init(faceUUrl, faceUPreferred ? mLightingStrength : 0, faceUSurfaceListener, false, true, false);
                if (error_code >= 0) {
                    // The surface is attached to the screen, local and live targets in this order.
                    // The first failure sets -1 and drops to the cleanup below, which releases the
                    // surface whatever was attached.
                    if (glRenderer.addBaseRender(faceUSurface, glRenderer.getScreenBaseSurface(getCurrentSurfaceType()), true) == null) {
                        error_code = -1;
                    } else if (glRenderer.addBaseRender(faceUSurface, glRenderer.getLocalBaseSurface(), true) == null) {
                        error_code = -1;
                    } else if (glRenderer.addBaseRender(faceUSurface, glRenderer.getLiveBaseSurface(), true) == null) {
                        error_code = -1;
                    } else {
                        // Mirroring follows dirty on the live and local targets only. The screen
                        // target is left unmirrored.
                        faceUSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), dirty);
                        faceUSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), dirty);
                        int viewportX = 0;
                        int viewportY = 0;
                        int viewportWidth = surfaceWidth;
                        int viewportHeight = surfaceHeight;
                        if (renderItemSurfaces != null) {
                            final int size = renderItemSurfaces.size();
                            for (int i = 0; i < size; i++) {
                                final RenderItemBaseSurface item = renderItemSurfaces.valueAt(i);
                                // The first camera surface's viewport wins. Without one, the face
                                // layer covers the whole view.
                                if (isCameraSurface(item)) {
                                    viewportX = item.getViewportX();
                                    viewportY = item.getViewportY();
                                    viewportWidth = item.getViewportWidth();
                                    viewportHeight = item.getViewportHeight();
                                    break;
                                }
                            }
                        }
                        faceUSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getCurrentSurfaceType()),
                                BaseRender.DisplayMode.CLIP, viewportX, viewportY, viewportWidth, viewportHeight);
                        // scale the screen viewport to the recorded video size
                        float factorX = (float) surfaceWidth / getRecordVideoWidth();
                        float factorY = (float) surfaceHeight / getRecordVideoHeight();
                        faceUSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                                (int) (viewportX / factorX), (int) (viewportY / factorY), (int) (viewportWidth / factorX), (int) (viewportHeight / factorY));
                        // The live target always gets the full live frame, whatever the camera
                        // viewport is.
                        faceUSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP,
                                0, 0, getLiveVideoWidth(), getLiveVideoHeight());
                        refreshRenderSurfaces();
                        return;
                    }
                }

                glRenderer.releaseBaseSurface(faceUSurface);
                faceUSurface = null;
                cameraControl = getCameraControl();
                if (cameraControl != null) {
                    cameraControl.setFaceFind(1, false);
                }
                // Failures are reported with a null first argument. The code is -1 when attaching
                // failed, or init's own negative code.
                faceUSurfaceListener.onFaceUStateChanged(null, -1, error_code);
            }
        });
    }

    @Override
    public void showFaceUEffect(final String faceUUrl, final IGiftInfo giftInfo, boolean adjust, final int mLightingStrength) {
        faceUPreferred = adjust;
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "showFaceU: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (faceSurface2 != null) {
                    glRenderer.releaseBaseSurface(faceSurface2);
                    faceSurface2 = null;
                }

                if (giftInfo != null && giftInfo.isInteractiveGift()) {
                    return;
                }

                if (giftInfo != null && giftInfo.isDoodleGift()) {
                    return;
                }

                faceSurface2 = new FaceUBaseSurface();
                IBaseCameraControl cameraControl = getCameraControl();
                if (cameraControl != null) {
                    cameraControl.setFaceFind(1, true);
                }
                int error_code = faceSurface2.init(faceUUrl, faceUPreferred ? mLightingStrength : 0, secondFaceUSurfaceListener, false, true, false);
                if (error_code >= 0) {
                    if (glRenderer.addBaseRender(faceSurface2, glRenderer.getScreenBaseSurface(getCurrentSurfaceType()), true) == null) {
                        error_code = -1;
                    } else if (glRenderer.addBaseRender(faceSurface2, glRenderer.getLocalBaseSurface(), true) == null) {
                        error_code = -1;
                    } else if (glRenderer.addBaseRender(faceSurface2, glRenderer.getLiveBaseSurface(), true) == null) {
                        error_code = -1;
                    } else {
                        faceSurface2.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), dirty);
                        faceSurface2.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), dirty);
                        int viewportX = 0;
                        int viewportY = 0;
                        int viewportWidth = surfaceWidth;
                        int viewportHeight = surfaceHeight;
                        if (renderItemSurfaces != null) {
                            final int size = renderItemSurfaces.size();
                            for (int i = 0; i < size; i++) {
                                final RenderItemBaseSurface item = renderItemSurfaces.valueAt(i);
                                if (isCameraSurface(item)) {
                                    viewportX = item.getViewportX();
                                    viewportY = item.getViewportY();
                                    viewportWidth = item.getViewportWidth();
                                    viewportHeight = item.getViewportHeight();
                                    break;
                                }
                            }
                        }
                        faceSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(getCurrentSurfaceType()),
                                BaseRender.DisplayMode.CLIP, viewportX, viewportY, viewportWidth, viewportHeight);
                        // scale the screen viewport to the recorded video size
                        float factorX = (float) surfaceWidth / getRecordVideoWidth();
                        float factorY = (float) surfaceHeight / getRecordVideoHeight();
                        faceSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                                (int) (viewportX / factorX), (int) (viewportY / factorY), (int) (viewportWidth / factorX), (int) (viewportHeight / factorY));
                        faceSurface2.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP,
                                0, 0, getLiveVideoWidth(), getLiveVideoHeight());
                        refreshRenderSurfaces();
                        return;
                    }
                }

                glRenderer.releaseBaseSurface(faceSurface2);
                faceSurface2 = null;
                cameraControl = getCameraControl();
                if (cameraControl != null) {
                    cameraControl.setFaceFind(1, false);
                }
                secondFaceUSurfaceListener.onFaceUStateChanged(null, -1, error_code);
            }
        });
    }

    @Override
    public int addGestureResInfo(List<GestureTransferInfo> gestureTransferInfo) {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "addGestureResInfo: ");
        }
        if (gestureTransferInfo == null) {
            // A null list clears the held resources, stops gesture finding, closes the layer and
            // returns 1.
            gestureResourceHolder = null;
            setGestureFind(false);
            // 手势参数为空，关闭手势功能
            closeGestureLayer();
            return 1;
        } else {
            setGestureFind(true);
        }
        // Entries build up across calls in the same holder. The whole holder is serialized each
        // time, and even an empty list re-sends it and enables finding.
        if (gestureResourceHolder == null) {
            gestureResourceHolder = new MTResourceInfoHolder();
        }
        for (int i = 0; i < gestureTransferInfo.size(); i++) {
            GestureTransferInfo gi = gestureTransferInfo.get(i);
            // Null entries are skipped.
            if (null != gi) {
                gestureResourceHolder.addResInfo(gi.id, gi.path);
            }
        }
        addGestureResourceInfo(MTResourceInfoHolder.serialInfo(gestureResourceHolder));
        return 0;
    }

    @Override
    public void showGestureAsync() {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "showGestureAsync: ");
        }
        createGestureLayer();
    }

    @Override
    public IVideoRenderRecorder queryRecordInterface() {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "queryRecordInterface: ");
        }
        // Each call returns a new recorder bound to this view.
        VideoRenderRecorder recorder = new VideoRenderRecorder();
        recorder.init(this);
        return recorder;
    }

    @Override
    public void enableAudioVolumeIndication(boolean enable, IVideoAudioVolumeListener l) {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "enableAudioVolumeIndication: ");
        }
        // The listener is replaced on both enable and disable. Disable also clears it.
        this.audioVolumeListener = l;
        if (renderItems != null) {
            for (IVideoRenderItem item : renderItems) {
                if (item != null) {
                    item.enableAudioVolumeIndication(enable);
                }
            }
        }
        // Volume is polled every 500 ms, with the first poll 500 ms after enabling. Enabling again
        // removes the pending poll before posting, so only one chain runs.
        if (enable) {
            if (audioVolumeRunnable == null) {
                audioVolumeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<IVideoAudioVolumeListener.AudioVolumeInfo> list = new ArrayList<>();
                        int value = -1;
                        if (renderItems != null) {
                            for (IVideoRenderItem item : renderItems) {
                                if (item != null) {
                                    value = item.getAudioVolume();
                                    // Items with a negative volume or no item info are left out of
                                    // the report.
                                    if (value < 0) {
                                        continue;
                                    }
                                    RenderItemInfo info = item.getRenderItemInfo();
                                    if (null == info) {
                                        continue;
                                    }

                                    list.add(new IVideoAudioVolumeListener.AudioVolumeInfo(info.uid, value));
                                }
                            }
                        }
                        if (audioVolumeListener != null) {
                            // The callback fires only when at least one item reported.
                            if (list.size() > 0) {
                                audioVolumeListener.onAudioVolumeIndication(list.toArray(new IVideoAudioVolumeListener.AudioVolumeInfo[list.size()]), 0);
                            }
                            // The poll re-posts itself only while a listener is set. Clearing the
                            // listener ends the chain after the current run.
                            handler.postDelayed(audioVolumeRunnable, 500);
                        }
                    }
                };
            } else {
                handler.removeCallbacks(audioVolumeRunnable);
            }
            handler.postDelayed(audioVolumeRunnable, 500);
        } else {
            handler.removeCallbacks(audioVolumeRunnable);
            audioVolumeRunnable = null;
            this.audioVolumeListener = null;
        }
    }

    public IVideoAudioVolumeListener getAudioVolumeListener() {
        return this.audioVolumeListener;
    }

    public RenderRecorderListener getRenderRecorderListener() {
        return this.recordListener;
    }

    public void setRenderRecorderListener(RenderRecorderListener listener) {
        this.recordListener = listener;
    }

    @Override
    public void dismissFaceU(boolean immediate) {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "dismissFaceU: ");
        }
        // Face finding is switched off at once on the caller thread, while the surface release
        // waits for the GL thread.
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            cameraControl.setFaceFind(1, false);
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (faceUSurface != null) {
                    glRenderer.releaseBaseSurface(faceUSurface);
                    faceUSurface = null;
                }
            }
        });
    }

    @Override
    public void dismissFaceUEffect() {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "dismissFaceU: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (faceSurface2 != null) {
                    glRenderer.releaseBaseSurface(faceSurface2);
                    faceSurface2 = null;
                }
            }
        });
    }
}
