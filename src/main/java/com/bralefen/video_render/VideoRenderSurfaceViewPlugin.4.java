package com.bralefen.video_render;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.TextureView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.base.SurfaceHolderCallback;
import com.bralefen.video_render.manager.StickerInfo;
import com.welsatix.ogre.base.MTOgreBaseLayer;
import com.welsatix.utils.MTAreaF;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.BitmapBaseSurface;
import com.bribenor.EngineSurfaceTextureBaseSurface;
import com.bribenor.FaceUBaseSurface;
import com.bribenor.SourceBaseSurface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface {

    private BaseGLRenderer glRenderer = new BaseGLRenderer();

    private boolean isLiveMirrorUnused = false;
    private boolean isLandscape = false;
    private boolean autoCalcLayout = true;
    private int firstItemWidth = 0;
    private int baseIndex = 0;
    private BitmapBaseSurface auxBitmapSurface;
    private boolean manualZorder = false;
    private SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();
    private static final float BACKGROUND_GRAY = 0.2039f;

    private FaceUBaseSurface faceUSurface;
    private FaceUBaseSurface faceSurface2;
    private MTOgreBaseLayer ogreLayer;

    IBaseCameraControl cameraControl;
    private List<IVideoRenderItem> renderItems = new ArrayList<>(10);
    AudioMixer audioMixer;
    private IVideoRenderListener renderListener;
    ICameraControlCallback cameraControlCallback;
    IGiftShowListener giftShowListener;
    IGiftInfo giftInfo;
    private SurfaceHolderCallback surfaceCallback2;
    private AtomicBoolean running = new AtomicBoolean(false);

    private AtomicLong frameCounter = new AtomicLong(0);
    /**
     * Starts at 1 because the first ticket, frameCounter.addAndGet(1) from 0, is 1.
     */
    private AtomicLong appliedSeq = new AtomicLong(1);
    private BaseRender.DisplayMode displayMode = BaseRender.DisplayMode.CLIP;
    private Map<String, Integer> keyIndexMap = new HashMap<>();
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private Handler handler = new Handler();
    String text = null;
    ArrayList<StickerInfo> stickerList = new ArrayList<>();
    AtomicBoolean enabledFlag = new AtomicBoolean(true);
    Bitmap bitmap = null;

    @Override
    public void setLiveMirror(final boolean isMirror) {

        if (AppEnvLite.DEBUG) Log.d("VideoRenderSurfaceView2", "setLiveMirror: isMirror:" + isMirror);
        // The queued event reads this field when it runs, so if the call is made twice before the
        // GL thread catches up, the later value applies to both.
        dirty = isMirror;
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                SourceBaseSurface cameraSurface = getCurrentSurface();
                if (cameraSurface != null) {
                    cameraSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), dirty);
                    cameraSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), dirty);
                }
                if (faceUSurface != null) {
                    faceUSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), dirty);
                    faceUSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), dirty);
                }

                if (faceSurface2 != null) {
                    faceSurface2.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), dirty);
                    faceSurface2.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), dirty);
                }
                applyMirrorToLayer();
            }
        });
    }

    private void applyMirrorToLayer() {// layer mirror
        if (ogreLayer != null) {
            EngineSurfaceTextureBaseSurface cameraMirrorSurfaceTexture = ogreLayer.getEngineSurfaceTextureBaseSurface();
            if (cameraMirrorSurfaceTexture != null) {
                // Only the front camera with mirroring on flips the screen output, and then local
                // and live get the opposite flag. In every other case all three targets are
                // unmirrored.
                if (isFrontCamera() && dirty) {
                    cameraMirrorSurfaceTexture.setMirroredOnTarget(
                            glRenderer.getScreenBaseSurface(0), dirty);
                    cameraMirrorSurfaceTexture.setMirroredOnTarget(
                            glRenderer.getLocalBaseSurface(), !dirty);
                    cameraMirrorSurfaceTexture.setMirroredOnTarget(
                            glRenderer.getLiveBaseSurface(), !dirty);
                } else {
                    cameraMirrorSurfaceTexture.setMirroredOnTarget(
                            glRenderer.getScreenBaseSurface(0), false);
                    cameraMirrorSurfaceTexture.setMirroredOnTarget(
                            glRenderer.getLocalBaseSurface(), false);
                    cameraMirrorSurfaceTexture.setMirroredOnTarget(
                            glRenderer.getLiveBaseSurface(), false);
                }
            }
        }
    }

    /**
     * Returns the surface keyed by indexOfFirstGestureItem(). It returns null when there are no
     * surfaces, the index is negative, or any exception is thrown.
     */
    private RenderItemBaseSurface getCurrentSurface() {
        RenderItemBaseSurface cameraSurface = null;
        try {
            if (renderItemSurfaces != null && renderItemSurfaces.size() > 0) {
                int cameraIndex = indexOfFirstGestureItem();
                if (cameraIndex >= 0) {
                    cameraSurface = renderItemSurfaces.get(cameraIndex);
                }
            }
        } catch (Exception e) {
        }
        return cameraSurface;
    }

    private int getCurrentSurfaceType() {
        RenderItemBaseSurface surface = getCurrentSurface();
        // 0 is returned when there is no current surface.
        return surface != null ? surface.getScreenIndex() : 0;
    }

    private boolean dirty = false;

    MTAreaF getCurrentNormalizedArea() {
        MTAreaF ret = null;
        RenderItemBaseSurface surface = getCurrentSurface();
        if (surface != null) {
            float x = surface.getViewportX();
            float y = surface.getViewportY();
            float w = surface.getViewportWidth();
            float h = surface.getViewportHeight();
            // This normalizes to fractions of the surface. For example, a 540x960 viewport at
            // x=540 on a 1080x1920 surface gives (0.5, 0, 0.5, 0.5).
            x /= surfaceWidth;
            y /= surfaceHeight;
            w /= surfaceWidth;
            h /= surfaceHeight;
            ret = new MTAreaF(x, y, w, h);
        }
        return ret;
    }

    private boolean isCameraSurface(RenderItemBaseSurface surface) {
        return surface != null && surface.getInfo() != null && surface.getInfo().isCamera();
    }

    @Override
    public void setViewLayout(int pos, Rect rect) {
        if (AppEnvLite.DEBUG) Log.d("VideoRenderSurfaceView2", "setViewLayout getpos=" + pos + "(" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom + ")");
        applyViewLayout(pos, rect, displayMode);

    }

    @Override
    public void setViewLayout(String uid, Rect rect) {

        Integer pos = keyIndexMap.get(uid);
        if (AppEnvLite.DEBUG) Log.d("VideoRenderSurfaceView2", "setViewLayout getpos=" + pos + " uid=" + uid + "(" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom + ")");
        if (pos != null) {
            // A copy is passed so the caller's rect is not shared.
            setViewLayout(pos.intValue(), new Rect(rect));
        }
    }

    @Override
    public void changePostion(final String uid, final int newPos) {
        if (AppEnvLite.DEBUG) Log.d("VideoRenderSurfaceView2", "changePostion newPos =" + newPos + " uid=" + uid);
        // The uid must already be in keyIndexMap, because oldPos is unboxed in the comparison
        // below.
        final Integer oldPos = keyIndexMap.get(uid);
        if (oldPos != newPos) {
            // The item currently at newPos is detached first: its audio channel is closed, its
            // camera callback is cleared and its info is cleared. The swap then moves it to
            // oldPos.
            IVideoRenderItem currentRenderItem = renderItems.get(newPos);
            if (currentRenderItem != null) {
                int newchannel = currentRenderItem.getAudioChannel();
                // Channel closing is serialized with the mixer through AudioMixer.LOCK.
                synchronized (AudioMixer.LOCK) {
                    if (audioMixer != null) audioMixer.closeChannel(newchannel);
                }
                if (currentRenderItem.getCameraControl() != null) {
                    currentRenderItem.getCameraControl().setCameraControlCallback(null);
                    cameraControl = null;
                    cameraControlCallback = null;
                }
                currentRenderItem.setAudioChannel(0);
                currentRenderItem.setRenderItemInfo((RenderItemInfo) null);
            }

            keyIndexMap.remove(uid);
            keyIndexMap.put(uid, newPos);
            Collections.swap(renderItems, newPos, oldPos);
        }

        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (oldPos != newPos) {
                    if (AppEnvLite.DEBUG)
                        Log.d("VideoRenderSurfaceViewPlugin", "changePostion newPos =" + newPos + " uid=" + uid + ",oldPos = " + oldPos);
                    // On the GL thread the surface at newPos is released and the old surface takes
                    // its key. The oldPos key is left empty rather than swapped.
                    RenderItemBaseSurface cameraSourceSurfaceTextureBaseSurface2_new = renderItemSurfaces.get(newPos);
                    RenderItemBaseSurface cameraSourceSurfaceTextureBaseSurface2_old = renderItemSurfaces.get(oldPos);
                    renderItemSurfaces.remove(oldPos);
                    if (cameraSourceSurfaceTextureBaseSurface2_new != null) {
                        cameraSourceSurfaceTextureBaseSurface2_new.getInfo();
                        renderItemSurfaces.delete(newPos);
                        if (AppEnvLite.DEBUG)
                            Log.d("VideoRenderSurfaceViewPlugin", "removeItem releaseBaseSurface" + cameraSourceSurfaceTextureBaseSurface2_new);
                        glRenderer.releaseBaseSurface(cameraSourceSurfaceTextureBaseSurface2_new);
                    }
                    renderItemSurfaces.put(newPos, cameraSourceSurfaceTextureBaseSurface2_old);

                }
            }
        });
    }


    @Override
    public void enableTopRenderView(TextureView textureView) {
        if (textureView != null) {
            isLiveMirrorUnused = true;
            // Type 1 marks that a top view exists. The view is non-opaque so the surface below
            // shows through transparent pixels.
            surfaceCallback2 = new SurfaceHolderCallback(glRenderer, getTopViewType());
            textureView.setOpaque(false);
            textureView.setSurfaceTextureListener(surfaceCallback2);
        } else {
            isLiveMirrorUnused = false;
        }
    }

    @Override
    public void setCameraPreviewImage(final Bitmap preview) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Any earlier preview bitmap is released before a new one is added. A null preview
                // only clears it.
                if (auxBitmapSurface != null) {
                    glRenderer.releaseBaseSurface(auxBitmapSurface);
                    auxBitmapSurface = null;
                }
                if (preview == null) {
                    return;
                }

                auxBitmapSurface = new BitmapBaseSurface();
                auxBitmapSurface.init(preview, false);
                glRenderer.addBaseRender(auxBitmapSurface, glRenderer.getScreenBaseSurface(0), false);
                glRenderer.addBaseRender(auxBitmapSurface, glRenderer.getLiveBaseSurface(), false);
                glRenderer.addBaseRender(auxBitmapSurface, glRenderer.getLocalBaseSurface(), false);
                BaseRender.DisplayMode mode = BaseRender.DisplayMode.CLIP;
                int left = 0;
                int width = surfaceWidth;
                int height = surfaceHeight;
                int top = 0;
                if (renderItemSurfaces != null) {
                    // Uses the viewport of the first camera item. If there is none, the preview
                    // covers the whole surface.
                    for (int i = 0, size = renderItemSurfaces.size(); i < size; i++) {
                        RenderItemBaseSurface cameraSurface = renderItemSurfaces.valueAt(i);
                        if (isCameraSurface(cameraSurface)) {
                            left = cameraSurface.getViewportX();
                            top = cameraSurface.getViewportY();
                            width = cameraSurface.getViewportWidth();
                            height = cameraSurface.getViewportHeight();
                            break;
                        }
                    }
                }
                auxBitmapSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(0), mode, left, top, width, height);
                // This is the screen-to-record scale factor. For example, a 1080-wide surface
                // recorded at 540 gives dx = 2, so a camera left of 100 maps to 50 on the local
                // target.
                float dx = surfaceWidth / (getRecordVideoWidth() * 1.0f);
                float dy = surfaceHeight / (getRecordVideoHeight() * 1.0f);
                auxBitmapSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode, (int) (left / dx), (int) (top / dy), (int) (width / dx), (int) (height / dy));

                // The live target always gets the full live frame, whatever the camera viewport is
                // on screen.
                auxBitmapSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), mode, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
                refreshViewports();
                auxBitmapSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(0), true);
                auxBitmapSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), true);
                auxBitmapSurface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), true);
            }
        });

    }

    @Override
    public Map<String, Object> getMediaInformation() {
        // Media information comes from the first item only. The result is null when the list is
        // empty or its first entry is null.
        if (renderItems != null && renderItems.size() > 0 && renderItems.get(0) != null) {
            return renderItems.get(0).getMediaInformation();
        }
        return null;
    }

    private int getTopViewType() {
        return isLiveMirrorUnused ? 1 : 0;
    }


    @Override
    public void setViewLayoutAndMode(int pos, Rect rect, IVideoRenderViewInterface.DisplayMode mode) {
        if (AppEnvLite.DEBUG)
            Log.d("VideoRenderSurfaceView2", "setViewLayoutAndMode: pos = " + pos + "(" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom + ")" + ",mode = " + mode);
        BaseRender.DisplayMode displayMode;
        switch (mode) {
            case FULL:
                displayMode = BaseRender.DisplayMode.FULL;
                break;
            case CLIP:
                displayMode = BaseRender.DisplayMode.CLIP;
                break;
            case FIT:
                displayMode = BaseRender.DisplayMode.FIT;
                break;
            case LANDSCAPE:
                displayMode = BaseRender.DisplayMode.LANDSCAPE;
                break;
            case PORTRAIT:
                displayMode = BaseRender.DisplayMode.PORTRAIT;
                break;
            // Any unlisted mode falls back to CLIP.
            default:
                displayMode = BaseRender.DisplayMode.CLIP;

        }
        applyViewLayout(pos, rect, displayMode);
    }

    @Override
    public void setUseManualZorder(boolean isManualZorder) {
        manualZorder = isManualZorder;
        if (AppEnvLite.DEBUG)
            Log.i("VideoRenderSurfaceView2", "setUseManualZorder=" + isManualZorder);
    }

    @Override
    public void setViewLayoutAndZorder(final int pos, final Rect rect, final int zorder) {
        // The GL thread hands the call back to the handler thread, so this runs after the GL
        // events queued before it.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyLayoutAndZorder(pos, rect, zorder);
                    }
                });

            }
        });
        if (running.get()) {
            if (AppEnvLite.DEBUG)
                LivingLog.warn("VideoRenderSurfaceView2", "RenderItemChanging wait");
            final int position = pos;
            // Retry on the handler until the render items settle, keeping the order of requests.
            Runnable task = new Runnable() {
                // The ticket is taken when the task is built, before it is posted, so it records
                // the caller's order.
                long ticket = frameCounter.addAndGet(1);

                @Override
                public void run() {
                    if (running.get()) {
                        handler.post(this);
                    } else if (ticket == appliedSeq.get()) {
                        applyLayoutAndZorder(position, rect, zorder);
                        // Advancing the sequence lets the task holding the next ticket run; if
                        // this step were skipped, every later deferred layout would re-post
                        // forever.
                        appliedSeq.addAndGet(1);
                    } else {
                        handler.post(this);
                    }
                }
            };
            handler.post(task);
        } else {
            applyLayoutAndZorder(pos, rect, zorder);
        }
    }

    @Override
    public void setLiveVisibleByPos(final int position, final boolean visible) {

        if (AppEnvLite.DEBUG)
            Log.i("VideoRenderSurfaceView2", "setLiveVisibleByPos pos = " + position + ",visable = " + visible);
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                RenderItemBaseSurface surface = renderItemSurfaces.get(position);
                setSurfaceVisible(surface, visible);
            }
        });

    }

    private void setSurfaceVisible(SourceBaseSurface surface, boolean visible) {
        if (AppEnvLite.DEBUG)
            Log.i("VideoRenderSurfaceViewPlugin", "setRenderSurfaceVisable surface visable = " + visible);
        if (surface != null) {
            // Visibility is set on both screen targets as well as the live and local targets.
            surface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(0), visible);
            surface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(1), visible);
            surface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), visible);
            surface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), visible);
        }
    }


    @Override
    public void setLiveVisibleByUid(final String uid, final boolean visible) {
        if (AppEnvLite.DEBUG)
            Log.i("VideoRenderSurfaceView2", "setLiveVisibleByUid uid = " + uid + ",visable = " + visible);
        // The position is the list index of the first item matching the uid, or -1 if none
        // matches. It is then used as the key into renderItemSurfaces.
        int position = findPositionByUid(uid);
        if (position >= 0) {
            setLiveVisibleByPos(position, visible);
        }
    }

    private int findPositionByUid(String uid) {
        int i = 0;
        for (IVideoRenderItem item : renderItems) {
            if (item != null && item.matchesUid(uid)) {
                return i;
            }
            i++;
        }
        return -1;
    }


    private void applyLayoutAndZorder(final int position, final Rect rect, final int zorder) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setViewLayout(position, rect);
                    }
                });

                // If no surface is keyed at this position, the z-order and viewports are left
                // unchanged.
                final RenderItemBaseSurface surface = renderItemSurfaces.get(position);
                if (surface == null) {
                    return;
                }
                surface.setZOrder(zorder);

                // Viewports are refreshed after the z-order change so the new order takes effect.
                refreshViewports();
            }
        });
    }

    private void applyViewLayout(final int position, final Rect rect, final BaseRender.DisplayMode mode) {

        // The rect is copied so that later changes by the caller cannot alter the deferred or
        // queued layout.
        final Rect area = new Rect(rect);
        if (AppEnvLite.DEBUG) {
            Log.i("VideoRenderSurfaceViewPlugin", "setViewLayout pos=" + position + " rect=" + area + "  mode=" + mode + " land=" + isLandscape + " autocalc=" + autoCalcLayout);
        }
        if (running.get()) {
            if (AppEnvLite.DEBUG) Log.wtf("VideoRenderSurfaceViewPlugin", "RenderItemChanging wait");

            final BaseRender.DisplayMode pending = mode;
            Runnable task = new Runnable() {
                // Tickets come from the same counter as in setViewLayoutAndZorder, so deferred
                // layouts of both kinds run in the order they were requested. A task re-posts
                // itself until running is false and its ticket is the next one due.
                long ticket = frameCounter.addAndGet(1);

                @Override
                public void run() {
                    if (running.get()) {
                        handler.post(this);
                    } else if (ticket == appliedSeq.get()) {
                        applyViewLayout(position, area, pending);
                        appliedSeq.addAndGet(1);
                    } else {
                        handler.post(this);
                    }
                }
            };
            handler.post(task);
        } else {
            // While isAutoCalcLayout() is true, manual layouts are dropped.
            if (isAutoCalcLayout()) {
                return;
            }
            final BaseRender.DisplayMode mode2;
            // In landscape, position 0 accepts only CLIP. Other positions are forced to CLIP.
            if (isLandscape) {
                if (position == 0 && mode != BaseRender.DisplayMode.CLIP) {
                    return;
                }
                mode2 = BaseRender.DisplayMode.CLIP;
            } else {
                mode2 = mode;
            }
            // The mode is remembered and reused by setViewLayout(int, Rect).
            displayMode = mode2;
            if (AppEnvLite.DEBUG)
                Log.d("VideoRenderSurfaceViewPlugin", "setViewLayoutAndMode left = " + area.left + ",top = " + area.top + ",width()=" + area.width() + ",height() = " + area.height());
            // Converts the rect from view coordinates (origin top-left) to GL viewport coordinates
            // (origin bottom-left), keeping width and height. For example, with a view height of
            // 1920 and a rect from top 100 to bottom 500, the rect moves to top 1420 and stays 400
            // tall.
            area.offsetTo(area.left, getHeight() - area.bottom);
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    setItemViewport(position, area, mode2);
                }
            });
        }
    }
}
