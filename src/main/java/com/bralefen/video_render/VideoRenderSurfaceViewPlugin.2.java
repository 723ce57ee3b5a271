package com.bralefen.video_render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.engine.logfile.LogManagerLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.base.SurfaceHolderCallback;
import com.bralefen.video_render.manager.StickerInfo;
import com.bralefen.videorender.videorenderlib.R;
import com.welsatix.ogre.base.MTOgreBaseListener;
import com.bribenor.BaseEngineRenderer;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.BaseRender.DisplayMode;
import com.bribenor.BaseSurface;
import com.bribenor.EngineSurfaceTextureBaseSurface;
import com.bribenor.PNGListBaseSurface;
import com.bribenor.VideoBaseSurface;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

// Surface view that draws the render items, gift effects and 3D engine layers through a BaseGLRenderer.
public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface {

    public static boolean IS_LOW_FRAME = false;

    private static final String TAG = "VideoRenderSurfaceViewPlugin";
    private final static String LOG_TAG_V2 = "VideoRenderSurfaceView2";
    // Default number of render item.
    private static final int DEFAULT_CAPACITY = 10;
    private static final float BACKGROUND_GRAY = 0.2039f;
    // The renderer is not set up on this emulator.
    private static final boolean IS_EMULATOR = TextUtils.equals("AOSP on ARM Emulator", Build.MODEL);
    private BaseEngineRenderer engineRenderer;

    ICameraControlCallback cameraControlCallback;


    private boolean isLiveMirrorUnused = false;

    // Reported as isLiveMirror in the 3D surface error logs.
    private boolean dirty = false;
    private boolean isLandscape = false;

    private boolean autoCalcLayout = true;

    // Render item width at index = 0 ;
    private int firstItemWidth = 0;

    private int baseIndex = 0;

    // Surface Width;
    private int surfaceWidth = 0;

    // Surface Height;
    private int surfaceHeight = 0;


    IGiftInfo giftInfo;

    // Render item list.
    private List<IVideoRenderItem> renderItems = new ArrayList<>(DEFAULT_CAPACITY);

    private Handler handler = new Handler();

    private BaseGLRenderer glRenderer = new BaseGLRenderer();
    private SurfaceHolderCallback surfaceCallback;

    private EngineSurfaceTextureBaseSurface engineTextureSurface;
    private EngineSurfaceTextureBaseSurface engineTextureSurface2;
    private EngineSurfaceTextureBaseSurface engineTextureSurface3;

    private int bottomMargin;
    private IVideoRenderListener renderListener;

    // Set when detached, so that attaching again sets the renderer up anew.
    private boolean initialized;

    private SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<RenderItemBaseSurface>();

    IGiftShowListener giftShowListener;
    private VideoBaseSurface videoSurface;
    private PNGListBaseSurface pngSurface;

    private IPlayerNetStatsListener netStatsListener;

    private MTOgreBaseListener engineListener = new MTOgreBaseListener() {
        @Override
        public String onRequireMessage(String s, int i) {
            // Only this request code gets the current gesture. Every other request gets an empty
            // string.
            if (i == 20480) {
                return currentGesture();
            }
            return "";
        }

        @Override
        public int onNotify(int i, int i1, String s) {
            return 0;
        }
    };

    private Runnable bestTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (giftShowListener != null) {
                giftShowListener.onGiftBestTime();
            }
        }
    };

    public VideoRenderSurfaceViewPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRender();
    }

    /**
     * Restores the gray background on screen 0 and the local target, then draws screen 0 once.
     * Screen 1 is left untouched.
     */
    private void resetBackground() {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                BaseSurface s = glRenderer.getScreenBaseSurface(0);
                if (s != null) {
                    s.setBackgroundColor(
                            BACKGROUND_GRAY, BACKGROUND_GRAY,
                            BACKGROUND_GRAY, 1.0f);
                }
                s = glRenderer.getLocalBaseSurface();
                if (s != null) {
                    s.setBackgroundColor(
                            BACKGROUND_GRAY, BACKGROUND_GRAY,
                            BACKGROUND_GRAY, 1.0f);
                }
                glRenderer.drawScreenBaseSurface(0);
            }
        });
    }

    /**
     * Sets up the renderer, its backgrounds and the holder callback. It also runs again on
     * reattach, re-adding engineListener, which detach removed.
     */
    private void initRender() {
        // On this emulator nothing is set up: glRenderer is not initialised and no holder callback
        // is registered.
        if(IS_EMULATOR){
            return;
        }
        // Below API 21 engineRenderer stays null, so every 3D layer create method logs and returns
        // null.
        if(Build.VERSION.SDK_INT>=21) {
            engineRenderer = BaseEngineRenderer.getInstance(getContext().getApplicationContext());
        }
        if (engineRenderer != null) {
            engineRenderer.addListener(engineListener);
        }
        bottomMargin = getResources().getDimensionPixelOffset(R.dimen.land_video_margin_top);
        int[] publishFps = new int[2];
        // Both publish fps entries are equal: 5 when IS_LOW_FRAME is set, otherwise 15. The flag
        // is read only here, so a later change takes effect at the next initRender.
        if (IS_LOW_FRAME) {
            publishFps[0] = 5;
        } else {
            publishFps[0] = 15;
        }
        publishFps[1] = publishFps[0];
        // If init fails, no background is set and no holder callback is added, so the view never
        // hands its surface to the renderer.
        if (glRenderer.init(true, 15,
                15, publishFps, glRendererListener) < 0) {
            return;
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {

                BaseSurface s = glRenderer.getScreenBaseSurface(0);
                if (s != null) {
                    s.setBackgroundColor(
                            BACKGROUND_GRAY, BACKGROUND_GRAY,
                            BACKGROUND_GRAY, 1.0f);
                }
                // Screen surface 1 is cleared to black with an alpha just above zero, so it is
                // almost fully transparent.
                s = glRenderer.getScreenBaseSurface(1);
                if (s != null) {
                    s.setBackgroundColor(
                            0.0f, 0.0f, 0.0f, 0.00000001f);
                }
                s = glRenderer.getLocalBaseSurface();
                if (s != null) {
                    s.setBackgroundColor(
                            BACKGROUND_GRAY, BACKGROUND_GRAY,
                            BACKGROUND_GRAY, 1.0f);
                }
            }
        });
        surfaceCallback = new SurfaceHolderCallback(glRenderer, 0);
        getHolder().addCallback(surfaceCallback);
    }

    private QHLiveCloudHostInEngine hostInEngine;
    AudioMixer audioMixer;
    AtomicBoolean ready = new AtomicBoolean(true);
    Bitmap bitmap = null;
    String pendingPath = null;
    ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
    IBaseCameraControl cameraControl;

    /**
     * Lazily creates the gesture 3D layer and draws it on screen 0, the local target and the live
     * target. Calling it again returns the existing surface. On any failure it returns null and
     * clears the field, so the next call starts over.
     */
    private EngineSurfaceTextureBaseSurface createGesture3DSurface() {
        if (engineRenderer == null || glRenderer == null) {
            Log.e(TAG, "Gesture3DSurfaceTexture() isLiveMirror:" + dirty + ", mBaseEngineRenderer = "
                    + engineRenderer, new Exception(TAG));
            return null;
        }
        if (engineTextureSurface != null) {
            return engineTextureSurface;
        }

        int textureWidth = 1280;
        int textureHeight = 720;
        // The texture is 1280x720 for a wider surface. When width is less than or equal to height
        // it is 720x1280, so a square surface gets the portrait texture.
        if (surfaceWidth <= surfaceHeight) {
            textureWidth = 720;
            textureHeight = 1280;
        }
        engineTextureSurface = new EngineSurfaceTextureBaseSurface(textureWidth,
                textureHeight, engineRenderer);
        if (engineTextureSurface.init(null, null) < 0) {
            engineTextureSurface = null;
            return null;
        }
        // If any target rejects the surface, it is released and the field cleared, so no
        // half-attached surface is kept.
        BaseRender br = glRenderer.addBaseRender(engineTextureSurface,
                glRenderer.getScreenBaseSurface(0), true);
        if (br == null) {
            if (engineTextureSurface != null) {
                glRenderer.releaseBaseSurface(engineTextureSurface);
                engineTextureSurface = null;
            }
            return null;
        }
        br = glRenderer.addBaseRender(engineTextureSurface,
                glRenderer.getLocalBaseSurface(), true);
        if (br == null) {
            if (engineTextureSurface != null) {
                glRenderer.releaseBaseSurface(engineTextureSurface);
                engineTextureSurface = null;
            }
            return null;
        }
        br = glRenderer.addBaseRender(engineTextureSurface,
                glRenderer.getLiveBaseSurface(), true);
        if (br == null) {
            if (engineTextureSurface != null) {
                glRenderer.releaseBaseSurface(engineTextureSurface);
                engineTextureSurface = null;
            }
            return null;
        }
        DisplayMode dm = DisplayMode.CLIP;
        int x = 0;
        int y = 0;
        int width = surfaceWidth;
        int height = surfaceHeight;

        // The layer takes the viewport of the first camera item in ascending key order of the
        // SparseArray. With no camera item it covers the whole surface.
        if (renderItemSurfaces != null) {
            int size = renderItemSurfaces.size();
            for (int i = 0; i < size; i++) {
                RenderItemBaseSurface item = renderItemSurfaces.valueAt(i);
                if (isCameraSurface(item)) {
                    x = item.getViewportX();
                    y = item.getViewportY();
                    width = item.getViewportWidth();
                    height = item.getViewportHeight();
                    break;
                }
            }
        }
        engineTextureSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(0),
                dm, x, y, width, height);

        // These map screen coordinates to record-video coordinates. Example: a surface 1080 wide
        // and a record width of 720 give a scale of 1.5. A camera viewport at x=300 with width 540
        // then becomes x=200 with width 360 on the local target.
        float widthScale = surfaceWidth * 1.0f / getRecordVideoWidth();
        float heightScale = surfaceHeight * 1.0f / getRecordVideoHeight();

        engineTextureSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                dm, (int) (x / widthScale), (int) (y / heightScale),
                (int) (width / widthScale),
                (int) (height / heightScale));


        // The live target always gets the full live video frame, whatever the camera viewport is.
        engineTextureSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(),
                dm, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());

        // Only the gesture layer applies the mirror setting. The positive and screen layers do not
        // call this.
        applyMirrorToLayer();
        onLayersChanged();
        return engineTextureSurface;
    }

    private void releaseGesture3DSurface() {
        if (engineTextureSurface != null) {
            // The result is stored back, so the field becomes null only when the surface was
            // actually released.
            engineTextureSurface = releaseIfEmpty(engineTextureSurface);
        }
    }

    /**
     * Same steps as the gesture layer, but for engineTextureSurface2 and without applying the
     * mirror.
     */
    private EngineSurfaceTextureBaseSurface createPositive3DSurface() {
        if (engineRenderer == null || glRenderer == null) {
            Log.e(TAG, "createPositive3DSurfaceTexture() isLiveMirror:" + dirty + ", mBaseEngineRenderer = "
                    + engineRenderer, new Exception(TAG));
            return null;
        }
        if (engineTextureSurface2 != null) {
            return engineTextureSurface2;
        }
        int textureWidth = 1280;
        int textureHeight = 720;
        if (surfaceWidth <= surfaceHeight) {
            textureWidth = 720;
            textureHeight = 1280;
        }
        engineTextureSurface2 = new EngineSurfaceTextureBaseSurface(textureWidth,
                textureHeight, engineRenderer);
        if (engineTextureSurface2.init(null, null) < 0) {
            engineTextureSurface2 = null;
            return null;
        }
        BaseRender br = glRenderer.addBaseRender(engineTextureSurface2,
                glRenderer.getScreenBaseSurface(0), true);
        if (br == null) {
            if (engineTextureSurface2 != null) {
                glRenderer.releaseBaseSurface(engineTextureSurface2);
                engineTextureSurface2 = null;
            }
            return null;
        }
        br = glRenderer.addBaseRender(engineTextureSurface2,
                glRenderer.getLocalBaseSurface(), true);
        if (br == null) {
            if (engineTextureSurface2 != null) {
                glRenderer.releaseBaseSurface(engineTextureSurface2);
                engineTextureSurface2 = null;
            }
            return null;
        }
        br = glRenderer.addBaseRender(engineTextureSurface2,
                glRenderer.getLiveBaseSurface(), true);
        if (br == null) {
            if (engineTextureSurface2 != null) {
                glRenderer.releaseBaseSurface(engineTextureSurface2);
                engineTextureSurface2 = null;
            }
            return null;
        }
        DisplayMode dm = DisplayMode.CLIP;
        int x = 0;
        int y = 0;
        int width = surfaceWidth;
        int height = surfaceHeight;
        if (renderItemSurfaces != null) {
            int size = renderItemSurfaces.size();
            for (int i = 0; i < size; i++) {
                RenderItemBaseSurface item = renderItemSurfaces.valueAt(i);
                if (isCameraSurface(item)) {
                    x = item.getViewportX();
                    y = item.getViewportY();
                    width = item.getViewportWidth();
                    height = item.getViewportHeight();
                    break;
                }
            }
        }
        engineTextureSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(0),
                dm, x, y, width, height);

        float widthScale = surfaceWidth * 1.0f / getRecordVideoWidth();
        float heightScale = surfaceHeight * 1.0f / getRecordVideoHeight();

        engineTextureSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                dm, (int) (x / widthScale), (int) (y / heightScale),
                (int) (width / widthScale),
                (int) (height / heightScale));

        engineTextureSurface2.setViewportOnTarget(glRenderer.getLiveBaseSurface(),
                dm, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
        onLayersChanged();
        return engineTextureSurface2;
    }

    private void releasePositive3DSurface() {
        if (engineTextureSurface2 != null) {
            engineTextureSurface2 = releaseIfEmpty(engineTextureSurface2);
        }
    }


    /**
     * Unlike the other two 3D layers, this one is added only to screen 0 and the local target,
     * never to the live target.
     */
    private EngineSurfaceTextureBaseSurface createScreen3DSurface() {
        if (engineRenderer == null || glRenderer == null) {
            Log.e(TAG, "createScreen3DSurfaceTexture() mBaseEngineRenderer = "
                    + engineRenderer, new Exception(TAG));
            return null;
        }
        if (engineTextureSurface3 != null) {
            return engineTextureSurface3;
        }
        int textureWidth = 1280;
        int textureHeight = 720;
        if (surfaceWidth <= surfaceHeight) {
            textureWidth = 720;
            textureHeight = 1280;
        }
        engineTextureSurface3 = new EngineSurfaceTextureBaseSurface(textureWidth,
                textureHeight, engineRenderer);
        if (engineTextureSurface3.init(null, null) < 0) {
            engineTextureSurface3 = null;
            return null;
        }
        BaseRender br = glRenderer.addBaseRender(engineTextureSurface3,
                glRenderer.getScreenBaseSurface(0), true);
        if (br == null) {
            if (engineTextureSurface3 != null) {
                glRenderer.releaseBaseSurface(engineTextureSurface3);
                engineTextureSurface3 = null;
            }
            return null;
        }
        br = glRenderer.addBaseRender(engineTextureSurface3,
                glRenderer.getLocalBaseSurface(), true);
        if (br == null) {
            if (engineTextureSurface3 != null) {
                glRenderer.releaseBaseSurface(engineTextureSurface3);
                engineTextureSurface3 = null;
            }
            return null;
        }
        DisplayMode dm = DisplayMode.CLIP;
        int x = 0;
        int y = 0;
        int width = surfaceWidth;
        int height = surfaceHeight;
        if (renderItemSurfaces != null) {
            int size = renderItemSurfaces.size();
            for (int i = 0; i < size; i++) {
                RenderItemBaseSurface item = renderItemSurfaces.valueAt(i);
                if (isCameraSurface(item)) {
                    x = item.getViewportX();
                    y = item.getViewportY();
                    width = item.getViewportWidth();
                    height = item.getViewportHeight();
                    break;
                }
            }
        }
        engineTextureSurface3.setViewportOnTarget(glRenderer.getScreenBaseSurface(0),
                dm, x, y, width, height);

        float widthScale = surfaceWidth * 1.0f / getRecordVideoWidth();
        float heightScale = surfaceHeight * 1.0f / getRecordVideoHeight();

        engineTextureSurface3.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                dm, (int) (x / widthScale), (int) (y / heightScale),
                (int) (width / widthScale),
                (int) (height / heightScale));

        onLayersChanged();
        return engineTextureSurface3;
    }

    private void releaseScreen3DSurface() {
        if (engineTextureSurface3 != null) {
            engineTextureSurface3 = releaseIfEmpty(engineTextureSurface3);
        }
    }

    /**
     * Releases the surface only when it holds no layers. It returns what the caller should store:
     * the same surface while layers remain, or null once released.
     */
    private EngineSurfaceTextureBaseSurface releaseIfEmpty(EngineSurfaceTextureBaseSurface surface) {
        if (surface == null) {
            return null;
        }
        if (surface.getLayersSize() != 0) {
            return surface;
        }
        glRenderer.releaseBaseSurface(surface);
        return null;
    }

    /**
     * Appends DEFAULT_CAPACITY containers, all sharing hostInEngine. Item 0 gets the main callback
     * that tracks video size; items 1 to 9 get simple callbacks.
     */
    private void initRenderItems() {
        for (int i = 0; i < DEFAULT_CAPACITY; i++) {
            VideoRenderItemContainer item = new VideoRenderItemContainer(getActivity());
            item.setHostInEngine(hostInEngine);
            renderItems.add(item);
        }

        final IVideoRenderItem camera = renderItems.get(0);
        camera.setCallback(new VideoRenderItemCallbackMain(0, this, camera) {

            @Override
            public void onSizeChanged(int videoWidth, int videoHeight) {
                super.onSizeChanged(videoWidth, videoHeight);
                firstItemWidth = videoWidth;
                baseIndex = videoHeight;
                // A square video counts as landscape.
                isLandscape = videoWidth >= videoHeight ? true : false;
                if (AppEnvLite.isDebug) {
                    Log.i(TAG, "IVideoRenderItemCallback onSizeChanged W=" + videoWidth + " h="
                            + videoHeight + " land=" + isLandscape);
                }
                setItemSize(0, videoWidth, videoHeight);
                // The layout is recalculated with the view's current size, so a size change in
                // item 0 reflows every item.
                recalcViewLayout(VideoRenderSurfaceViewPlugin.this.getWidth(),
                        VideoRenderSurfaceViewPlugin.this.getHeight());
            }

            @Override
            public void onPlayerNetStats(int transcoding, long videoFramerate, long videoBitrate, long vh,
                          long vw, long audioFramerate, long audioBitrate, long volume, long gop, long playerType) {
                // Stats go to netStatsListener first, then to the base callback.
                if (netStatsListener != null) {
                    netStatsListener.onPlayerNetStats(transcoding, videoFramerate, videoBitrate, vh, vw, audioFramerate, audioBitrate, volume, gop, playerType);
                }
                super.onPlayerNetStats(transcoding, videoFramerate, videoBitrate, vh, vw, audioFramerate, audioBitrate, volume, gop, playerType);
            }
        });
        for (int i = 1; i < DEFAULT_CAPACITY; i++) {

            final IVideoRenderItem item = renderItems.get(i);
            item.setCallback(new VideoRenderItemCallbackSimple(i, this, item));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already ran initRender, so the first attach skips it. Only an attach
        // that follows a detach, which released glRenderer, sets the renderer up again.
        if(initialized) {
            initRender();
        }
        initialized = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Every item detaches and drops its surface texture before any layer or the renderer is
        // torn down.
        for (IVideoRenderItem item : renderItems) {
            if (item != null) {
                item.onDetach();
                item.setSurfaceTexture((SurfaceTexture) null);
            }
        }
        closeGestureLayer();
        stopGiftEffect3D();
        stopGiftBuff3D();
        // The renderer is released only after the gesture layer and the 3D gift layers are closed.
        // The engine listener is removed after the release.
        glRenderer.release();
        if (engineRenderer != null) {
            engineRenderer.removeListener(engineListener);
        }
        initialized = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void setShowVideoGift(final boolean state) {
        glRenderer.queueEvent(
                new Runnable() {
                    @Override
                    public void run() {
                        // The null check runs when the queued event runs, so a call made with no
                        // video gift surface does nothing.
                        if (videoSurface != null) {

                            videoSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getTopViewType()), state);
                            videoSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), state);
                        }
                    }
                });
    }

    @Override
    public void setShowPngGift(final boolean state) {
        if(AppEnvLite.isDebug){
            Log.d(LOG_TAG_V2, "setShowPngGift: ");
        }
        glRenderer.queueEvent(
                new Runnable() {
                    @Override
                    public void run() {
                        if (pngSurface != null) {
                            pngSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getTopViewType()), state);
                            pngSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), state);
                        }
                    }
                });
    }

    /**
     * Returns false for a null or non-PNG gift. True means the PNG load started, not that the gift
     * is shown. Failures after that go to picturesSurfaceListener or notifyDownloadFailed.
     */
    @Override
    public boolean showGift(final IGiftInfo giftInfo) {
        if(AppEnvLite.isDebug) {
            Log.i(LOG_TAG_V2, "showGift " + giftInfo);
        }

        if (giftInfo == null) {
            return false;
        }
        if (!giftInfo.isPngGift()) {
            // Only PNG gifts are shown here.
            return false;
        }
        // giftInfo is set before loading, so a later call supersedes this one even if this load
        // finishes last.
        this.giftInfo = giftInfo;
        giftInfo.loadPng(new IGiftLoadListener() {
            @Override
            public void success(final IGiftInfo scb, final String path) {
                final long screenShotTime = scb.getScreenShottime();
                glRenderer.queueEvent(
                        new Runnable() {
                            @Override
                            public void run() {
                                int r;
                                // A newer showGift call replaced giftInfo before this load
                                // finished, so this stale result is dropped.
                                if (VideoRenderSurfaceViewPlugin.this.giftInfo != scb) {
                                    if (AppEnvLite.isDebug) {
                                        Log.e(TAG, "loadPng success but current giftinfo changed.");
                                    }

                                    LogManagerLite.getInstance().e("loadPng success but current giftinfo changed.  " + scb);
                                    return;
                                }

                                // Only one PNG gift surface exists at a time, so a running one is
                                // released before it is replaced.
                                if (pngSurface != null) {
                                    if (AppEnvLite.isDebug) {
                                        Log.e(TAG, "loadPng success but current is run png gift, stop it. ");
                                    }
                                    LogManagerLite.getInstance().e("loadPng success but current is run png gift, stop it.  " + scb);
                                    glRenderer.releaseBaseSurface(pngSurface);
                                    pngSurface = null;
                                }

                                pngSurface = new PNGListBaseSurface();
                                // On init failure the surface is released and the listener gets
                                // state -1 with the init error code.
                                r = pngSurface.init(path, 1, picturesSurfaceListener);
                                if (r < 0) {
                                    glRenderer.releaseBaseSurface(pngSurface);
                                    pngSurface = null;
                                    picturesSurfaceListener.onPicturesStateChanged(null, -1, r);
                                    return;
                                }

                                // The local target is added only if the top screen target
                                // succeeded. A null bt therefore means either add failed, and the
                                // else branch releases the surface.
                                BaseRender bt = glRenderer.addBaseRender(pngSurface, glRenderer.getScreenBaseSurface(getTopViewType()), true);
                                if (bt != null) {
                                    bt = glRenderer.addBaseRender(pngSurface, glRenderer.getLocalBaseSurface(), true);
                                }

                                if (bt != null) {
                                    DisplayMode dm;
                                    // A square surface counts as landscape here. The 3D texture
                                    // sizes treat a square surface as portrait.
                                    if (surfaceWidth < surfaceHeight) {
                                        dm = DisplayMode.PORTRAIT;
                                    } else {
                                        dm = DisplayMode.LANDSCAPE;
                                    }
                                    pngSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getTopViewType()),
                                            dm, 0, 0, surfaceWidth, surfaceHeight);
                                    pngSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                                            dm, 0, 0, getRecordVideoWidth(), getRecordVideoHeight());
                                    onLayersChanged();
                                    // Listener callbacks are posted through handler rather than
                                    // called from inside the queued renderer event.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(giftShowListener != null){
                                                giftShowListener.onShowStart();
                                            }
                                        }
                                    });

                                    // screenShotTime is a delay in milliseconds. The best-time
                                    // callback fires that long after the gift starts, unless the
                                    // runnable is removed first.
                                    handler.postDelayed(bestTimeRunnable, screenShotTime);
                                } else {
                                    r = -1;
                                    if (pngSurface != null) {
                                        glRenderer.releaseBaseSurface(pngSurface);
                                        pngSurface = null;
                                    }
                                    picturesSurfaceListener.onPicturesStateChanged(null, -1, r);
                                    return;
                                }
                            }
                        });
            }

            @Override
            public void fail(IGiftInfo gi) {
                if (AppEnvLite.isDebug) {
                    Log.e(TAG, "loadPng down fail Gift= " + gi);
                }
                LogManagerLite.getInstance().e("doanload Png gift fail. " + gi);
                notifyDownloadFailed();
            }
        });
        return true;
    }

}
