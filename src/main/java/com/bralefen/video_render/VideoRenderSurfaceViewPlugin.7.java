package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.screenrecorder.VideoMakerHelper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bribenor.BaseFilterBaseRender;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.BitmapBaseSurface;
import com.bribenor.EngineSurfaceTextureBaseSurface;
import com.bribenor.FaceUBaseSurface;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.cocos2dx.lib.MTCocos2dxRender;
import org.cocos2dx.lib.MTMotionInfo;

/**
 * A SurfaceView that composites render items, lyrics and a music title through one BaseGLRenderer.
 * State that touches GL objects is changed only inside queueEvent runnables.
 */
public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface {

    private static final String TAG = "VideoRenderSurfaceView2";

    public static final int VIDEOWIDTH;
    public static final int VIDEOHEIGHT;
    private static final float BACKGROUND_GRAY = 0.2039F;

    private boolean mLandscape = false;
    private int mFirstItemWidth = 0;
    private int mBaseIndex = 0;

    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;

    private WeakReference<Activity> activityRef;
    private QHLiveCloudHostInEngine hostInEngine;
    private List<IVideoRenderItem> renderItems = new ArrayList<>(10);

    private IVideoRenderListener renderListener;
    private AtomicBoolean running = new AtomicBoolean(false);
    private AtomicLong frameCounter = new AtomicLong(0);

    private Map<String, Integer> keyIndexMap = new HashMap<>();

    /**
     * Bound to the looper of the thread that constructs the view.
     */
    private Handler handler = new Handler();
    private BaseGLRenderer sGlRenderer = new BaseGLRenderer();

    IGiftShowListener giftShowListener;
    IGiftInfo giftInfo;

    private SparseArray<RenderItemBaseSurface> mRenderItemSurfaces = new SparseArray<>();
    private BitmapBaseSurface bitmapSurface;
    private Bitmap lastFrameBitmap;
    private FaceUBaseSurface faceSurface2;
    private EngineSurfaceTextureBaseSurface engineTextureSurface;
    private EngineSurfaceTextureBaseSurface engineTextureSurface2;
    private EngineSurfaceTextureBaseSurface engineTextureSurface3;
    private FaceUBaseSurface faceUSurface;

    AudioMixer audioMixer;

    IBaseCameraControl cameraControl;
    ICameraControlCallback cameraControlCallback;

    // 歌词画面相关
    private BitmapBaseSurface lyricsSurface = null;
    private BitmapBaseSurface filterBitmapSurface = null;
    private BaseFilterBaseRender filterRender = null;

    private boolean muteVideo = false;
    private boolean hideVideoFlag = false;
    private boolean mute = false;

    /**
     * Receives the error code when a full stop of local encoding fails.
     */
    private final VideoRecordAdapter recordAdapter = new VideoRecordAdapter(null, true, this);

    @Override
    public void stopRecordVideo(final boolean fullStop) {
        if (AppEnvLite.isDebug) Log.d(TAG, "stopRecordVideo: ");
        sGlRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (fullStop) {
                    // A negative return from the full close is reported as an error; the plain
                    // close reports nothing.
                    int ret = sGlRenderer.requestCloseLocalEncode(null, true);
                    if (ret < 0 && recordAdapter != null) {
                        recordAdapter.onErr(ret);
                    }
                } else {
                    sGlRenderer.closeLocalEncode();
                }

                // Each surface is released before the bitmap it was initialised with is recycled,
                // so the GL side never draws a recycled bitmap.
                if (lyricsSurface != null) {
                    sGlRenderer.releaseBaseSurface(lyricsSurface);
                    lyricsSurface = null;
                }
                if (filterBitmapSurface != null) {
                    sGlRenderer.releaseBaseSurface(filterBitmapSurface);
                    filterBitmapSurface = null;
                    filterRender = null;
                }
                if (lyricsBitmap != null) {
                    lyricsBitmap.recycle();
                    lyricsBitmap = null;
                }
                if (snapshotBitmap != null) {
                    snapshotBitmap.recycle();
                    snapshotBitmap = null;
                }
            }
        });
    }

    private boolean dirty = false;
    private Bitmap lyricsBitmap = null;
    private Bitmap snapshotBitmap = null;

    @Override
    public void showLyricsString(final String lyrics, final String lyricsOverline) {
        if (AppEnvLite.isDebug) Log.d(TAG, "showLyricsString: ");
        sGlRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The old lyrics surface and bitmap are dropped first. If the new bitmap comes
                // back null, no lyrics are shown at all.
                if (lyricsSurface != null) {
                    sGlRenderer.releaseBaseSurface(lyricsSurface);
                    lyricsSurface = null;
                }
                if (lyricsBitmap != null) {
                    lyricsBitmap.recycle();
                    lyricsBitmap = null;
                }
                lyricsBitmap = BitmapUtilsLite.createLyricsBitmap(lyrics, lyricsOverline, getRecordVideoWidth());
                if (lyricsSurface == null && lyricsBitmap != null) {
                    lyricsSurface = new BitmapBaseSurface();
                    lyricsSurface.init(lyricsBitmap, false);
                    sGlRenderer.addBaseRender(lyricsSurface, sGlRenderer.getLocalBaseSurface(), true);
                    // The value goes into the y argument, so the lyrics sit half their own height
                    // below the top edge. For example, an 80 px tall bitmap is drawn at y 40,
                    // spanning the full record width from x 0.
                    int horizontal_margin = lyricsBitmap.getHeight() / 2;
                    lyricsSurface.setViewportOnTarget(sGlRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, 0, horizontal_margin, lyricsBitmap.getWidth(), lyricsBitmap.getHeight());
                }
            }
        });
    }

    @Override
    public void showMusicTitleString(final String titileString) {
        if (AppEnvLite.isDebug) Log.d(TAG, "showMusicTitleString: ");
        sGlRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filterBitmapSurface != null) {
                    sGlRenderer.releaseBaseSurface(filterBitmapSurface);
                    filterBitmapSurface = null;
                    filterRender = null;
                }
                if (AppEnvLite.isDebug) {
                    Log.d("cxy", "showMusicTitleString");
                }

                if (snapshotBitmap != null) {
                    snapshotBitmap.recycle();
                    snapshotBitmap = null;
                }

                int snapshotWidth = getRecordVideoWidth();

                // The text is inset by 1/50 of the record width on each side. For a width of 720
                // the margin is 14 and the text may use 692 px.
                int marginL = snapshotWidth / 50;
                int txtMaxW = snapshotWidth - 2 * marginL;
                snapshotBitmap = VideoMakerHelper.createMusicTitleBitmap(titileString, UserUtilsLite.getNickname(), txtMaxW);
                // Multiplying before dividing keeps precision. A height of 1280 gives 6400 / 18 =
                // 355 (integer result).
                int y_offset = getRecordVideoHeight() * 5 / 18;

                if (filterBitmapSurface == null && snapshotBitmap != null) {
                    filterBitmapSurface = new BitmapBaseSurface();
                    filterBitmapSurface.init(snapshotBitmap, false);
                    filterRender = new BaseFilterBaseRender(148);
                    sGlRenderer.addBaseRender(filterBitmapSurface, filterRender, sGlRenderer.getLocalBaseSurface(), true);
                    // The title starts fully opaque. setMusicTitileAlpha later rescales this same
                    // filter.
                    filterRender.setPercentage(100);
                    filterBitmapSurface.setViewportOnTarget(sGlRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, marginL, y_offset, snapshotBitmap.getWidth(), snapshotBitmap.getHeight());
                }
            }
        });
    }

    @Override
    public void setMusicTitileAlpha(final float alpha) {
        if (AppEnvLite.isDebug) Log.d(TAG, "setMusicTitileAlpha: ");
        sGlRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filterRender != null) {
                    // Alpha 0..1 maps to a 0..100 percentage, truncated: 0.5 gives 50 and 0.999
                    // gives 99.
                    filterRender.setPercentage((int) (100f * alpha));
                }
            }
        });
    }

    @Override
    public void dismissMusicTitleString() {
        if (AppEnvLite.isDebug) Log.d(TAG, "dismissMusicTitleString: ");
        sGlRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filterBitmapSurface != null) {
                    sGlRenderer.releaseBaseSurface(filterBitmapSurface);
                    filterBitmapSurface = null;
                    filterRender = null;
                }
                if (snapshotBitmap != null) {
                    snapshotBitmap.recycle();
                    snapshotBitmap = null;
                }
            }
        });
    }

    /**
     * 当前开播分辨率信息
     */
    private int liveVideoWidth = 360;
    private int liveVideoHeight = 640;

    Bitmap cachedBitmap = null;

    @Override
    public void startLive(final IVideoRecordListener live, final int bitRate) {
        if (AppEnvLite.isDebug) Log.d(TAG, "startLive: ");
        sGlRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                sGlRenderer.openLiveEncode(new VideoRecordAdapter(live), getLiveVideoWidth(), getLiveVideoHeight(), bitRate, 15, 1);
            }
        });
    }

    @Override
    public void stopLive() {
        if (AppEnvLite.isDebug) Log.d(TAG, "stopLive: ");
        // The flags are reset directly, so render items and the host-in engine are not told. A
        // later setMute(false) or muteLocalVideoStream(false, false) then returns early.
        stopMounts();
        mute = false;
        muteVideo = false;
        hideVideoFlag = false;
        sGlRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                sGlRenderer.closeLiveEncode();
            }
        });
    }

    @Override
    public void setHardLiveBitrate(final int bitRate) {
        if (AppEnvLite.isDebug) Log.d(TAG, "setHardLiveBitrate: ");
        sGlRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                sGlRenderer.setLiveBitrate(bitRate);
            }
        });
    }

    @Override
    public void setMute(boolean mute) {
        if (AppEnvLite.isDebug) Log.d(TAG, "setMute: " + mute);

        // Items and the host-in engine are only notified when the value actually changes.
        if (this.mute == mute) {
            return;
        }

        this.mute = mute;

        if (renderItems != null) {
            for (IVideoRenderItem item : renderItems) {
                if (item != null) {
                    item.setMute(mute);
                }
            }
        }

        if (hostInEngine != null) {
            hostInEngine.muteLocalAudioStream(mute);
        }
    }

    @Override
    public void muteLocalVideoStream(final boolean mute, boolean hideVideo) {
        if (AppEnvLite.isDebug) Log.d(TAG, "muteLocalVideoStream: " + mute);

        // A call is skipped only when both flags are unchanged. GL visibility follows mute alone,
        // and it is updated only while renderItems exists.
        if (this.muteVideo == mute && this.hideVideoFlag == hideVideo) {
            return;
        }

        this.muteVideo = mute;
        this.hideVideoFlag = hideVideo;

        if (renderItems != null) {
            if (AppEnvLite.isDebug) {
                Log.d("VideoRenderSurfaceViewPlugin", "muteLocalVideoStream: mRenderItems.size() = " + renderItems.size());
            }

            for (IVideoRenderItem item : renderItems) {
                if (item != null) {
                    item.muteLocalVideoStream(mute, hideVideo);
                }
            }

            sGlRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Runs on the GL thread because the surfaces belong to the renderer.
                    RenderItemBaseSurface rb = getCurrentSurface();
                    setSurfaceVisible(rb, !mute);

                    setSurfaceVisible(faceUSurface, !mute);
                    setSurfaceVisible(faceSurface2, !mute);

                    setSurfaceVisible(engineTextureSurface3, !mute);
                    setSurfaceVisible(engineTextureSurface2, !mute);
                    setSurfaceVisible(engineTextureSurface, !mute);
                }
            });
        }

        if (hostInEngine != null) {
            hostInEngine.muteLocalVideoStream(mute);
        }
    }

    @Override
    public boolean snapScreen(final IVideoRenderViewInterface.IScreenshotListener listener) {
        if (AppEnvLite.isDebug) Log.d(TAG, "snapScreen: ");
        sGlRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Nothing is captured until the surface has a size, which also keeps the divisions
                // below from dividing by zero. The shorter side is scaled to 720 and the longer
                // side keeps the aspect ratio: 1080x1920 gives 720x1280, and 1920x1080 gives
                // 1280x720. A square surface takes the else branch and gives 720x720.
                if (mSurfaceWidth == 0 || mSurfaceHeight == 0) {
                    return;
                }
                int snapShotWidth;
                int snapShotHeight;

                if (mSurfaceWidth > mSurfaceHeight) {
                    snapShotWidth = mSurfaceWidth * 720 / mSurfaceHeight;
                    snapShotHeight = 720;
                } else {
                    snapShotHeight = mSurfaceHeight * 720 / mSurfaceWidth;
                    snapShotWidth = 720;
                }

                int error = sGlRenderer.getScreenshot(0, 0, snapShotWidth, snapShotHeight, new BaseGLRenderer.ScreenshotListener() {
                    @Override
                    public boolean onScreenshot(int pts, Bitmap bmp) {
                        listener.onScreenshot(bmp);
                        return false;
                    }

                    @Override
                    public void onError(int what, int extra) {
                    }
                });

                // onError is empty, so on failure the listener is never called. snapScreen itself
                // always returns true before the capture has run.
                if (error != 0) {
                    if (AppEnvLite.isDebug) Log.e("VideoRenderSurfaceViewPlugin", "snapScreen ERROR " + error);
                }

            }
        });

        return true;
    }

    @Override
    public void setLinkHostInEngine(Object hostInEngine) {
        if (AppEnvLite.isDebug) Log.d(TAG, "setLinkHostInEngine: ");
        // The cast throws if the object is not a QHLiveCloudHostInEngine. Null passes through and
        // is handed to every item.
        this.hostInEngine = (QHLiveCloudHostInEngine) hostInEngine;
        if (renderItems != null) {
            for (IVideoRenderItem item : renderItems) {
                if (item != null) {
                    item.setLinkHostInEngine(this.hostInEngine);
                }
            }
        }
    }

    String pendingPath = null;

    @Override
    public boolean hasMakeStarMark(String path) {
        if (AppEnvLite.isDebug) Log.d(TAG, "hasMakeStarMark: ");
        // True only while the scaled watermark is still alive and the path matches, ignoring case.
        if (lastFrameBitmap == null || lastFrameBitmap.isRecycled() || pendingPath == null) {
            return false;
        }

        return pendingPath.equalsIgnoreCase(path);
    }

    @Override
    public void setStarWaterMark(String path, Bitmap bmp) {
        if (AppEnvLite.isDebug) Log.d(TAG, "setStarWaterMark: ");
        pendingPath = path;

        int w = bmp.getWidth();
        int h = bmp.getHeight();

        // The watermark is scaled from view pixels to record pixels. With a record width of 720, a
        // surface width of 1080 and a 300x150 bitmap, the ratio is 0.667 and the result is
        // 200x100.
        float ratio = getRecordVideoWidth() * 1f / mSurfaceWidth;

        w = (int) (w * ratio);
        h = (int) (h * ratio);

        // The previous scaled copy is recycled before it is replaced. The old bitmap surface is
        // released on the GL thread.
        if (lastFrameBitmap != null) {
            lastFrameBitmap.recycle();
            lastFrameBitmap = null;
        }

        lastFrameBitmap = Bitmap.createScaledBitmap(bmp, w, h, true);

        sGlRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (bitmapSurface != null) {
                    sGlRenderer.releaseBaseSurface(bitmapSurface);
                    bitmapSurface = null;
                }
            }
        });
    }

    Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    @Override
    public void init(final Activity activity) {
        if (AppEnvLite.isDebug) Log.d(TAG, "init: ");
        this.activityRef = new WeakReference<>(activity);
        mute = false;
        muteVideo = false;
        hideVideoFlag = false;
        initRenderItems();
    }

    @Override
    public int callCocosCommonProc(String commandKey, int index, String s1, String s2, int delayed) {
        return MTCocos2dxRender.a(commandKey, index, s1, s2, delayed);
    }

    @Override
    public void onCocosTouchEvent(final MotionEvent e, final boolean isDraw, final boolean isCollide) {
        // 将触屏坐标换算成控件内坐标
        final int pointCount = e.getPointerCount();
        MTMotionInfo motion = new MTMotionInfo(pointCount);
        final int[] locations = new int[2];
        getLocationInWindow(locations);
        motion.a = isDraw;
        motion.b = isCollide;
        for (int i = 0; i < pointCount; i++) {
            // Subtracting the view's window position assumes the event carries window coordinates.
            float x = e.getX(i) - locations[0];
            float y = e.getY(i) - locations[1];
            motion.c[i] = e.getPointerId(i);
            motion.d[i] = x;
            motion.e[i] = y;
        }
    }

    private String currentGesture() {
        IBaseCameraControl bc = getCameraControl();
        String gesture = null;
        if (bc != null) {
            gesture = bc.getGesture(dirty);
        }

        return gesture;
    }

    @Override
    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    @Override
    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    void setItemSize(final int index, final int w, final int h) {
        sGlRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // A position with no surface is ignored.
                RenderItemBaseSurface rb = mRenderItemSurfaces.get(index);
                if (rb != null) {
                    rb.onVideoSizeChanged(w, h);
                }
            }
        });
    }

    @Override
    public void setSurfaceSize(final String uid, final int width, final int height) {
        if (AppEnvLite.isDebug) Log.d(TAG, "setSurfaceSize: ");
        // Posted to the handler's thread because it walks renderItems and re-lays out the view.
        // Only the first item holding the uid is resized, and its list position is the key into
        // mRenderItemSurfaces.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (renderItems == null) {
                    return;
                }
                int i = 0;
                for (IVideoRenderItem item : renderItems) {
                    if (item != null && item.hasUid(uid)) {
                        if (AppEnvLite.isDebug) {
                            Log.d("VideoRenderSurfaceViewPlugin", "setSurfaceSize uid=" + uid + " pos=" + i + " width=" + width + " height=" + height);
                        }
                        setItemSize(i, width, height);
                        // Only the item at position 0 drives the view layout and the listener. A
                        // square size counts as landscape.
                        if (i == 0) {
                            if (renderListener != null) {
                                renderListener.onSizeChanged(width, height);
                            }
                            mFirstItemWidth = width;
                            mBaseIndex = height;
                            mLandscape = width >= height;
                            recalcViewLayout(getWidth(), getHeight());
                        }
                        break;
                    }
                    i++;
                }
            }
        });
    }

    @Override
    public long getCurrentStreamTime(int index) {
        if (index < renderItems.size()) {
            renderItems.get(index).getCurrentStreamTime();
        }
        return 0L;
    }

    @Override
    public int getRecordVideoWidth() {
        // A square surface, including 0x0 before sizing, takes the landscape branch. Width and
        // height always swap together with getRecordVideoHeight.
        if (mSurfaceWidth < mSurfaceHeight) {//竖屏
            return VIDEOWIDTH;
        } else {//横屏
            return VIDEOHEIGHT;
        }
    }

    @Override
    public int getRecordVideoHeight() {
        if (mSurfaceWidth < mSurfaceHeight) {//竖屏
            return VIDEOHEIGHT;
        } else {//横屏
            return VIDEOWIDTH;
        }
    }

    @Override
    public void setLiveVideoSize(int width, int height) {
        // The size is only stored here. An encoder that is already open is not resized.
        this.liveVideoWidth = width;
        this.liveVideoHeight = height;
        if (AppEnvLite.isDebug) Log.i(TAG, "setLiveVideoSize w=" + width + " h=" + height);
    }
}
