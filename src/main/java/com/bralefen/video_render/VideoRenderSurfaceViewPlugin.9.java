package com.bralefen.video_render;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.engine.logfile.LogManagerLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.view.sticker.Sticker;
import com.bralefen.live.view.sticker.StickerConfig;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.manager.StickerInfo;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.PNGListBaseSurface;
import com.bribenor.PicturesBaseSurface;
import com.bribenor.VideoBaseSurface;
import com.bribenor.WallpaperBaseSurface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Hosts the camera preview plus gift and sticker overlays, drawing each onto the screen, local
 * recording and live targets of one BaseGLRenderer; work on render objects is queued to the GL
 * thread.
 */
public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface {

    private static final String TAG = "VideoRenderSurfaceViewPlugin";
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    private AtomicLong appliedSeq = new AtomicLong(1L);

    private Map<String, Integer> keyIndexMap = new HashMap<>();
    /**
     * Bound to the looper of the thread that constructs the view, so posted listener callbacks run
     * there rather than on the GL thread.
     */
    private Handler mHandler = new Handler();

    private VideoBaseSurface videoSurface;
    private PNGListBaseSurface pngSurface;

    private IVideoRenderListener renderListener;


    private BaseGLRenderer glRenderer = new BaseGLRenderer();

    private SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();

    ICameraControlCallback cameraControlCallback;

    AudioMixer audioMixer;
    /**
     * Fires once per shown gift, after the gift's screenshot time has elapsed since the show
     * started.
     */
    private Runnable bestTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (giftShowListener != null) {
                giftShowListener.onGiftBestTime();
            }
        }
    };

    IGiftShowListener giftShowListener;
    IGiftInfo giftInfo;
    String pendingPath = null;
    private VideoRenderSurfaceViewCallback callback = null;
    /**
     * Starts true so stickers added before any setShowSticker call are visible; read and written
     * on the GL thread.
     */
    AtomicBoolean ready = new AtomicBoolean(true);
    Bitmap bitmap = null;

    @Override
    public void showVideoGift(IGiftInfo config, String playPath, final int flag) {
        this.giftInfo = config;
        final long showBestTime = config.getScreenShottime();

        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                int result;
                // Only one video gift plays at a time; a running one is released before the new
                // surface is built.
                if (videoSurface != null) {
                    glRenderer.releaseBaseSurface(videoSurface); // delete
                    videoSurface = null;
                }
                videoSurface = new VideoBaseSurface();
                result = videoSurface.init(playPath, flag, videoSurfaceListener);
                if (result >= 0) {
                    // The gift must attach to both the screen and the local recording target; if
                    // either attach fails, the surface is released and the failure is reported.
                    if (glRenderer.addBaseRender(videoSurface, glRenderer.getScreenBaseSurface(getTopViewType()), true) == null) {
                        result = -1;
                    } else if (glRenderer.addBaseRender(videoSurface, glRenderer.getLocalBaseSurface(), true) == null) {
                        result = -1;
                    } else {
                        // Portrait only when strictly taller than wide; a square surface counts as
                        // landscape. Example: 720x1280 is portrait.
                        BaseRender.DisplayMode mode = surfaceWidth < surfaceHeight ? BaseRender.DisplayMode.PORTRAIT : BaseRender.DisplayMode.LANDSCAPE;
                        videoSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getTopViewType()), mode, 0, 0, surfaceWidth, surfaceHeight);
                        // The local target uses the recording size, not the view size, so the gift
                        // fills the recorded frame as well.
                        videoSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode, 0, 0, getRecordVideoWidth(), getRecordVideoHeight());
                        refreshRenders();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (giftShowListener != null) {
                                    giftShowListener.onShowStart();
                                }
                            }
                        });
                        // The delay is measured from when the show succeeds on the GL thread, not
                        // from this call.
                        mHandler.postDelayed(bestTimeRunnable, showBestTime);
                        return;
                    }
                }
                // Reached when init returns a negative code or an attach fails; the listener gets
                // that code, or -1 for a failed attach.
                glRenderer.releaseBaseSurface(videoSurface); // delete
                videoSurface = null;
                videoSurfaceListener.onVideoStateChanged(null, -1, result);
            }
        });
    }

    @Override
    public void showPngGift(final IGiftInfo config, String picPath) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "showPngGift: ");
        }

        // Set before queuing so a later call can replace it; the queued task then sees the
        // mismatch and drops this load.
        this.giftInfo = config;
        final long showBestTime = config.getScreenShottime();
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Identity check: another showPngGift may have run after this one was queued, and
                // only the newest gift is shown.
                if (VideoRenderSurfaceViewPlugin.this.giftInfo != config) {
                    if (AppEnvLite.isDebug) {
                        Log.e(TAG, "loadPng success but current giftinfo changed.");
                    }
                    LogManagerLite.getInstance().e("loadPng success but current giftinfo changed.  " + config);
                    return;
                }
                int result;
                // Only one PNG gift plays at a time; the previous one is stopped and released
                // first.
                if (pngSurface != null) {
                    if (AppEnvLite.isDebug) {
                        Log.e(TAG, "loadPng success but current is run png gift, stop it. ");
                    }
                    LogManagerLite.getInstance().e("loadPng success but current is run png gift, stop it.  " + config);
                    glRenderer.releaseBaseSurface(pngSurface);
                    pngSurface = null;
                }
                pngSurface = new PNGListBaseSurface();
                result = pngSurface.init(picPath, 1, picturesSurfaceListener);

                if (result >= 0) {
                    if (glRenderer.addBaseRender(pngSurface, glRenderer.getScreenBaseSurface(getTopViewType()), true) == null) {
                        result = -1;
                    } else if (glRenderer.addBaseRender(pngSurface, glRenderer.getLocalBaseSurface(), true) == null) {
                        result = -1;
                    } else {
                        BaseRender.DisplayMode mode = surfaceWidth < surfaceHeight ? BaseRender.DisplayMode.PORTRAIT : BaseRender.DisplayMode.LANDSCAPE;
                        pngSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getTopViewType()), mode, 0, 0, surfaceWidth, surfaceHeight);
                        pngSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode, 0, 0, getRecordVideoWidth(), getRecordVideoHeight());
                        refreshRenders();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (giftShowListener != null) {
                                    giftShowListener.onShowStart();
                                }
                            }
                        });
                        mHandler.postDelayed(bestTimeRunnable, showBestTime);
                        return;
                    }
                }
                // Same failure path as the video gift: release, then report the code to the
                // pictures listener.
                glRenderer.releaseBaseSurface(pngSurface);
                pngSurface = null;
                picturesSurfaceListener.onPicturesStateChanged(null, -1, result);
            }
        });
    }

    @Override
    public void setBeauty(float beautyLevel, float brightLevel, float toneLevel, float eyeLevel) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setBeauty: ");
        }
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            cameraControl.setBeauty(beautyLevel, brightLevel, toneLevel, eyeLevel);
        }
    }

    IBaseCameraControl cameraControl;

    private IBaseCameraControl getCameraControl() {
        return cameraControl;
    }
    /**
     * Passing null clears the control; the stored callback is attached only to a non-null control.
     */
    void setCameraControl(IBaseCameraControl iBaseCameraControl){
        this.cameraControl = iBaseCameraControl;
        if(this.cameraControl!=null)
            this.cameraControl.setCameraControlCallback(cameraControlCallback);
    }
    @Override
    public int getCameraPreviewWidth() {
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            return cameraControl.getCameraPreviewWidth();
        }
        return 0;
    }

    public void setGestureFind(boolean gestureFind) {
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            cameraControl.setGestureFind(gestureFind);
        }
    }

    @Override
    public int getCameraPreviewHeight() {
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            return cameraControl.getCameraPreviewHeight();
        }
        return 0;
    }

    @Override
    public boolean isZoomSupported() {
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            return cameraControl.isZoomSupported();
        }
        return false;
    }

    @Override
    public int getMaxZoom() {
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            return cameraControl.getMaxZoom();
        }
        return 0;
    }

    @Override
    public int getZoom() {
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            return cameraControl.getZoom();
        }
        return 0;
    }

    @Override
    public boolean setZoom(int zoom) {
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            return cameraControl.setZoom(zoom);
        }
        return false;
    }

    @Override
    public void switchCamera() {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "switchCamera: ");
        }
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            cameraControl.switchCamera();
            // The gesture item's camera state is flipped on the GL thread after the switch is
            // requested. An index of 0 or below leaves the items untouched.
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    int index = indexOfFirstGestureItem();
                    if (index > 0) {
                        RenderItemBaseSurface surface = renderItemSurfaces.get(index);
                        if (surface != null) {
                            surface.toggleCamera();
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean isSupportFlash() {
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            return cameraControl.isSupportFlash();
        }
        return false;
    }

    @Override
    public void turnOnFlash() {
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            cameraControl.turnOnFlash();
        }
    }

    @Override
    public void turnOffFlash() {
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            cameraControl.turnOffFlash();
        }
    }

    @Override
    public boolean isFrontCamera() {
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            return cameraControl.isFrontCamera();
        }
        // With no camera control attached, the front camera is reported.
        return true;
    }

    @Override
    public void onConfigurationChanged() {
        // Forwarded through the handler, so the control sees the change on the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IBaseCameraControl control = getCameraControl();
                if (control != null) {
                    control.onConfigurationChanged();
                }
            }
        });
    }

    @Override
    public void setVideoRenderSurfaceViewCallback(VideoRenderSurfaceViewCallback callback) {
        this.callback = callback;
    }

    ArrayList<StickerInfo> stickerInfos = new ArrayList<>();

    /**
     * Matches by reference, not equals, and skips null entries; returns null when the sticker is
     * unknown. Recreates the list if it was cleared.
     */
    private StickerInfo findStickerInfo(Sticker sticker) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "getStickerInfo: ");
        }
        StickerInfo record = null;
        if (stickerInfos == null) {
            stickerInfos = new ArrayList<>();
        }
        for (int i = 0; i < stickerInfos.size(); i++) {
            StickerInfo temp = stickerInfos.get(i);
            if (temp == null || temp.sticker == null) continue;
            if (temp.sticker == sticker) {
                record = temp;
                break;
            }
        }
        return record;
    }

    @Override
    public void setShowSticker(final boolean is) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setShowSticker: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Stored so stickers added later start with the same visibility.
                ready.set(is);
                if (stickerInfos == null) {
                    return;
                }
                for (int j = stickerInfos.size() - 1; j >= 0; j--) {
                    StickerInfo info = stickerInfos.get(j);
                    if (info == null) continue;
                    //screenBaseSurface liveBaseSurface localBaseSurface

                    if (info.stickerSurface != null) {
                        // Both the sticker and its overlay are toggled on the screen, live and
                        // local targets alike.
                        info.stickerSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(0), is);
                        info.stickerSurface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), is);
                        info.stickerSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), is);
                    }
                    if (info.overlaySurface != null) {
                        info.overlaySurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(0), is);
                        info.overlaySurface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), is);
                        info.overlaySurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), is);
                    }
                }
            }
        });
    }

    @Override
    public void onStickerAdd(final Sticker sticker) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "onStickerAdd: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Adding the same sticker object twice is ignored.
                StickerInfo info = findStickerInfo(sticker);
                if (info != null) {
                    return;
                }
                StickerConfig config = sticker.getConfig();
                RectF mRectF = sticker.getRect();
                // A sticker without config, images or rect is logged and skipped; no StickerInfo
                // is recorded.
                if (config == null || config.imageList == null || mRectF == null) {
                    LogManagerLite.getInstance().writeLog("VideoRenderSurfaceViewPlugin,onStickerAdd error : config == null||config.imageList == null||mRectF == null");
                    return;
                }

                WallpaperBaseSurface w = new WallpaperBaseSurface();
                w.init(config.imageList, config.real_x, config.real_y, 8, 0, new PicturesBaseSurface.PicturesBaseSurfaceListener() {

                    @Override
                    public void onPicturesStateChanged(PicturesBaseSurface surface, int type, int retcode) {
                    }
                });
                StickerInfo info2 = new StickerInfo();
                info2.sticker = sticker;
                info2.stickerSurface = w;

                // height of the camera area; the view height when no camera surface is found
                int headHeight = surfaceHeight;
                if (renderItemSurfaces != null) {
                    int count = renderItemSurfaces.size();
                    for (int i = 0; i < count; i++) {
                        // The first camera surface in SparseArray key order decides the height.
                        RenderItemBaseSurface baseSurface = renderItemSurfaces.valueAt(i);
                        if (isCameraSurface(baseSurface)) {
                            headHeight = baseSurface.getViewportHeight();
                            break;
                        }
                    }
                }

                glRenderer.addBaseRender(w, glRenderer.getScreenBaseSurface(0), true);
                // View rects have their origin at the top, GL viewports at the bottom, so y is
                // flipped. Example: height 1280, bottom 400 gives y 880.
                w.setViewportOnTarget(glRenderer.getScreenBaseSurface(0), BaseRender.DisplayMode.FULL, (int) mRectF.left, (int) (surfaceHeight - mRectF.bottom), (int) mRectF.width(), (int) mRectF.height());
                w.setVisibleOnTarget(glRenderer.getScreenBaseSurface(0), ready.get());

                if (AppEnvLite.isDebug) {
                    Log.d("cxy", "屏幕：w = " + surfaceWidth + ", h = " + surfaceHeight + ",getHeight() = " + getHeight() + ",left = " + mRectF.left + ",bottom = " + (surfaceHeight - mRectF.bottom) + ",宽：" + mRectF.width() + ",高：" + mRectF.height());
                }

                // Scales view pixels to live pixels by width. Example: a 720-wide view and a
                // 360-wide live frame give 0.5.
                float rateLive = 1.0f * getLiveVideoWidth() / surfaceWidth;
                // vertical offset that centers the camera area in the live frame
                int topMargin = (int) (getLiveVideoHeight() - rateLive * headHeight) / 2;
                glRenderer.addBaseRender(w, glRenderer.getLiveBaseSurface(), true);

                // Here y is flipped against headHeight, not surfaceHeight, because the live frame
                // holds only the camera area, offset by topMargin.
                w.setViewportOnTarget(glRenderer.getLiveBaseSurface(),
                        BaseRender.DisplayMode.FULL, (int) (mRectF.left * rateLive), (int) ((headHeight - mRectF.bottom) * rateLive + topMargin),
                        (int) (mRectF.width() * rateLive), (int) (mRectF.height() * rateLive));
                w.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), ready.get());

                if (AppEnvLite.isDebug) {
                    Log.d("cxy", "直播：w = " + getLiveVideoWidth() + ", h = " + getLiveVideoHeight() + ",left = " + mRectF.left * rateLive + ",bottom = " + ((surfaceHeight - mRectF.bottom) * rateLive + topMargin) + ",宽：" + mRectF.width() * rateLive + ",高：" + mRectF.height() * rateLive);
                }

                // Same scaling as the live target, using the recording size.
                float imagerRatio = 1.0f * getRecordVideoWidth() / surfaceWidth;
                topMargin = (int) (getRecordVideoHeight() - imagerRatio * headHeight) / 2;
                glRenderer.addBaseRender(w, glRenderer.getLocalBaseSurface(), true);

                w.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, (int) (mRectF.left * imagerRatio), (int) ((headHeight - mRectF.bottom) * imagerRatio + topMargin),
                        (int) (mRectF.width() * imagerRatio), (int) (mRectF.height() * imagerRatio));
                w.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), ready.get());

                // Recorded only after all three targets are set up, so the duplicate check sees it
                // only once setup is complete.
                stickerInfos.add(info2);
                refreshRenders();

                // type 1: text sticker
                if (sticker.getType() == 1) {
                    onStickerTextChange(sticker);
                }
            }
        });
    }
}
