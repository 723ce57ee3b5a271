package com.bralefen.video_render;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;

import com.engine.logfile.LogManagerLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.welsatix.ogre.MTOgreGiftSkeletalAnimeLayer;
import com.welsatix.ogre.base.MTDeviceInfo;
import com.welsatix.ogre.base.MTGestureLayerInfo;
import com.welsatix.ogre.base.MTLayerSettings;
import com.welsatix.ogre.base.MTOgreBaseLayer;
import com.welsatix.ogre.base.MTOgreBaseListener;
import com.welsatix.utils.MTUtils;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.EngineSurfaceTextureBaseSurface;
import com.bribenor.PNGListBaseSurface;
import com.bribenor.PicturesBaseSurface;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.util.HashMap;
import java.util.Map;

public class VideoRenderSurfaceViewPlugin extends SurfaceView
        implements IVideoRenderViewInterface {
    private static final String LOG_TAG_V2 = "VideoRenderSurfaceView2";

    private static final boolean IS_EMULATOR = TextUtils.equals("AOSP on ARM Emulator", Build.MODEL);
    private static final float BG_BLUE = 0.2039F;

    private static final String TAG = "VideoRenderSurfaceViewPlugin";
    private QHLiveCloudHostInEngine hostInEngine;
    private PNGListBaseSurface pngSurface2;

    private IVideoRenderListener renderListener;
    private IPlayerNetStatsListener netStatsListener;

    private MTOgreBaseLayer ogreLayer;
    private MTOgreBaseLayer giftSkeletalLayer;
    private IGift3DBaseListener gift3DListener;

    private MTOgreBaseLayer buffSkeletalLayer;
    private IGift3DBaseListener buffListener;

    private boolean enabled = true;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private Map<String, Integer> indexByName = new HashMap<>();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Runnables
     * posted here run on that thread.
     */
    private Handler handler = new Handler();
    private BaseGLRenderer glRenderer = new BaseGLRenderer();
    private MTDeviceInfo deviceInfo = new MTDeviceInfo();

    /**
     * The listener is read at run time. stopMounts removes any pending run of this.
     */
    private Runnable bestTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (giftShowListener != null) {
                giftShowListener.onGiftBestTime();
            }
        }
    };
    String pendingPath = null;
    Bitmap bitmap = null;

    /**
     * Any nonzero state is an error, reported with the current giftInfo. A zero state reports
     * success. In both cases the mounts surface is then released on the render thread.
     */
    private void onMountsPicturesStateChanged(int state, int error) {
        if (AppEnvLite.DEBUG)
            Log.d(TAG, "onMountsPicturesStateChanged state=" + state + " error=" + error);
        if (state != 0) {
            LogManagerLite.getInstance().e("gift show error=" + error);
            // View.post delivers the callback on the UI thread. The field is read when the
            // callback runs, so a listener cleared in between gets nothing.
            post(new Runnable() {
                @Override
                public void run() {
                    if (giftListener != null) {
                        giftListener.onShowGiftError(giftInfo);
                    }
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    if (giftListener != null) {
                        giftListener.onShowSuccessed();
                    }
                }
            });
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (pngSurface2 != null) {
                    glRenderer.releaseBaseSurface(pngSurface2);
                    pngSurface2 = null;
                }
            }
        });
    }

    private PicturesBaseSurface.PicturesBaseSurfaceListener picturesListener = null;

    private IGiftShowListener giftListener = null;
    IGiftInfo giftInfo;

    @Override
    public void setMountsListener(IGiftShowListener listener) {
        giftListener = listener;

    }

    @Override
    public boolean showMounts(final String dir) {
        if (AppEnvLite.DEBUG)
            Log.d(LOG_TAG_V2, "showMounts: ");
        if (picturesListener == null) {
            picturesListener = new PicturesBaseSurface.PicturesBaseSurfaceListener() {

                @Override
                public void onPicturesStateChanged(PicturesBaseSurface arg0,
                                                   final int state, final int error) {
                    onMountsPicturesStateChanged(state, error);
                }
            };
        }
        // All surface work runs on the renderer's queue. Any earlier mounts surface is released
        // first, so only one is ever attached.
        glRenderer.queueEvent(new Runnable() {

            @Override
            public void run() {
                if (pngSurface2 != null) {
                    glRenderer.releaseBaseSurface(pngSurface2);
                    pngSurface2 = null;
                }
                pngSurface2 = new PNGListBaseSurface();
                int errcode = pngSurface2.init(dir, 1, picturesListener);
                // A negative init result skips setup and falls through to the release-and-report
                // path below.
                if (errcode >= 0) {
                    // The surface must attach to both the screen target and the local target. If
                    // either attach fails, the code treats it as an init failure (-1) and releases
                    // the surface.
                    if (glRenderer.addBaseRender(pngSurface2,
                            glRenderer.getScreenBaseSurface(getTopViewType()),
                            true) == null
                            || glRenderer.addBaseRender(pngSurface2,
                            glRenderer.getLocalBaseSurface(),
                            true) == null) {
                        errcode = -1;
                    } else {
                        BaseRender.DisplayMode mode = BaseRender.DisplayMode.PORTRAIT;
                        // Only a strictly taller-than-wide view is portrait. A square view, like
                        // 720x720, gets landscape.
                        if (surfaceWidth < surfaceHeight) {
                            mode = BaseRender.DisplayMode.PORTRAIT;
                        } else {
                            mode = BaseRender.DisplayMode.LANDSCAPE;
                        }
                        pngSurface2.setViewportOnTarget(
                                glRenderer.getScreenBaseSurface(getTopViewType()),
                                mode, 0, 0, surfaceWidth,
                                surfaceHeight);
                        // The local target is sized to the record video, not the view. Recording
                        // therefore keeps its own resolution whatever size the view is on screen.
                        pngSurface2.setViewportOnTarget(
                                glRenderer.getLocalBaseSurface(), mode, 0,
                                0, getRecordVideoWidth(), getRecordVideoHeight());
                        refreshViewLayout();
                        // Listener callbacks go back to the handler's thread rather than running
                        // on the render thread.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (giftListener != null) {
                                    giftListener.onShowStart();
                                }
                            }
                        });
                        return;
                    }
                }
                glRenderer.releaseBaseSurface(pngSurface2);
                pngSurface2 = null;
                // This runs on the render thread with pngSurface2 already null. The release queued
                // by the handler therefore does nothing, and only the error callback fires.
                onMountsPicturesStateChanged(-1,
                        errcode);
            }
        });
        return true;
    }

    @Override
    public void setShowMounts(final boolean show) {
        if (AppEnvLite.DEBUG)
            Log.d(LOG_TAG_V2, "setShowMounts: ");
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (pngSurface2 != null) {
                    pngSurface2.setVisibleOnTarget(
                            glRenderer.getScreenBaseSurface(getTopViewType()), show);
                    pngSurface2.setVisibleOnTarget(
                            glRenderer.getLocalBaseSurface(), show);
                }
            }
        });
    }

    ICameraControlCallback cameraControlCallback;
    IBaseCameraControl cameraControl;

    @Override
    public void setCameraControlCallback(ICameraControlCallback callback) {
        if (AppEnvLite.DEBUG)
            Log.d(LOG_TAG_V2, "setCameraControlCallback: ");
        // The callback is forwarded to the current control if there is one, and is also kept in
        // the field.
        IBaseCameraControl control = getCameraControl();
        if (control != null) {
            control.setCameraControlCallback(callback);
        }
        cameraControlCallback = callback;
    }

    @Override
    public void stopMounts() {
        if (AppEnvLite.DEBUG)
            Log.d(LOG_TAG_V2, "stopMounts: ");
        // Drop a pending best-time callback before tearing down, so it cannot fire after stop.
        handler.removeCallbacks(bestTimeRunnable);
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (pngSurface2 != null) {
                    glRenderer.releaseBaseSurface(pngSurface2);
                    pngSurface2 = null;
                    // Success is only signalled if a mounts surface was actually live. Stopping
                    // when nothing is showing posts nothing.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyShowSuccessed();
                        }
                    });
                }
            }
        });
    }

    private void createGestureLayer() {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    EngineSurfaceTextureBaseSurface ogreSurface = createGesture3DSurface();
                    if (ogreSurface != null) {
                        // An existing gesture layer is destroyed through its own surface before a
                        // new one replaces it. This keeps a single gesture layer.
                        if (ogreLayer != null) {
                            ogreLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(ogreLayer);
                            ogreLayer = null;
                        }
                        // These values are written into the shared deviceInfo instance, so they
                        // stay set on it after this call.
                        deviceInfo.scaleFactor = 0.825f;
                        deviceInfo.timeInterval = 1.5f;
                        MTGestureLayerInfo layerInfo = new MTGestureLayerInfo();
                        layerInfo.deviceInfo = deviceInfo;
                        layerInfo.settings = new MTLayerSettings();
                        String info = MTGestureLayerInfo.serialInfo(layerInfo);
                        ogreLayer = ogreSurface.createOgreBaseLayer("LAYER_GESTURE",
                                info, null);
                    }
                }
            });
        }

    }

    public void addGestureResourceInfo(final String folder) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (ogreLayer != null) {
                        ogreLayer.getEngineSurfaceTextureBaseSurface().addGestureResourceInfo(ogreLayer, folder);
                    }
                }
            });
        }
    }

    public void closeGestureLayer() {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The layer is destroyed before its surface is released.
                    if (ogreLayer != null) {
                        ogreLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(ogreLayer);
                        ogreLayer = null;
                    }
                    releaseGesture3DSurface();
                }
            });
        }
    }

    /**
     * Does nothing when there is no renderer; the runnable is then never run.
     */
    public void runInRunderThread(Runnable runnable) {
        if (glRenderer != null) {
            glRenderer.queueEvent(runnable);
        }
    }

    @Override
    public boolean showGiftEffect3D(final String dir, IGift3DBaseListener listener) {
        // Rejected synchronously: false means nothing was queued. Otherwise true is returned
        // before the layer exists.
        if (!MTUtils.isValidString(dir) || glRenderer == null) {
            return false;
        }
        // The listener is set on the caller's thread. The wrappers below read the field on each
        // callback, so stopGiftEffect3D nulling it silences later notifications.
        this.gift3DListener = listener;
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                EngineSurfaceTextureBaseSurface ogreSurface = createPositive3DSurface();
                if (ogreSurface != null) {
                    if (giftSkeletalLayer != null) {
                        giftSkeletalLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(giftSkeletalLayer);
                        giftSkeletalLayer = null;
                    }
                    giftSkeletalLayer = ogreSurface.createOgreBaseLayer(
                            "LAYER_GIFT_SKELETAL_ANIME", dir, new MTOgreBaseListener() {
                                @Override
                                public int onNotify(int arg1, int arg2, String msg) {
                                    return gift3DListener != null ? gift3DListener.onNotify(arg1, arg2, msg) : 0;
                                }

                                @Override
                                public String onRequireMessage(String path, int type) {
                                    // The listener takes (type, path), the reverse of this
                                    // callback's order.
                                    return gift3DListener != null ? gift3DListener.onRequireMessage(type, path) : "";
                                }
                            });
                } else {
                    // Reached only when no 3D surface could be created. The listener hears about
                    // it through onNotify, since no layer exists.
                    if (gift3DListener != null) {
                        gift3DListener.onNotify(4096, -1, "");
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void stopGiftEffect3D() {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (giftSkeletalLayer != null) {
                        giftSkeletalLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(giftSkeletalLayer);
                        giftSkeletalLayer = null;
                    }
                    releasePositive3DSurface();
                }
            });
        }
        // Cleared right away on the caller's thread, while the layer teardown above is still
        // queued.
        this.gift3DListener = null;
    }

    @Override
    public boolean selectGiftEffect3DTrack(int trackID, int channelID) {
        // Runs on the calling thread, not the render queue. It returns true even when no skeletal
        // layer exists.
        if (giftSkeletalLayer != null && giftSkeletalLayer instanceof MTOgreGiftSkeletalAnimeLayer) {
            ((MTOgreGiftSkeletalAnimeLayer) giftSkeletalLayer).selectTrack(trackID, channelID);
        }

        return true;
    }
    @Override
    public void setGiftEffect3D(final boolean visible) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (giftSkeletalLayer != null) {
                        EngineSurfaceTextureBaseSurface ogreSurface = giftSkeletalLayer.getEngineSurfaceTextureBaseSurface();
                        if (ogreSurface != null) {
                            // Visibility is set on three targets: screen surface 0, the local
                            // target and the live target.
                            ogreSurface.setVisibleOnTarget(
                                    glRenderer.getScreenBaseSurface(0), visible);
                            ogreSurface.setVisibleOnTarget(
                                    glRenderer.getLocalBaseSurface(), visible);
                            ogreSurface.setVisibleOnTarget(
                                    glRenderer.getLiveBaseSurface(), visible);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean showGiftBuff3D(final String dir, IGift3DBaseListener listener) {
        if (!MTUtils.isValidString(dir) || glRenderer == null) {
            return false;
        }
        // Same flow as showGiftEffect3D, but with its own layer and listener fields. Both paths
        // create their surface through createPositive3DSurface.
        this.buffListener = listener;
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                EngineSurfaceTextureBaseSurface ogreSurface = createPositive3DSurface();
                if (ogreSurface != null) {
                    if (buffSkeletalLayer != null) {
                        buffSkeletalLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(buffSkeletalLayer);
                        buffSkeletalLayer = null;
                    }
                    buffSkeletalLayer = ogreSurface.createOgreBaseLayer(
                            "LAYER_GIFT_SKELETAL_ANIME", dir, new MTOgreBaseListener() {
                                @Override
                                public int onNotify(int arg1, int arg2, String msg) {
                                    return buffListener != null ? buffListener.onNotify(arg1, arg2, msg) : 0;
                                }

                                @Override
                                public String onRequireMessage(String path, int type) {
                                    return buffListener != null ? buffListener.onRequireMessage(type, path) : "";
                                }
                            });
                } else {
                    if (buffListener != null) {
                        buffListener.onNotify(4096, -1, "");
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void stopGiftBuff3D() {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (buffSkeletalLayer != null) {
                        buffSkeletalLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(buffSkeletalLayer);
                        buffSkeletalLayer = null;
                    }
                    // The same release call is used by stopGiftEffect3D.
                    releasePositive3DSurface();
                }
            });
        }
        this.buffListener = null;
    }

    @Override
    public void setGiftBuff3D(final boolean visible) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (buffSkeletalLayer != null) {
                        EngineSurfaceTextureBaseSurface ogreSurface = buffSkeletalLayer.getEngineSurfaceTextureBaseSurface();
                        if (ogreSurface != null) {
                            ogreSurface.setVisibleOnTarget(
                                    glRenderer.getScreenBaseSurface(0), visible);
                            ogreSurface.setVisibleOnTarget(
                                    glRenderer.getLocalBaseSurface(), visible);
                            ogreSurface.setVisibleOnTarget(
                                    glRenderer.getLiveBaseSurface(), visible);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setOnPlayerNetStatsListener(IPlayerNetStatsListener listener) {
        netStatsListener = listener;
    }

    /**
     * The methods below are fixed-result placeholders of the interface in this view.
     */
    @Override
    public int addGestureResInfo(String name, String path) {
        return 0;
    }

    public IVideoRenderViewInterface getInterface() {
        return this;
    }

    @Override
    public int initCocosRender() {
        return 0;
    }

    @Override
    public boolean onCocosKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onCocosKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void setAutoChangeFirstLive(boolean autoChange) {}

    @Override
    public boolean showEffect3D(EffectInfo3D effectInfo) {
        return false;
    }

}
