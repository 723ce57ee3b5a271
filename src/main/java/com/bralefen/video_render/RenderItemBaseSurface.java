/*
 * Binds one render item and its info to a SurfaceTexture-backed surface provided by the base
 * class. attach stores them and initialises the surface. When the texture is created, the item is
 * sized, attached, given its info and started; when the texture is destroyed, the item is
 * detached. Buffer sizing and size notices go through mainHandler, setSurfaceSize is queued on the
 * plugin's render thread, and the rest runs inside the surface callbacks. The first frame after
 * each attach or texture creation is reported to the plugin, while viewport, render index and slot
 * are only stored for others to read.
 */
package com.bralefen.video_render;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Log;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;
import com.bribenor.BaseRender;
import com.bribenor.BaseSurface;
import com.bribenor.SurfaceTextureBaseSurface;

class RenderItemBaseSurface extends SurfaceTextureBaseSurface {
    private static final String TAG = "VideoRenderSurfaceView";
    private IVideoRenderItem renderItem;

    private int position = 0;
    private RenderItemInfo info;
    private SurfaceTexture texture;
    private boolean surfaceReady;
    private Handler mainHandler;
    private VideoRenderSurfaceViewPlugin plugin;

    private int renderIndex = 0;
    private int viewportX, viewportY, viewportWidth, viewportHeight;

    RenderItemBaseSurface(Handler mainHandler, VideoRenderSurfaceViewPlugin plugin) {
        this.mainHandler = mainHandler;
        this.plugin = plugin;
    }

    /**
     * Returns -1 if either argument is null or the base init fails, and 0 otherwise. surfaceReady
     * is set first so the first frame that arrives is reported. The surface is sized with the
     * current width and height, which are 360 by 640 unless changed earlier.
     */
    int attach(IVideoRenderItem renderItem, RenderItemInfo data, int pos) {
        if (renderItem == null || data == null) {
            return -1;
        }
        this.position = pos;
        this.renderItem = renderItem;
        this.info = data;
        this.surfaceReady = true;
        if (super.init(mainHandler, surfaceListener) < 0) {
            return -1;
        }
        setSurfaceSize(surfaceWidth, surfaceHeight);
        return 0;
    }

    public RenderItemInfo getInfo() {
        return this.info;
    }

    public int getScreenIndex() {
        if (this.info != null) {
            return this.info.screenIndex;
        }

        return 0;
    }

    /**
     * Leaves the surface in place but makes later callbacks skip the item and stop reporting
     * frames.
     */
    void clearRenderItem() {
        info = null;
        renderItem = null;
    }

    String getUid() {
        if (info != null) {
            return info.uid;
        }
        return null;
    }

    /**
     * Default size, used until the item reports a positive video size or onVideoSizeChanged
     * changes it.
     */
    int surfaceWidth = 360;
    int surfaceHeight = 640;

    private SurfaceTextureListener surfaceListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
            surfaceReady = true;
            texture = surfaceTexture;
            if (renderItem != null) {
                // The item's size is taken only when both sides are positive; otherwise the
                // previous size stays.
                int width = renderItem.getVideoWidth();
                int height = renderItem.getVideoHeight();
                if (width > 0 && height > 0) {
                    surfaceWidth = width;
                    surfaceHeight = height;
                }
            }

            // Handler.post queues this work, so the buffer size and the item's size notice take
            // effect only after this callback returns, that is, after the item has been started
            // below.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (texture != null) {
                        texture.setDefaultBufferSize(surfaceWidth, surfaceHeight);
                    }
                    if (renderItem != null) {
                        renderItem.onSurfaceSizeChanged(surfaceWidth, surfaceHeight);
                    }

                }
            });

            plugin.runInRunderThread(new Runnable() {
                @Override
                public void run() {
                    setSurfaceSize(surfaceWidth, surfaceHeight);
                }
            });

            // The item receives the texture and size, then its info, then camera control and
            // orientation, and only then start. Any exception is printed and swallowed so it does
            // not escape the surface callback.
            try {
                if (texture != null && renderItem != null) {
                    renderItem.attach(texture, surfaceWidth, surfaceHeight);
                    renderItem.setRenderInfo(info);

                    if (renderItem.getCameraControl() != null) {
                        plugin.setCameraControl(renderItem.getCameraControl());
                        plugin.setLiveMirror(plugin.isRenderReady());
                    }

                    // Landscape is chosen when the plugin view is wider than it is tall.
                    renderItem.setLandMode(plugin.getWidth() > plugin.getHeight());

                    if (AppEnvLite.isDebug) {
                        Log.d("cxy", "VideoRenderSurfaceView" + "onBSSurfaceTextureCreated before start " + surfaceTexture + " pos=" + position + " info=" + info + " mRenderItem=" + renderItem);
                    }
                    renderItem.start();
                    if (AppEnvLite.isDebug) {
                        Log.d("cxy", "VideoRenderSurfaceView" + "onBSSurfaceTextureCreated after start");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Cleared first so that a pending main-thread post skips setDefaultBufferSize on the
            // destroyed texture.
            texture = null;
            if (AppEnvLite.isDebug) {
                Log.d("cxy", "VideoRenderSurfaceView" + " onBSSurfaceTextureDestroyed mRenderItem.detach() start " + surfaceTexture + " pos=" + position + " info=" + info + " mRenderItem=" + renderItem);
            }
            if (renderItem != null) {
                renderItem.detach(surfaceTexture);
            }
            if (AppEnvLite.isDebug) {
                Log.d("cxy", "VideoRenderSurfaceView" + " onBSSurfaceTextureDestroyed mRenderItem.detach() end");
            }

            return false;
        }

        @Override
        public void onSurfaceTextureUpdating(SurfaceTexture surfaceTexture) {

        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // report only the first frame after the surface was (re)created
            if (surfaceReady && info != null) {
                // surfaceReady is set again by attach and by each texture creation, so a recreated
                // texture reports another first frame.
                plugin.notifyFirstFrameAvailable(info.uid, position, info.sn);
                surfaceReady = false;
            }
        }
    };

    /**
     * A repeated size is ignored. Otherwise the surface is resized on the calling thread and the
     * buffer size is set on the main thread. Unlike texture creation, the item is told of the new
     * size only while a texture exists.
     */
    public void onVideoSizeChanged(final int width, final int height) {
        if (surfaceWidth == width && surfaceHeight == height) {
            return;
        }
        if (AppEnvLite.isDebug) {
            LivingLog.error(TAG, "onVideoSizeChanged width=" + width + " height=" + height + "  mRenderIndex=" + renderIndex);
        }
        surfaceWidth = width;
        surfaceHeight = height;

        setSurfaceSize(surfaceWidth, surfaceHeight);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (texture != null) {
                    texture.setDefaultBufferSize(width, height);
                    if (renderItem != null) {
                        renderItem.onSurfaceSizeChanged(width, height);
                    }
                }
            }
        });
    }

    public int getRenderIndex() {
        return this.renderIndex;
    }

    public void setRenderIndex(int index) {
        this.renderIndex = index;
    }

    @Override
    public int setViewportOnTarget(BaseSurface targetSurface, BaseRender.DisplayMode displayMode, int x, int y, int viewportWidth, int viewportHeight) {
        if (AppEnvLite.isDebug) {
            LivingLog.error(TAG, "setTargetViewport" + " targetSurface=" + targetSurface + " displayMode=" + displayMode + " x=" + x + " y=" + y + " viewportWidth=" + viewportWidth + " viewportHeight=" + viewportHeight + " mRenderIndex=" + renderIndex + " " + info);
        }
        return super.setViewportOnTarget(targetSurface, displayMode, x, y, viewportWidth, viewportHeight);
    }

    /**
     * Only stores the values for the getters; nothing is applied to the surface here.
     */
    public void setViewport(int x, int y, int width, int height) {
        this.viewportX = x;
        this.viewportY = y;


        this.viewportWidth = width;
        this.viewportHeight = height;


    }

    public int getViewportX() {
        return this.viewportX;
    }

    public int getViewportY() {
        return this.viewportY;
    }

    public int getViewportWidth() {
        return this.viewportWidth;
    }

    public int getViewportHeight() {
        return this.viewportHeight;
    }

    /**
     * The info object itself is changed, so any other holder of that object sees the new value.
     */
    void toggleCamera() {
        if (info != null) {
            info.frontCamera = !info.frontCamera;
        }
    }

    private int slot = 0;

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    /**
     * Debug builds log a stack trace with each call, showing where the visibility change came
     * from.
     */
    @Override
    public int setVisibleOnTarget(BaseSurface targetSurface, boolean visible) {
        if (AppEnvLite.isDebug) {
            LivingLog.verbose(TAG, "setVisibleOnTarget pos=" + position + " visible=" + visible + " info=" + info,
                    new Exception("debuglog"));
        }
        return super.setVisibleOnTarget(targetSurface, visible);
    }
}
