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
import com.bribenor.BitmapBaseSurface;
import com.bribenor.FloatHeartSourcesManager;
import com.bribenor.WallpaperBaseSurface;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A SurfaceView that composes stickers, the link PK overlay and float hearts onto the screen, live
 * and local targets of one BaseGLRenderer. In the methods here, every GL surface is created, moved
 * and released inside glRenderer.queueEvent.
 */
public class VideoRenderSurfaceViewPlugin extends SurfaceView implements
        IVideoRenderViewInterface {

    IBaseCameraControl cameraControl;

    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    private List<IVideoRenderItem> renderItems = new ArrayList<>(10);
    private IVideoRenderListener renderListener;
    ICameraControlCallback cameraControlCallback;
    IGiftShowListener giftShowListener;

    IGiftInfo giftInfo;

    private Handler handler = new Handler();

    private BaseGLRenderer glRenderer = new BaseGLRenderer();

    /**
     * These are the surfaces searched for the camera surface whose viewport height drives sticker
     * placement on the live and record targets.
     */
    private SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();

    private BitmapBaseSurface linkPkSurface = null;

    String pendingPath = null;

    /**
     * Starts true. Its value at event time sets the initial visibility of sticker text layers.
     */
    AtomicBoolean ready = new AtomicBoolean(true);

    /**
     * Each entry pairs a sticker with its wallpaper and optional text bitmap surface. The list is
     * changed only inside GL events here.
     */
    ArrayList<StickerInfo> stickerInfos = new ArrayList<>();

    /**
     * This holds the private copy taken in showLinkPk, which the queued event reads.
     */
    Bitmap bitmap = null;

    AudioMixer audioMixer;

    private FloatHeartSourcesManager floatHeartManager = null;

    @Override
    public void onStickerMove(final Sticker sticker) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "onStickerMove: ");
        }
        // The sticker's config and rect are read when the event runs, not at the time of the call.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                StickerInfo info = findStickerInfo(sticker);
                if (info != null) {
                    StickerConfig config = sticker.getConfig();
                    RectF rectF = sticker.getRect();
                    if (config == null || config.imageList == null || rectF == null) {
                        LogManagerLite.getInstance().writeLog("VideoRenderSurfaceViewPlugin,onStickerAdd error : config == null||config.imageList == null||mRectF == null");
                        return;
                    }
                    WallpaperBaseSurface wallpaperSurface= info.wallpaperSurface;
                    BitmapBaseSurface bitmapSurface = info.bitmapSurface;
                    // The live and record mapping uses the camera surface's viewport height when a
                    // camera surface exists, otherwise the view height. The first camera surface
                    // found wins.
                    int height = surfaceHeight;
                    if (renderItemSurfaces != null) {
                        int n = renderItemSurfaces.size();
                        for (int i = 0; i < n; i++) {
                            RenderItemBaseSurface surface = renderItemSurfaces.valueAt(i);
                            if (isCameraSurface(surface)) {
                                height = surface.getViewportHeight();
                                break;
                            }
                        }
                    }
                    // The screen y is the surface height minus the rect bottom, so y counts up
                    // from the bottom edge while the sticker rect counts down from the top.
                    wallpaperSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(0),
                            BaseRender.DisplayMode.FULL, (int) rectF.left,
                            (int) (VideoRenderSurfaceViewPlugin.this.surfaceHeight - rectF.bottom), (int) rectF.width(), (int) rectF.height());
                    if(bitmapSurface!=null){
                        bitmapSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(0),
                                BaseRender.DisplayMode.FULL, (int) rectF.left,
                                (int) (VideoRenderSurfaceViewPlugin.this.surfaceHeight - rectF.bottom), (int) rectF.width(), (int) rectF.height());
                    }
                    // live and record targets are scaled from the view width and centred vertically
                    float rate = getLiveVideoWidth() / (float) VideoRenderSurfaceViewPlugin.this.surfaceWidth;
                    // Worked example with view 720x1280, camera viewport height 1280 and live
                    // 540x1080: rate is 0.75, the offset is (1080 - 960) / 2 = 60, and a rect
                    // bottom of 400 gives y = (1280 - 400) * 0.75 + 60 = 720.
                    wallpaperSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.FULL, (int) (rectF.left * rate), (int) ((height - rectF.bottom) * rate + (int) (getLiveVideoHeight() - height * rate) / 2), (int) (rectF.width() * rate), (int) (rectF.height() * rate));
                    if(bitmapSurface!=null) {
                        bitmapSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.FULL, (int) (rectF.left * rate), (int) ((height - rectF.bottom) * rate + (int) (getLiveVideoHeight() - height * rate) / 2), (int) (rectF.width() * rate), (int) (rectF.height() * rate));
                    }

                    rate = getRecordVideoWidth() / (float) VideoRenderSurfaceViewPlugin.this.surfaceWidth;
                    wallpaperSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, (int) (rectF.left * rate), (int) ((height - rectF.bottom) * rate + (int) (getRecordVideoHeight() - height * rate) / 2), (int) (rectF.width() * rate), (int) (rectF.height() * rate));
                    if(bitmapSurface!=null) {
                        bitmapSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, (int) (rectF.left * rate), (int) ((height - rectF.bottom) * rate + (int) (getRecordVideoHeight() - height * rate) / 2), (int) (rectF.width() * rate), (int) (rectF.height() * rate));
                    }
                }
            }
        });
    }

    @Override
    public void onStickerDelete(final Sticker sticker) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "onStickerDelete: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (stickerInfos != null) {
                    int size = stickerInfos.size();
                    // Walking backwards keeps the indices valid across remove(i). Matching is by
                    // identity, and only the first match from the end is removed.
                    for (int i = size - 1; i >= 0; i--) {
                        StickerInfo info = stickerInfos.get(i);
                        if (info != null && info.sticker != null) {
                            if (info.sticker == sticker) {
                                // Both GL surfaces are released before the entry leaves the list.
                                // After removal nothing references them, so they could no longer
                                // be freed.
                                if(info.wallpaperSurface!=null){
                                    glRenderer.releaseBaseSurface(info.wallpaperSurface);
                                    info.wallpaperSurface = null;
                                }
                                if(info.bitmapSurface!=null){
                                    glRenderer.releaseBaseSurface(info.bitmapSurface);
                                    info.bitmapSurface = null;
                                }
                                stickerInfos.remove(i);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onStickerTextChange(final Sticker sticker) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "onStickerTextChange: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                StickerInfo info = findStickerInfo(sticker);
                if (info != null) {
                    StickerConfig config = sticker.getConfig();
                    RectF rectF = sticker.getRect();
                    if (config == null || config.imageList == null || rectF == null) {
                        LogManagerLite.getInstance().writeLog("VideoRenderSurfaceViewPlugin,onStickerTextChange error : config == null||config.imageList == null||mRectF == null");
                        return;
                    }
                    // The capture happens on the GL thread when the event runs, so it reflects the
                    // sticker text at that moment.
                    Bitmap bitmap = sticker.capture();
                    if (bitmap == null) {
                        LogManagerLite.getInstance().writeLog("VideoRenderSurfaceViewPlugin,onStickerTextChange error : bitmap == null");
                        return;
                    }
                    // The previous text bitmap surface is released first. Each text change would
                    // otherwise add one more bitmap layer on every target.
                    if (info.bitmapSurface != null) {
                        glRenderer.releaseBaseSurface(info.bitmapSurface);
                        info.bitmapSurface = null;
                    }
                    int height = surfaceHeight;
                    if (renderItemSurfaces != null) {
                        int n = renderItemSurfaces.size();
                        for (int i = 0; i < n; i++) {
                            RenderItemBaseSurface surface = renderItemSurfaces.valueAt(i);
                            if (isCameraSurface(surface)) {
                                height = surface.getViewportHeight();
                                break;
                            }
                        }
                    }
                    BitmapBaseSurface bitmapBaseSurface = new BitmapBaseSurface();
                    info.bitmapSurface=bitmapBaseSurface;
                    bitmapBaseSurface.init(bitmap,true);
                    glRenderer.addBaseRender(bitmapBaseSurface,glRenderer.getScreenBaseSurface(0),true);
                    bitmapBaseSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(0),
                            BaseRender.DisplayMode.FULL, (int) rectF.left,
                            (int) (getHeight() - rectF.bottom), (int) rectF.width(), (int) rectF.height());
                    // New text layers start visible only while ready is true.
                    bitmapBaseSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(0), ready.get());

                    float rate = getLiveVideoWidth() / (float) surfaceWidth;
                    glRenderer.addBaseRender(bitmapBaseSurface,glRenderer.getLiveBaseSurface(),true);
                    int liveHeight=(int) (getLiveVideoHeight() - height * rate) / 2;
                    bitmapBaseSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.FULL, (int) (rectF.left * rate), (int) ((height - rectF.bottom) * rate + liveHeight), (int) (rectF.width() * rate), (int) (rectF.height() * rate));
                    bitmapBaseSurface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(),ready.get());

                    rate = getRecordVideoWidth() / (float) VideoRenderSurfaceViewPlugin.this.surfaceWidth;
                    glRenderer.addBaseRender(bitmapBaseSurface,glRenderer.getLocalBaseSurface(),true);
                    int recordHeight=(int) (getRecordVideoHeight() - height * rate) / 2;
                    bitmapBaseSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, (int) (rectF.left * rate), (int) ((height - rectF.bottom) * rate + recordHeight), (int) (rectF.width() * rate), (int) (rectF.height() * rate));
                    bitmapBaseSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(),ready.get());
                    // Without this the layers added above are not applied to the render.
                    applyRenderChanges();
                }
            }
        });
    }

    @Override
    public boolean showLinkPk(final Bitmap bitmap) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "showLinkPk: ");
        }
        if (bitmap != null) {
            // A mutable ARGB_8888 copy is kept, so the caller may recycle its own bitmap after
            // this returns.
            this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                glRenderer.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (linkPkSurface != null) {
                            glRenderer.releaseBaseSurface(linkPkSurface);
                            linkPkSurface = null;
                        }
                        // The field is read when the event runs, not when it was queued. If
                        // showLinkPk is called twice before the GL thread runs, both events draw
                        // the latest copy.
                        Bitmap linkPkBitmap = VideoRenderSurfaceViewPlugin.this.bitmap;
                        if (linkPkBitmap != null && !linkPkBitmap.isRecycled()) {
                            linkPkSurface = new BitmapBaseSurface();
                            linkPkSurface.init(linkPkBitmap, true);

                            glRenderer.addBaseRender(linkPkSurface,glRenderer.getLocalBaseSurface(),true);
                            float rate = getRecordVideoWidth() / (float) linkPkBitmap.getWidth();
                            // The bitmap is scaled to the full record width and ends exactly at
                            // the record height. For example, 360x100 into 720x1280 gives rate 2
                            // and a viewport of (0, 1080, 720, 200). It is added to the local
                            // target only.
                            linkPkSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, 0, getRecordVideoHeight() - (int) (linkPkBitmap.getHeight() * rate), (int) (linkPkBitmap.getWidth() * rate), (int) (linkPkBitmap.getHeight() * rate));
                        }else{
                            LogManagerLite.getInstance().writeLog("VideoRenderSurfaceViewPlugin,showLinkPK mLinkPkBitmap == null||mLinkPkBitmap.isRecycled() ," +(VideoRenderSurfaceViewPlugin.this.bitmap == null));
                        }
                    }
                });
                // True means the work was queued. The GL event can still fail and only log.
                return true;
            } else {
                LogManagerLite.getInstance().writeLog("VideoRenderSurfaceViewPlugin,showLinkPK mLinkPkBitmap == null?" + (this.bitmap == null)+"||mLinkPkBitmap.isRecycled()");
            }
        }
        return false;
    }

    @Override
    public void dismissLinkPk() {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "dismissLinkPk: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (linkPkSurface != null) {
                    glRenderer.releaseBaseSurface(linkPkSurface);
                    linkPkSurface = null;
                }
            }
        });
    }

    @Override
    public void setAudioMode(boolean audioMode) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setAudioMode: ");
        }
        // This runs on the caller's thread, not the GL thread. Null entries are skipped.
        for (IVideoRenderItem renderItem : renderItems) {
            if (renderItem != null) {
                renderItem.setAudioMode(audioMode);
            }
        }
    }

    @Override
    public int getViewWidth() {
        return getWidth();
    }

    @Override
    public int getViewHeight() {
        return getHeight();
    }

    void notifyFirstFrameAvailable(final String from, final int videoRenderType, final String url) {
        // The handler was created with the view, so the listener is called on that thread's
        // looper. The listener is read when the post runs, so one cleared in the meantime is
        // skipped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (renderListener != null) {
                    renderListener.onFirstFrameAvailable(from, videoRenderType, url);
                }
            }
        }, 1);
    }

    void stopLocalEncode() {
        // Queued, so the encoder closes on the GL thread after any render events queued before it.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                glRenderer.closeLocalEncode();
            }
        });
    }

    IVideoRenderListener getRenderListener() {
        return renderListener;
    }

    AudioMixer getAudioMixer() {
        return audioMixer;
    }

    @Override
    public void initFloatHeart(final String[] fileNames) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "initFloatHeart: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Releasing the old manager first means repeated calls replace the float hearts
                // instead of stacking a second set.
                if (floatHeartManager != null) {
                    glRenderer.releaseBaseSurface(floatHeartManager);
                    floatHeartManager = null;
                }
                if (floatHeartManager == null) {
                    floatHeartManager = new FloatHeartSourcesManager();
                    floatHeartManager.init(fileNames, 10, 70, floatHeartListener);
                }
                glRenderer.addBaseSurface(floatHeartManager);
                applyRenderChanges();
            }
        });
    }

    @Override
    public void setShowFloatHeart(final boolean show) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setShowFloatHeart: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // This does nothing until initFloatHeart's event has run. Only the screen target
                // is affected.
                if (floatHeartManager != null) {
                    floatHeartManager.setVisibleOnTarget(glRenderer.getScreenBaseSurface(0), show);
                }
            }
        });
    }

    @Override
    public void addFloatHeart(final int index, final int offsetWidth1, final int offsetHeight1, final int offsetWidth2, final int offsetHeight2, final int offsetWidth3,
                              final int offsetHeight3) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "addFloatHeart: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Hearts are shown on the screen target only. Calls made before initFloatHeart has
                // run are dropped.
                if (floatHeartManager != null) {
                    floatHeartManager.showFloatHeart(index, glRenderer.getScreenBaseSurface(0), offsetWidth1, offsetHeight1,
                            offsetWidth2, offsetHeight2, offsetWidth3, offsetHeight3);
                }
            }
        });
    }

}
