package com.bralefen.video_render;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.manager.StickerInfo;
import com.bribenor.BackgroundBaseRender;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.BitmapBaseSurface;
import com.bribenor.EngineSurfaceTextureBaseSurface;
import com.bribenor.FaceUBaseSurface;
import com.bribenor.PNGListBaseSurface;
import com.bribenor.VideoBaseSurface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * SurfaceView that composes render items and overlay surfaces onto one BaseGLRenderer. It keeps
 * their stacking order and runs item removals one at a time, in the order they were requested.
 */
public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface {
    private static final String TAG = "VideoRenderSurfaceViewPlugin";

    ICameraControlCallback cameraControlCallback;
    IBaseCameraControl cameraControl;
    IGiftShowListener giftShowListener;
    IGiftInfo giftInfo;

    private static final float BACKGROUND_GRAY = 0.2039F;
    private IVideoRenderListener renderListener;

    private boolean isLandscape = false;
    private int firstItemWidth = 0;
    private int baseIndex = 0;
    private int surfaceWidth = 0;
    private List<IVideoRenderItem> renderItems = new ArrayList<>(10);

    /**
     * Set while a removal walks renderItems; other removal calls are deferred until it clears.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Hands out tickets to deferred removals; together with appliedSeq it orders them first in,
     * first out.
     */
    private AtomicLong frameCounter = new AtomicLong(0);
    /**
     * Starts at 1 because the first ticket from frameCounter.addAndGet(1) is 1. It holds the next
     * ticket allowed to run.
     */
    private AtomicLong appliedSeq = new AtomicLong(1);
    /**
     * In this class it is only modified inside handler posts, never on the GL thread.
     */
    private Map<String, Integer> keyIndexMap = new HashMap<>();

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so every
     * handler.post here runs on that thread.
     */
    private Handler handler = new Handler();
    private BaseGLRenderer glRenderer = new BaseGLRenderer();

    private boolean manualZorder = false;
    private FaceUBaseSurface faceUSurface, faceSurface2;
    private VideoBaseSurface videoSurface;
    private PNGListBaseSurface pngSurface, pngSurface2;
    private BitmapBaseSurface bitmapSurface;
    /**
     * Keyed by an item's position in renderItems, the same pos that removeItemAt deletes.
     * SparseArray keeps keys ascending, so index 0 holds the lowest key.
     */
    private SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();
    private EngineSurfaceTextureBaseSurface engineTextureSurface;
    private EngineSurfaceTextureBaseSurface engineTextureSurface2;
    private EngineSurfaceTextureBaseSurface engineTextureSurface3;
    private BackgroundBaseRender localBackgroundRender;
    private BitmapBaseSurface auxBitmapSurface;
    private BitmapBaseSurface lyricsSurface = null;
    private BitmapBaseSurface filterBitmapSurface = null;
    private BitmapBaseSurface linkPkSurface = null;

    private BaseRender.DisplayMode displayMode = BaseRender.DisplayMode.CLIP;

    AudioMixer audioMixer;

    private final VideoRecordAdapter recordAdapter = new VideoRecordAdapter(null, true, this);

    String currentTag = null;
    ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
    Bitmap cachedBitmap = null;

    /**
     * Stacks item surfaces by their slot rather than by position, then puts the shared overlays
     * above them.
     */
    private void recalcZorderByManualZorder() {
        int surfaceCount = renderItemSurfaces.size();
        if (surfaceCount < 1) return;
        // Slots index a fixed list of 10, so getSlot() must be 0..9 or set() throws
        // IndexOutOfBoundsException. If two surfaces share a slot, only the later one in key order
        // is kept and the other is not restacked.
        int zorderSize = 10;
        ArrayList<RenderItemBaseSurface> zorders = new ArrayList<>(zorderSize);
        for (int i = 0; i < zorderSize; i++) {
            zorders.add(null);
        }
        for (int i = 0; i < surfaceCount; i++) {
            RenderItemBaseSurface surface = renderItemSurfaces.valueAt(i);
            if (null != surface) {
                zorders.set(surface.getSlot(), surface);
            }
        }
        if (AppEnvLite.isDebug)
            Log.d(TAG, "recalcZorderByManualZorder zorders.size=" + zorders.size());
        // Walking slots in ascending order stacks each surface above the ones before it, so slot 9
        // ends on top. Empty slots are skipped.
        for (RenderItemBaseSurface surface : zorders) {
            if (null == surface) {
                continue;
            }
            if (AppEnvLite.isDebug)
                Log.d(TAG, "recalcZorderByManualZorder uid=" + surface.getUid() + "  zorder=" + surface.getSlot());
            // This path always uses screen 0 for items; recalcZorder uses each item's own screen
            // index.
            surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(0));
            surface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
            applyItemZorder(surface);
        }
        // Placed after the items, so video and PNG sit above every item.
        if (null != videoSurface) {
            videoSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getTopViewType()));
            videoSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }
        if (null != pngSurface) {
            pngSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getTopViewType()));
            pngSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }
        // Stickers, lyrics, filter, bitmap and link surfaces are stacked last, so they stay above
        // items and video.
        if (stickerInfos != null) {
            for (int i=0; i<stickerInfos.size(); i++) {
                StickerInfo stickerInfo = stickerInfos.get(i);
                if (stickerInfo != null && stickerInfo.mainSurface != null) {
                    stickerInfo.mainSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                    stickerInfo.mainSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(0));
                    stickerInfo.mainSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }
                if (stickerInfo != null && stickerInfo.extraSurface != null) {
                    stickerInfo.extraSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                    stickerInfo.extraSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(0));
                    stickerInfo.extraSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }
            }
        }
        if (lyricsSurface != null) {
            lyricsSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }
        if (filterBitmapSurface != null) {
            filterBitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }
        if (bitmapSurface != null) {
            bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }
        if (linkPkSurface != null) {
            linkPkSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }
        if (pngSurface2 != null) {
            pngSurface2.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getTopViewType()));
        }
    }

    /**
     * With no item surfaces it returns before restacking the overlays, so they keep their previous
     * order.
     */
    private void recalcZorder() {//此方法渲染层级和全局视图
        if (AppEnvLite.isDebug) Log.i(TAG, "recalcZorder mUseManualZorder=" + manualZorder);
        if (manualZorder) {
            recalcZorderByManualZorder();
            return;
        }
        int surfaceCount = renderItemSurfaces.size();
        if (surfaceCount < 1) return;

        int top;
        RenderItemBaseSurface surface;
        // Only the first surface (lowest key) is stacked here, so it always lies beneath video and
        // PNG.
        for (int i = 0; i < 1; i++) {
            top = renderItemSurfaces.keyAt(i);
            if (AppEnvLite.isDebug) Log.d(TAG, "recalcZorder top=" + top);
            surface = renderItemSurfaces.valueAt(i);
            surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(surface.getScreenIndex()));
            surface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
            applyItemZorder(surface);
        }

        // Without auto layout, video and PNG go between the first item and the rest. With auto
        // layout, every item is stacked first and video and PNG end above all of them.
        if(!isAutoCalcLayout()){
            if (null != videoSurface) {
                videoSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getTopViewType()));
                videoSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
            }
            if (null != pngSurface) {
                pngSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getTopViewType()));
                pngSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
            }
            if (surfaceCount > 1) {
                for (int i = 1; i < surfaceCount; i++) {
                    top = renderItemSurfaces.keyAt(i);
                    if (AppEnvLite.isDebug) Log.d(TAG, "recalcZorder top=" + top);
                    surface = renderItemSurfaces.valueAt(i);
                    surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(surface.getScreenIndex()));
                    surface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    applyItemZorder(surface);
                }
            }
        }else{
            if (surfaceCount > 1) {
                for (int i = 1; i < surfaceCount; i++) {
                    top = renderItemSurfaces.keyAt(i);
                    if (AppEnvLite.isDebug) Log.d(TAG, "recalcZorder top=" + top);
                    surface = renderItemSurfaces.valueAt(i);
                    surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(surface.getScreenIndex()));
                    surface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    applyItemZorder(surface);
                }
            }

            if (null != videoSurface) {
                videoSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getTopViewType()));
                videoSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
            }
            if (null != pngSurface) {
                pngSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getTopViewType()));
                pngSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
            }
        }


        if (stickerInfos != null) {
            for (int i=0; i<stickerInfos.size(); i++) {
                StickerInfo stickerInfo = stickerInfos.get(i);
                if (stickerInfo != null && stickerInfo.mainSurface != null) {
                    stickerInfo.mainSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                    stickerInfo.mainSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(0));
                    stickerInfo.mainSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }
                if (stickerInfo != null && stickerInfo.extraSurface != null) {
                    stickerInfo.extraSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                    stickerInfo.extraSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(0));
                    stickerInfo.extraSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }
            }
        }
        if (lyricsSurface != null) {
            lyricsSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }
        if (filterBitmapSurface != null) {
            filterBitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }
        if (bitmapSurface != null) {
            bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }
        if (linkPkSurface != null) {
            linkPkSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }
        if (pngSurface2 != null) {
            pngSurface2.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getTopViewType()));
        }
    }

    /**
     * Only a camera item pulls the face, engine texture and aux bitmap surfaces above itself, so
     * these overlays follow the camera item wherever it is stacked.
     */
    private void applyItemZorder(RenderItemBaseSurface surface) {
        // 如果自身是相机item，则需要绘制自身和其他item的换脸
        if (isCameraSurface(surface)) {
            surface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
            if (faceUSurface != null) {
                faceUSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                faceUSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(surface.getScreenIndex()));
                faceUSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
            }
            if (faceSurface2 != null) {
                faceSurface2.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                faceSurface2.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(surface.getScreenIndex()));
                faceSurface2.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
            }
            // Engine texture surfaces always target screen 0 whatever the item's screen index. The
            // third one is not stacked on the live target.
            if (engineTextureSurface != null) {
                engineTextureSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                engineTextureSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(0));
                engineTextureSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
            }
            if (engineTextureSurface2!= null) {
                engineTextureSurface2.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                engineTextureSurface2.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(0));
                engineTextureSurface2.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
            }
            if (engineTextureSurface3!= null) {
                engineTextureSurface3.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(0));
                engineTextureSurface3.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
            }
            if (auxBitmapSurface != null) {
                auxBitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                auxBitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(surface.getScreenIndex()));
                auxBitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
            }
        }
    }

    @Override
    public void removeLiveByUid(String uid, int slot) {
        if (AppEnvLite.isDebug)
            LivingLog.error("VideoRenderSurfaceView2", "removeLiveByUid " + uid);
        // A change is already in progress, so this call is deferred instead of editing renderItems
        // at the same time as it.
        if (running.get()) {
            if (AppEnvLite.isDebug) Log.wtf(TAG, "RenderItemChanging wait");

            Runnable doItLater = new Runnable() {
                // The field initializer runs when this Runnable is created, so the ticket is drawn
                // when the call is deferred, not when it first runs.
                long number = frameCounter.addAndGet(1);

                @Override
                public void run() {
                    // Requeues itself until no change is in progress and every earlier ticket has
                    // been applied. Both remove methods share these counters, so deferred calls
                    // from either run in the order they were requested.
                    if (running.get()) {
                        handler.post(this);
                        return;
                    } else if (number != appliedSeq.get()) {
                        handler.post(this);
                        return;
                    }
                    removeLiveByUid(uid, slot);
                    // Advancing after the call lets the next ticket run.
                    appliedSeq.addAndGet(1);
                }
            };
            handler.post(doItLater);
            return;
        }
        running.set(true);
        if (AppEnvLite.isDebug)
            Log.i(TAG, "removeLiveByUid mRenderItemChanging.set(true)");
        // pos counts every entry, so it matches the surface key used by removeItemAt.
        int pos = 0;
        if (renderItems != null) {
            for (IVideoRenderItem v : renderItems) {
                if (v != null && v.hasUid(uid)) {
                    removeItem(slot, pos, v, true, false);
                    break;
                }
                pos++;
            }
        }
        running.set(false);
        if (AppEnvLite.isDebug)
            Log.i(TAG, "removeLiveByUid mRenderItemChanging.set(false)");
    }

    @Override
    public void removeLiveByPos(final int pos, int slot) {
        if (AppEnvLite.isDebug) Log.d("VideoRenderSurfaceView2", "removeLiveByPos " + pos);
        if (running.get()) {
            if (AppEnvLite.isDebug)
                LivingLog.warn(TAG, "RenderItemChanging wait");

            Runnable doLater = new Runnable() {
                long number = frameCounter.addAndGet(1);

                @Override
                public void run() {
                    if (running.get()) {
                        handler.post(this);
                        return;
                    } else if (number != appliedSeq.get()) {
                        handler.post(this);
                        return;
                    }
                    removeLiveByPos(pos, slot);
                    appliedSeq.addAndGet(1);
                }
            };
            handler.post(doLater);
            return;
        }
        running.set(true);
        if (AppEnvLite.isDebug) Log.i(TAG, "removeLiveByPos mRenderItemChanging.set(true)");
        if (renderItems != null) {
            // get() throws if pos is outside renderItems.
            IVideoRenderItem renderItem = renderItems.get(pos);
            if (renderItem != null) {
                removeItem(slot, pos, renderItem, true, false);//移除一个后，重新分区绘制
            }
        }
        running.set(false);
        if (AppEnvLite.isDebug) Log.i(TAG, "removeLiveByPos mRenderItemChanging.set(false)");
    }

    /**
     * Stops an item and drops its surface. renderItems itself is not changed here; only the
     * surface keyed by pos is removed.
     */
    private void removeItem(int slot, int pos, IVideoRenderItem renderItem, boolean recalcLayout,
                            boolean synchroniz) {
        if (AppEnvLite.isDebug)
            Log.i(TAG, "removeItem pos=" + pos + " recalcLayout=" + recalcLayout);

        if (renderItem != null) {
            int render = renderItem.getAudioChannelId();
            // Closes the item's audio channel under the mixer's shared lock.
            synchronized (AudioMixer.LOCK) {
                if (audioMixer != null) {
                    audioMixer.closeChannel(render);
                }
            }
            // Detaches the callback and clears this view's camera fields whenever the removed item
            // owns a camera control.
            if(renderItem.getCameraControl() != null){
                renderItem.getCameraControl().setCameraControlCallback(null);
                this.cameraControl = null;
                this.cameraControlCallback = null;
            }
            renderItem.stop(slot);
            renderItem.setRenderItemInfo(null);
        }

        // When not synchronous, removal hops GL thread, then handler, then GL thread again. It
        // runs after GL events already queued and after pending handler messages.
        if (synchroniz) {
            removeItemAt(pos, recalcLayout);
        } else {
            glRenderer.queueEvent(new Runnable() {

                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeItemAt(pos, recalcLayout);
                        }
                    });
                }
            });
        }

    }

    /**
     * Runs on the GL thread. Deletes the surface at key pos, releases it, and optionally compacts
     * the layout.
     */
    private void removeItemAt(final int pos, final boolean recalcLayout) {
        glRenderer.queueEvent(new Runnable() {

            @Override
            public void run() {
                if (AppEnvLite.isDebug)
                    Log.d(TAG, "removeItem queueEvent pos=" + pos + " recalcLayout=" + recalcLayout);
                RenderItemBaseSurface bsurface = renderItemSurfaces.get(pos);
                if (bsurface != null) {
                    // Read before delete and release, because both are needed after the surface is
                    // gone.
                    final String uid = bsurface.getInfo().uid;
                    final int renderIndex = bsurface.getRenderIndex();
                    renderItemSurfaces.delete(pos);

                    if (AppEnvLite.isDebug) Log.d(TAG, "removeItem releaseBaseSurface" + bsurface);
                    glRenderer.releaseBaseSurface(bsurface);
                    if (recalcLayout) {
                        if (AppEnvLite.isDebug) Log.d(TAG, "removeLiveOnce uid=" + uid);
                        // keyIndexMap is updated on the handler thread, not on the GL thread. An
                        // empty or null uid leaves it untouched.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(uid)) {
                                    keyIndexMap.remove(uid);
                                }
                                if (AppEnvLite.isDebug)
                                    Log.d(TAG, "removeLiveOnce uid=" + uid + " mRenderItemUidPos="
                                            + keyIndexMap);
                            }
                        });
                        int surfaceCount = renderItemSurfaces.size();
                        // With no surfaces left, only the background is drawn and no relayout is
                        // posted.
                        if (surfaceCount <= 0) {//所有画面清掉后，画布全黑
                            drawBackgroundColor();
                            return;//如果渲染分区有人，就走下面逻辑
                        }
                        //重新分区，重新计算每个分区内人的位置、大小
                        for (int i = 0; i < surfaceCount; i++) {
                            RenderItemBaseSurface surface = renderItemSurfaces.valueAt(i);
                            int num = surface.getRenderIndex();
                            if (num > renderIndex) {
                                surface.setRenderIndex(--num);
                            }
                        }
                        // Relayout runs on the handler thread, using the view size at that moment.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                recalcViewLayout(getWidth(), getHeight());
                            }
                        });
                    } else {
                        // Without relayout (as in stopLive), the canvas is only cleared once every
                        // surface is gone.
                        if (renderItemSurfaces.size() <= 0) {
                            drawBackgroundColor();
                        }
                    }
                }
            }
        });
    }

    private void drawBackgroundColor() {
        glRenderer.drawScreenBaseSurfacesWithBackgroundColor();
    }

    /**
     * Removes every item without per-item relayout and resets layout state. The renderItems list
     * itself is left as is.
     */
    @Override
    public void stopLive(int slot) {
        if (AppEnvLite.isDebug) Log.d("VideoRenderSurfaceView2", "stopLive");
        enableAudioVolumeIndication(false, null);
        if (renderItems != null) {
            int pos = 0;
            for (IVideoRenderItem item : renderItems) {
                if (item != null) {
                    removeItem(slot, pos, item, false, false);
                }
                // Null entries still advance pos, keeping it equal to the list index and the
                // surface key.
                pos++;
            }
        }

        isLandscape = false;
        displayMode = BaseRender.DisplayMode.CLIP;
        firstItemWidth = 0;
        baseIndex = 0;
    }

    @Override
    public void startRecordVideo(final int width, final int height, final int bitrate, final int frameRate) {
        if (AppEnvLite.isDebug) Log.d("VideoRenderSurfaceView2", "startRecordVideo: ");
        // Record size is read on the calling thread before the GL event is queued.
        final int vw = getRecordVideoWidth();
        final int vh = getRecordVideoHeight();
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                int ret = glRenderer.openLocalEncode(recordAdapter, vw, vh, width, height, bitrate);
                // A negative result from openLocalEncode is passed to the adapter as the error
                // code.
                if (ret < 0) {
                    if (recordAdapter != null) {
                        recordAdapter.onErr(ret);
                    }
                }
                // The background viewport is set to the full record size even when opening the
                // encoder failed.
                if (null != localBackgroundRender) {
                    localBackgroundRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, vw, vh);
                }
            }
        });
    }
}
