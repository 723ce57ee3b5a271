package com.bralefen.video_render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import com.engine.logfile.LogManagerLite;
import com.bralefen.cloudcontrol.config.RecordScreenConfig;
import com.bralefen.editvideo.sdk.BaseProc;
import com.bralefen.env.AppEnvLite;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.base.SurfaceHolderCallback;
import com.bralefen.video_render.manager.StickerInfo;
import com.welsatix.ogre.base.MTDeviceInfo;
import com.welsatix.ogre.base.MTOgreBaseLayer;
import com.welsatix.ogre.base.MTOgreBaseListener;
import com.welsatix.ogre.base.MTResourceInfoHolder;
import com.welsatix.utils.MTSize;
import com.bribenor.BackgroundBaseRender;
import com.bribenor.BaseEngineRenderer;
import com.bribenor.BaseFilterBaseRender;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.BitmapBaseSurface;
import com.bribenor.EngineSurfaceTextureBaseSurface;
import com.bribenor.FaceUBaseSurface;
import com.bribenor.FloatHeartSourcesManager;
import com.bribenor.PNGListBaseSurface;
import com.bribenor.PicturesBaseSurface;
import com.bribenor.VideoBaseSurface;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import com.bralefen.videorender.videorenderlib.R;
import com.bribenor.BaseRender.DisplayMode;
import com.bribenor.BaseSurface;
import android.graphics.Rect;
import java.util.HashSet;
import java.util.Set;
import android.view.TextureView;
import com.bralefen.utils.LivingLog;
import com.welsatix.utils.MTAreaF;
import com.bribenor.SourceBaseSurface;
import java.util.Collections;
import android.view.MotionEvent;
import com.bralefen.screenrecorder.VideoMakerHelper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.BitmapUtilsLite;
import org.cocos2dx.lib.MTCocos2dxRender;
import org.cocos2dx.lib.MTMotionInfo;
import android.graphics.RectF;
import com.bralefen.live.view.sticker.Sticker;
import com.bralefen.live.view.sticker.StickerConfig;
import com.bribenor.WallpaperBaseSurface;
import android.view.KeyEvent;
import com.welsatix.ogre.MTOgreGiftSkeletalAnimeLayer;
import com.welsatix.ogre.base.MTGestureLayerInfo;
import com.welsatix.ogre.base.MTLayerSettings;
import com.welsatix.utils.MTUtils;

// Surface view that draws the render items, gift effects and 3D engine layers through a BaseGLRenderer.
/**
 * 渲染显示层
 *
 * SurfaceView that places each render item on two targets: screen surface in view pixels, and the
 * local surface in record-video pixels, derived by dividing by surfaceWidth/getRecordVideoWidth()
 * and surfaceHeight/getRecordVideoHeight(). Renderer fields are changed from glRenderer.queueEvent
 * runnables, listener calls go through handler.
 *
 * SurfaceView that composes render items and overlay surfaces onto one BaseGLRenderer. It keeps
 * their stacking order and runs item removals one at a time, in the order they were requested.
 *
 * A SurfaceView that composites render items, lyrics and a music title through one BaseGLRenderer.
 * State that touches GL objects is changed only inside queueEvent runnables.
 *
 * SurfaceView that composes camera, face effect and gesture layers through one BaseGLRenderer and
 * feeds the screen, local (record) and live targets. Surface changes go through
 * glRenderer.queueEvent, and the UI-side work goes through handler.
 *
 * Hosts the camera preview plus gift and sticker overlays, drawing each onto the screen, local
 * recording and live targets of one BaseGLRenderer; work on render objects is queued to the GL
 * thread.
 *
 * A SurfaceView that composes stickers, the link PK overlay and float hearts onto the screen, live
 * and local targets of one BaseGLRenderer. In the methods here, every GL surface is created, moved
 * and released inside glRenderer.queueEvent.
 */
public class VideoRenderSurfaceViewPlugin                  extends SurfaceView 
				                        implements IVideoRenderViewInterface {
	/**
	 * Read only inside initRender, so it must be set before a view is constructed or reattached;
	 * when true the publish frame rate handed to glRenderer.init is 5 instead of 15.
	 */
	public static boolean IS_LOW_FRAME = false;
	/**
	 * Log tag for most messages; many debug lines use the literal class names instead.
	 */
	private static final String TAG = "VideoRenderSurfaceViewPlugin";
	private static final String TAG2 = "VideoRenderSurfaceView2";

	private static final int DEFAULT_WIDTH    = 720;
	private static final int DEFAULT_HEIGHT   = 1280;
	private static final int DEFAULT_INDEX = 0;

    // Default number of render item.
	private static final int DEFAULT_CAPACITY = 10;

	/**
	 * Set by setLinkHostInEngine and pushed to every item; items built later in initRenderItems
	 * receive the value held at that moment. setMute and muteLocalVideoStream also forward their
	 * flags to it when it is non-null.
	 */
	private QHLiveCloudHostInEngine hostInEngine;

    // 竖屏下画面底部预留的高度
	private int bottomMargin;
    /**
     * 当前开播分辨率信息
     *
     * Default live output size, 360x640. It is also the viewport that face surfaces get on the
     * live target.
     */
	private int liveVideoWidth = 360;
	/**
	 * Together with liveVideoWidth this is read each time a live viewport is set; setLiveVideoSize
	 * changes only the fields, so surfaces already placed on the live target keep their old
	 * viewport until they are placed again.
	 */
	private int liveVideoHeight = 640;

    // The renderer is not set up on this emulator.
	private static final boolean IS_EMULATOR = TextUtils.equals("AOSP on ARM Emulator", Build.MODEL);

	/**
	 * Portrait record size; getRecordVideoWidth and getRecordVideoHeight swap the two values when
	 * the surface is landscape or square.
	 */
	public static final int VIDEOWIDTH;
	public static final int VIDEOHEIGHT;

	static {
		// On the matching emulator neither the processing library nor, in initRender, the renderer
		// is set up.
		if (!IS_EMULATOR) {
			BaseProc.init();

		}
		// Both record sizes are fixed once when the class loads. Example: a configured width of
		// 352 gives 352 * 16 / 9 = 625 in integer math, which is odd, so VIDEOHEIGHT becomes 624;
		// a width of 720 gives 1280, which is kept.
		VIDEOWIDTH = RecordScreenConfig.getVideoWidth();
		// keep the 16:9 height even
		VIDEOHEIGHT = VIDEOWIDTH * 16 / 9 % 2 == 0 ? VIDEOWIDTH * 16 / 9 : VIDEOWIDTH * 16 / 9 - 1;
	}


	/**
	 * Used for all three colour channels with alpha 1 by initRender and resetBackground, so screen
	 * 0 and the local target clear to a neutral gray.
	 */
	private static final float BACKGROUND_GRAY = 0.2039F;
	private static final float BG_GREEN = 0.2039F;
	private static final float BG_BLUE = 0.2039F;

	/**
	 * Held weakly so this view does not keep the activity alive; getActivity returns null once it
	 * is collected, and initRenderItems hands that value to each new item container.
	 */
	private WeakReference<Activity> activityRef;
    // Set when detached, so that attaching again sets the renderer up anew.
	private boolean initialized;
	/**
	 * Created on the first enable in enableAudioVolumeIndication and reposts itself every 500 ms
	 * while a listener is set; set back to null on disable.
	 */
	private Runnable audioVolumeRunnable = null;
	/**
	 * Receives the periodic volume list; clearing it makes the polling runnable stop rescheduling
	 * itself.
	 */
	private IVideoAudioVolumeListener audioVolumeListener;

	//设置背景的工具类
	private BackgroundBaseRender   backgroundRender = null;
	/**
	 * Gradient render on the local target, placed at the bottom of that target's stack; its
	 * viewport is sized to the record frame only when startRecordVideo runs.
	 */
	private BackgroundBaseRender   localBackgroundRender = null;

	/**
	 * Face effect started by showFaceU; it is released by its listener when its state changes, by
	 * dismissFaceU, by a new showFaceU, or on GL thread exit.
	 */
	private FaceUBaseSurface faceUSurface = null;
	/**
	 * Second, independent face effect started by showFaceUEffect and released through
	 * secondFaceUSurfaceListener or dismissFaceUEffect.
	 */
	private FaceUBaseSurface faceSurface2 = null;

	/**
	 * At most one video gift at a time; showVideoGift releases the previous one before creating a
	 * new surface.
	 */
	private VideoBaseSurface videoSurface = null;
	/**
	 * Current PNG-list gift from showGift or showPngGift; drawn on the top screen target and the
	 * local target only.
	 */
	private PNGListBaseSurface pngSurface = null;
	/**
	 * Mounts animation started by showMounts; it has its own listener path through
	 * onMountsPicturesStateChanged and giftListener.
	 */
	private PNGListBaseSurface pngSurface2 = null;
	/**
	 * Released by setStarWaterMark and on GL thread exit, and stacked on the local target by
	 * recalcZorder when present.
	 */
	private BitmapBaseSurface bitmapSurface = null;
	/**
	 * Watermark bitmap scaled to record pixels by setStarWaterMark; it is recycled whenever the
	 * screen surface size changes because its scale came from the old surfaceWidth.
	 */
	private Bitmap              lastFrameBitmap=null;
	/**
	 * Receives player statistics forwarded from the callback of item 0 only.
	 */
	private IPlayerNetStatsListener netStatsListener;

	/**
	 * Shared engine instance, fetched only on API 21 and later; while it is null every
	 * create*3DSurface method logs and returns null, so no 3D layer can be shown.
	 */
	private BaseEngineRenderer    engineRenderer = null;
	/**
	 * Engine surface hosting the gesture layer (ogreLayer); drawn on screen 0, local and live
	 * targets.
	 */
	private EngineSurfaceTextureBaseSurface engineTextureSurface = null;
	/**
	 * Gesture layer created by createGestureLayer on engineTextureSurface; it must be destroyed
	 * before its surface is released.
	 */
	private MTOgreBaseLayer ogreLayer = null;
	/**
	 * Accumulates id/path pairs across addGestureResInfo calls; a null list resets it, so the next
	 * call starts an empty holder.
	 */
	private MTResourceInfoHolder    gestureResourceHolder = null;
	/**
	 * Engine surface shared by the gift skeletal layer and the buff layer; releaseIfEmpty keeps it
	 * while either layer still exists.
	 */
	private EngineSurfaceTextureBaseSurface engineTextureSurface2 = null;
	/**
	 * Gift animation layer on engineTextureSurface2; replaced on each showGiftEffect3D.
	 */
	private MTOgreBaseLayer giftSkeletalLayer = null;
	/**
	 * Read at notification time by the gift layer's engine listener, so clearing it in
	 * stopGiftEffect3D silences later callbacks.
	 */
	private IGift3DBaseListener gift3DListener = null;
	/**
	 * Buff animation layer on the same engine surface as the gift layer; replaced on each
	 * showGiftBuff3D.
	 */
	private MTOgreBaseLayer buffSkeletalLayer = null;
	private IGift3DBaseListener buffListener = null;
	/**
	 * Engine surface drawn only on screen 0 and the local target, never the live target.
	 */
	private EngineSurfaceTextureBaseSurface engineTextureSurface3 = null;
	/**
	 * Music title bitmap surface on the local target, paired with filterRender which controls its
	 * opacity.
	 */
	private BitmapBaseSurface filterBitmapSurface = null;
	/**
	 * Filter render for the music title; setMusicTitileAlpha does nothing while it is null.
	 */
	private BaseFilterBaseRender filterRender = null;
	/**
	 * Link PK image drawn on the local target only, so it appears in recordings but not on screen
	 * or in the live stream.
	 */
	private BitmapBaseSurface linkPkSurface = null;
    // 歌词画面相关
	private BitmapBaseSurface lyricsSurface = null;
	/**
	 * Still camera preview image drawn over the camera item area on all three targets;
	 * setCameraPreviewImage(null) removes it.
	 */
	private BitmapBaseSurface auxBitmapSurface = null;
	
	/**
	 * Holder callback for screen 0; initRender removes the previous one before adding a new one so
	 * a reattach does not register it twice.
	 */
	private SurfaceHolderCallback    surfaceCallback  = null;
	/**
	 * Listener for the optional top TextureView, bound to screen 1 by enableTopRenderView.
	 */
	private SurfaceHolderCallback    surfaceCallback2 = null;
	/**
	 * Current gift; the PNG load path compares it by identity to drop a load that finished after a
	 * newer gift was set.
	 */
	IGiftInfo giftInfo;
	/**
	 * Created by startRecordAudio with one channel per render item; channel closes elsewhere are
	 * done under AudioMixer.LOCK.
	 */
	AudioMixer audioMixer;
	//渲染的录屏Adapter
    /**
     * Passes this view to the adapter.
     *
     * Receives the error code when a full stop of local encoding fails.
     */
	private final VideoRecordAdapter recordAdapter = new VideoRecordAdapter(null, true, this);

	/**
	 * Stored so setCameraControl can attach it to a control that arrives after the callback was
	 * set.
	 */
	ICameraControlCallback cameraControlCallback;
	/**
	 * Camera control of the current camera item; every camera call in this class does nothing, or
	 * returns a default, while it is null.
	 */
	IBaseCameraControl cameraControl;
	/**
	 * Receives size and first-frame events, always on the handler thread.
	 */
	private IVideoRenderListener renderListener;
	
	
	
	/**
	 * True once a top TextureView is enabled; getTopViewType then returns 1, routing gifts and
	 * mounts to screen 1.
	 */
	private boolean      isLiveMirrorUnused = false;

	/**
	 * Set from item 0's video size (width >= height counts as landscape) and reset to false by
	 * stopLive(int); it drives both layout and display mode choice.
	 */
	private boolean      isLandscape = false;
    // 为 false 时按仅有一路的宽度计算 layout
	private boolean      autoCalcLayout = true;
    // Render item width at index = 0 ;
    // 与 baseIndex 一起决定竖屏下画面的宽高比，未设置时按 16:9 计算
	private int          firstItemWidth = 0;
	/**
	 * Holds item 0's video height, assigned in onSizeChanged and setSurfaceSize next to
	 * firstItemWidth.
	 */
	private int          baseIndex = 0;
    // Surface Width;
	private int          surfaceWidth = 0;
    // Surface Height;
	private int          surfaceHeight = 0;

    // Render item list.
	private List<IVideoRenderItem> renderItems = new ArrayList<>(DEFAULT_CAPACITY);
	
	/**
	 * Atomic, so these can be read and set from both the GL thread and the UI thread.
	 */
    //标记正在切换用户跳转连麦时，绘制锁定 + 延迟消息记录
	private AtomicBoolean       running = new AtomicBoolean(false);
	/**
	 * Hands out tickets to deferred requests; it only grows, and each deferred request keeps the
	 * value it got when created.
	 */
	private AtomicLong          frameCounter = new AtomicLong(0);
	/**
	 * The applied sequence starts at 1 while the frame counter starts at 0.
	 *
     * Starts at 1 because the first ticket, frameCounter.addAndGet(1) from 0, is 1.
     *
     * Starts at 1 because the first ticket from frameCounter.addAndGet(1) is 1. It holds the next
     * ticket allowed to run.
     */
	private AtomicLong          appliedSeq = new AtomicLong(1);
	/**
	 * Maps uid to list position; addLive and changePostion write it on the caller's thread and
	 * removeItemAt clears entries through the handler.
	 */
	private Map<String, Integer> keyIndexMap = new HashMap<>();
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates this view.
	 * That thread must have a Looper.
	 *
     * The no-argument Handler binds to the Looper of the thread that builds the view, so every
     * handler.post here runs on that thread.
     *
     * Bound to the looper of the thread that constructs the view.
     *
     * Bound to the looper of the thread that constructs the view, so posted listener callbacks run
     * there rather than on the GL thread.
     *
     * The no-argument Handler binds to the looper of the thread that builds the view. Runnables
     * posted here run on that thread.
     */
	private Handler handler = new Handler();

    //-----------------Renderer------------------
	private BaseGLRenderer      glRenderer = new BaseGLRenderer();

	/**
	 * When true recalcZorder ignores positions and stacks item surfaces by the slot each one was
	 * given through setViewLayoutAndZorder.
	 */
	private boolean             manualZorder = false;
	/**
	 * Holds the per-item surfaces that are released when the GL thread exits.
	 *
     * Keyed by an item's position in renderItems, the same pos that removeItemAt deletes.
     * SparseArray keeps keys ascending, so index 0 holds the lowest key.
     *
     * These are the surfaces searched for the camera surface whose viewport height drives sticker
     * placement on the live and record targets.
     */
	private SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();

	/**
	 * Registered with engineRenderer in initRender and removed on detach.
	 */
	private MTOgreBaseListener engineListener = new MTOgreBaseListener() {
        @Override
        public int onNotify(int message, int value, String extra) {
            // Engine notifications are acknowledged with 0 and otherwise ignored.
            return 0;
        }

        @Override
        public String onRequireMessage(String resFolder, int action_type) {
            // For the one action type matched here the camera's current gesture string is
            // returned, which is null when there is no camera control; any other type gets an
            // empty string.
            return action_type == 20480 ? currentGesture() : "";
        }
    };
	/**
	 * Filled with surface size and display density in onScreenSurfaceChanged; createGestureLayer
	 * adds fixed tuning values and serialises it into the gesture layer settings.
	 */
	private MTDeviceInfo deviceInfo = new MTDeviceInfo();
	/**
	 * Set by the adjust argument of showFaceU and showFaceUEffect; it selects whether the lighting
	 * strength is passed on and is also handed to getFacePointF.
	 */
	private boolean faceUPreferred = false;
	/**
	 * Shared last-chosen mode; recalcViewLayout, applyViewLayout and doAddLiveToItem overwrite it,
	 * and setViewLayout reuses whatever value it holds.
	 */
	private BaseRender.DisplayMode displayMode = BaseRender.DisplayMode.CLIP;
	/**
	 * Set from info.disableVideo on add and by muteLocalVideoStream, which uses it to skip
	 * repeated calls.
	 */
	private boolean muteVideo = false;
	private boolean isPaused = false;
	private boolean isReleased = false;
	/**
	 * Runs on the GL thread; it keeps the cached surface size current and releases all surfaces
	 * when the thread ends.
	 */
	private BaseGLRenderer.BaseGLRendererListener glRendererListener = new BaseGLRenderer.BaseGLRendererListener() {

		@Override
		public void onScreenSurfaceCreated(int screen) {

		}

		@Override
		public void onScreenSurfaceDrawnFirst(int screen) {
		}

		// Each screen change overwrites surfaceWidth and surfaceHeight, whichever screen index
		// reports it; all later viewport math reads these fields.
		@Override
		public void onScreenSurfaceChanged(int screen, int width, int height) {
			// Only screen 0's gradient is resized here; the local gradient is sized in
			// startRecordVideo.
			if(screen == 0 && backgroundRender != null){
				backgroundRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, width, height);
			}
			surfaceWidth = width;
			surfaceHeight = height;

			MTSize mtSize = new MTSize(surfaceWidth, surfaceHeight);
			// The size is copied through an MTSize into the engine device info read by the gesture
			// layer.
			deviceInfo.width = mtSize.getWidth();
			deviceInfo.height = mtSize.getHeight();
			// Density values come from the view's resources and are left unchanged if no metrics
			// are returned.
			final DisplayMetrics dis = getResources().getDisplayMetrics();
			if (dis != null) {
				deviceInfo.density = dis.density;
				deviceInfo.xdpi = dis.xdpi;
				deviceInfo.ydpi = dis.ydpi;
			}
			// Queues new layout work behind this callback on the GL thread, using the new size.
			recalcViewLayout(width, height);
			// The watermark was scaled using the old surfaceWidth, so it is dropped and
			// hasMakeStarMark returns false until setStarWaterMark runs again.
			if (lastFrameBitmap != null)
			{
				lastFrameBitmap.recycle();
				lastFrameBitmap = null;
			}
			// Posted to the handler, whose resetBackground queues back onto the GL thread, so the
			// colour reset runs after the current GL event finishes.
			handler.post(new Runnable() {
				@Override
				public void run() {
					resetBackground();
				}
			});
		}

		// Releases in a fixed order: item surfaces, 2D overlays, stickers, then engine layers
		// before the engine surfaces that host them, then the background renders.
		@Override
		public void onGLThreadExiting() {

			// Removes entry 0 repeatedly until the array is empty, so each per-item surface is
			// released exactly once whatever its key.
			while (renderItemSurfaces.size() > 0) {
				RenderItemBaseSurface surface = renderItemSurfaces.valueAt(0);
				if (surface != null) {
					glRenderer.releaseBaseSurface(surface);
				}
				renderItemSurfaces.removeAt(0);
			}

			if (faceUSurface != null) {
				glRenderer.releaseBaseSurface(faceUSurface);
				faceUSurface = null;
			}

			if (faceSurface2 != null) {
				glRenderer.releaseBaseSurface(faceSurface2);
				faceSurface2 = null;
			}

			if (videoSurface != null) {
				glRenderer.releaseBaseSurface(videoSurface);
				videoSurface = null;
			}

			if (pngSurface != null) {
				glRenderer.releaseBaseSurface(pngSurface);
				pngSurface = null;
			}

			if (pngSurface2 != null) {
				glRenderer.releaseBaseSurface(pngSurface2);
				pngSurface2 = null;
			}

			if (bitmapSurface != null) {
				glRenderer.releaseBaseSurface(bitmapSurface);
				bitmapSurface = null;
			}

			if (lyricsSurface != null) {
				glRenderer.releaseBaseSurface(lyricsSurface);
				lyricsSurface = null;
			}

			if (filterBitmapSurface != null) {
				glRenderer.releaseBaseSurface(filterBitmapSurface);
				filterBitmapSurface = null;
				filterRender = null;
			}

			if (linkPkSurface != null) {
				glRenderer.releaseBaseSurface(linkPkSurface);
				linkPkSurface = null;
			}

			if (auxBitmapSurface != null) {
				glRenderer.releaseBaseSurface(auxBitmapSurface);
				auxBitmapSurface = null;
			}
			
			// Walks backwards so removing entry i does not shift entries not yet visited.
			if( stickerInfos != null) {
				for(int i=stickerInfos.size()-1;i>=0;--i) {
					StickerInfo info = stickerInfos.get(i);
					if(info != null) {
						if(info.wallpaperSurface != null) {
							glRenderer.releaseBaseSurface(info.wallpaperSurface);
							info.wallpaperSurface = null;
						}
						if(info.bitmapSurface != null) {
							glRenderer.releaseBaseSurface(info.bitmapSurface);
							info.bitmapSurface = null;
						}
						stickerInfos.remove(i);
					}
				}
			}

			// Layers are destroyed through their own engine surface before those surfaces are
			// released below.
			if (ogreLayer != null) {
				ogreLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(ogreLayer);
				ogreLayer = null;
			}

			if (buffSkeletalLayer != null) {
				buffSkeletalLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(buffSkeletalLayer);
				buffSkeletalLayer = null;
			}

			if (giftSkeletalLayer != null) {
				giftSkeletalLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(giftSkeletalLayer);
				giftSkeletalLayer = null;
			}

			if (engineTextureSurface != null) {
				glRenderer.releaseBaseSurface(engineTextureSurface);
				engineTextureSurface = null;
			}

			if (engineTextureSurface2 != null) {
				glRenderer.releaseBaseSurface(engineTextureSurface2);
				engineTextureSurface2 = null;
			}

			if (engineTextureSurface3 != null) {
				glRenderer.releaseBaseSurface(engineTextureSurface3);
				engineTextureSurface3 = null;
			}

			// Background renders are released directly rather than through
			// glRenderer.releaseBaseSurface because they are renders, not surfaces.
			if (backgroundRender != null) {
				backgroundRender.release();
				backgroundRender = null;
			}

			if(localBackgroundRender != null){
				localBackgroundRender.release();
				localBackgroundRender = null;
			}
		}
	};

	/**
	 * Any nonzero state is reported as a gift error, zero as success; in both cases the surface is
	 * then released on the GL thread.
	 */
	private VideoBaseSurface.VideoBaseSurfaceListener videoSurfaceListener = new VideoBaseSurface.VideoBaseSurfaceListener() {
		@Override
		public void onVideoStateChanged(VideoBaseSurface surface, int state, int errorCode) {
			if (state != 0) {
				LogManagerLite.getInstance().e("gift show error=" + errorCode);
                notifyShowGiftError();
			} else {
                notifyShowSuccessed();
			}
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					// The identity check leaves a newer video gift alone if one replaced the
					// surface that reported; a null surface, as passed by the failure paths that
					// already released it, matches nothing here.
					if (videoSurface != null && videoSurface == surface) {
						glRenderer.releaseBaseSurface(videoSurface);
						videoSurface = null;
					}
				}
			});
		}
	};
	
	/**
	 * Same contract as the video listener, applied to pngSurface.
	 */
	private PicturesBaseSurface.PicturesBaseSurfaceListener picturesSurfaceListener =
			new PicturesBaseSurface.PicturesBaseSurfaceListener() {
		@Override
		public void onPicturesStateChanged(PicturesBaseSurface surface, int state, int errorCode) {
			if (AppEnvLite.isDebug) {
				Log.d(TAG, "onPicturesStateChanged state=" + state + " error=" + errorCode);
			}
			if (state != 0) {
				LogManagerLite.getInstance().e("gift show error=" + errorCode);
				notifyShowGiftError();
			} else {
                notifyShowSuccessed();
			}
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					// Only the surface that reported is released, so a PNG gift started meanwhile
					// keeps playing.
					if(pngSurface != null && pngSurface == surface) {
						glRenderer.releaseBaseSurface(pngSurface);
						pngSurface = null;
					}
				}
			});
		}
	};
	
	/**
	 * Reports through the VideoRenderSurfaceViewCallback rather than the gift listener: a nonzero
	 * state calls onGiftError, zero calls onGiftEnd.
	 */
	private FaceUBaseSurface.FaceUBaseSurfaceListener faceUSurfaceListener = new FaceUBaseSurface.FaceUBaseSurfaceListener() {
		@Override
		public void onFaceUStateChanged(FaceUBaseSurface surface, int state, int errorCode) {
			if (AppEnvLite.isDebug) {
				Log.d(TAG, "onFaceUStateChanged state=" + state + " error=" + errorCode);
			}
			if (state != 0) {
				if (callback != null){
					callback.onGiftError();
				}
				LogManagerLite.getInstance().e("FaceU show error=" + errorCode);
			} else {
				if(callback != null) {
					callback.onGiftEnd();
				}
			}
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					if(faceUSurface != null && faceUSurface == surface) {
						glRenderer.releaseBaseSurface(faceUSurface);
						faceUSurface = null;
					}
				}
			});
		}

		@Override
		public String onGetFaceUInstructions(String instructions) {
			// No instruction rewriting is done; the effect receives null.
			return null;
		}

		// Returns 0 when the camera control fills at least one face into faceInfos, and -1 when
		// the array or camera control is null or no face is found.
		@Override
		public int onGetFaceInfo(FaceUBaseSurface.FaceUFaceInfo[] faceInfos) {

			if (faceInfos != null) {
				IBaseCameraControl control = getCameraControl();
				if (control != null) {
					boolean hasFace = control.getFacePointF(faceInfos, faceUPreferred);
					return hasFace ? 0 : -1;
				}
			}
			return -1;
		}
	};

	/**
	 * Same behaviour as faceUSurfaceListener, but releases faceSurface2 instead.
	 */
	private FaceUBaseSurface.FaceUBaseSurfaceListener secondFaceUSurfaceListener = new FaceUBaseSurface.FaceUBaseSurfaceListener() {
		@Override
		public void onFaceUStateChanged(FaceUBaseSurface surface, int state, int errorCode) {
			if (AppEnvLite.isDebug) {
				Log.d(TAG, "onFaceUStateChanged state=" + state + " error=" + errorCode);
			}
			if (state != 0) {
				if (callback != null){
					callback.onGiftError();
				}
				LogManagerLite.getInstance().e("FaceU show error=" + errorCode);
			} else {
				if(callback != null) {
					callback.onGiftEnd();
				}
			}
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					if(faceSurface2 != null && faceSurface2 == surface) {
						glRenderer.releaseBaseSurface(faceSurface2);
						faceSurface2 = null;
					}
				}
			});
		}

		@Override
		public String onGetFaceUInstructions(String instructions) {
			return null;
		}

		@Override
		public int onGetFaceInfo(FaceUBaseSurface.FaceUFaceInfo[] faceInfos) {

			if (faceInfos != null) {
				IBaseCameraControl control = getCameraControl();
				if (control != null) {
					boolean hasFace = control.getFacePointF(faceInfos, faceUPreferred);
					return hasFace ? 0 : -1;
				}
			}
			return -1;
		}
	};


	/**
	 * A finished float heart render is released on the GL thread, since renders may only be
	 * touched there.
	 */
	private FloatHeartSourcesManager.FloatHeartBaseRenderListener floatHeartListener =
			new FloatHeartSourcesManager.FloatHeartBaseRenderListener() {
				@Override
				public void onFinishShowingFloatHeart(final BaseRender render) {
					glRenderer.queueEvent(new Runnable() {
						@Override
						public void run() {
							render.release();
						}
					});
				}
			};
			
    /**
     * Fires once per shown gift, after the gift's screenshot time has elapsed since the show
     * started.
     *
     * The listener is read at run time. stopMounts removes any pending run of this.
     */
	private Runnable bestTimeRunnable = new Runnable() {
		// Runs on the handler thread; notifyShowGiftError, notifyShowSuccessed and
		// notifyDownloadFailed remove any pending run once a gift ends.
		@Override
		public void run() {
			//时机最佳回调
			if(giftShowListener != null) {
				giftShowListener.onGiftBestTime();
			}
		}
	};

    //gift
	IGiftShowListener giftShowListener;


	
    // Reported as isLiveMirror in the 3D surface error logs.
	private boolean dirty = false;
	/**
	 * Lyrics bitmap backing lyricsSurface; recycled when lyrics change or recording stops.
	 */
	private Bitmap lyricsBitmap = null;
	/**
	 * Music title bitmap backing filterBitmapSurface; recycled on dismiss or when recording stops.
	 */
	private Bitmap snapshotBitmap = null;
	/**
	 * Path of the current watermark; hasMakeStarMark compares against it without regard to case.
	 */
	String pendingPath = null;
	/**
	 * Receives face effect end and error events from both face listeners.
	 */
	private VideoRenderSurfaceViewCallback callback = null;
	/**
	 * One entry per sticker on screen, holding its wallpaper and text surfaces; only touched from
	 * GL thread events.
	 */
	ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
    /**
     * Starts true so stickers added before any setShowSticker call are visible; read and written
     * on the GL thread.
     *
     * Starts true. Its value at event time sets the initial visibility of sticker text layers.
     */
	AtomicBoolean ready = new AtomicBoolean(true);
	/**
	 * Mutable ARGB_8888 copy made by showLinkPk; the GL event reads this field when it runs, so a
	 * newer copy replaces an older one not yet drawn.
	 */
	Bitmap bitmap = null;

	/**
	 * The renderer is set up at construction; no render items exist until init(Activity) is
	 * called.
	 */
	public VideoRenderSurfaceViewPlugin(Context context) {
		super(context);
		initRender();
	}

    public VideoRenderSurfaceViewPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRender();
    }

    /**
     * Reapplies the gray clear colour to screen 0 and the local target and redraws screen 0 so the
     * change shows without waiting for a frame.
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
                // Forces one draw of screen 0 so the new colour appears even when no source is
                // producing frames.
                glRenderer.drawScreenBaseSurface(0);
            }
        });
    }

    /**
     * Builds the renderer and its listeners; on the emulator or when glRenderer.init fails it
     * stops early and no holder callback is added, so nothing is drawn.
     */
    private void initRender() {
        if(IS_EMULATOR){
            return;
        }
        // The 3D engine is only requested on API 21 and later; on older versions engineRenderer
        // stays null.
        if(Build.VERSION.SDK_INT>=21) {
            engineRenderer = BaseEngineRenderer.getInstance(getContext().getApplicationContext());
        }
        if (engineRenderer != null) {
            engineRenderer.addListener(engineListener);
        }
        // Reserved bottom height, used only when a landscape video is laid out in a portrait view.
        bottomMargin = getResources().getDimensionPixelOffset(R.dimen.land_video_margin_top);
        // Both entries of the publish frame range get the same value, 5 or 15.
        int[] publishFps = new int[2];
        if (IS_LOW_FRAME) {
            publishFps[0] = 5;
        } else {
            publishFps[0] = 15;
        }
        publishFps[1] = publishFps[0];
        if (glRenderer.init(true, 15,
                15, publishFps, glRendererListener) < 0) {
            return;
        }
        // Background colours can only be set on the GL thread, so they are queued right after init
        // succeeds.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {

                BaseSurface s = glRenderer.getScreenBaseSurface(0);
                if (s != null) {
                    s.setBackgroundColor(
                            BACKGROUND_GRAY, BACKGROUND_GRAY,
                            BACKGROUND_GRAY, 1.0f);
                }
                // Screen 1 clears to black at a nearly zero alpha, so the top TextureView stays
                // see-through.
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
        // A reattach runs initRender again, and removing the old callback keeps the holder from
        // calling two renderer callbacks.
        if (surfaceCallback != null) {
            getHolder().removeCallback(surfaceCallback);
        }
        surfaceCallback = new SurfaceHolderCallback(glRenderer, 0);
        getHolder().addCallback(surfaceCallback);
    }

    /**
     * Must run on the GL thread; returns the existing surface when one is present, so the gesture
     * layer is always hosted on one surface.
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

        // 720x1280 is chosen when the surface is portrait or square, 1280x720 otherwise.
        int textureWidth = 1280;
        int textureHeight = 720;
        if (surfaceWidth <= surfaceHeight) {
            textureWidth = 720;
            textureHeight = 1280;
        }
        engineTextureSurface = new EngineSurfaceTextureBaseSurface(textureWidth,
                textureHeight, engineRenderer);
        // A failed init leaves the field null so a later call can try again.
        if (engineTextureSurface.init(null, null) < 0) {
            engineTextureSurface = null;
            return null;
        }
        // The surface must join all three targets; a failure at any step releases it and returns
        // null, so a half-attached surface is never kept.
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
        // The viewport copies the camera item's area when one exists, otherwise the whole surface.
        BaseRender.DisplayMode dm = BaseRender.DisplayMode.CLIP;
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
        engineTextureSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(0),
                dm, x, y, width, height);

        // Screen pixels are divided by these ratios to get record pixels. Example: a 1080x1920
        // surface with a 720x1280 record frame gives 1.5 on both axes, so a full-surface camera
        // area becomes 0,0,720,1280 on the local target.
        float widthScale = surfaceWidth * 1.0f / getRecordVideoWidth();
        float heightScale = surfaceHeight * 1.0f / getRecordVideoHeight();

        engineTextureSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                dm, (int) (x / widthScale), (int) (y / heightScale),
                (int) (width / widthScale),
                (int) (height / heightScale));


        // The live target always gets the full live frame, regardless of the camera area.
        engineTextureSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(),
                dm, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());

        // Called before the gesture layer exists; setLiveMirror and a later restack apply
        // mirroring again once it does.
        applyMirrorToLayer();
        recalcZorder();
        return engineTextureSurface;
    }

    /**
     * Releases the gesture surface only when it no longer hosts any layer.
     */
    private void releaseGesture3DSurface() {
        if (engineTextureSurface != null) {
            engineTextureSurface = releaseIfEmpty(engineTextureSurface);
        }
    }

    /**
     * Same steps as createGesture3DSurface for the gift and buff surface, except that no mirroring
     * is applied.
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
        BaseRender.DisplayMode dm = BaseRender.DisplayMode.CLIP;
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
        recalcZorder();
        return engineTextureSurface2;
    }

    private void releasePositive3DSurface() {
        if (engineTextureSurface2 != null) {
            engineTextureSurface2 = releaseIfEmpty(engineTextureSurface2);
        }
    }


    /**
     * Like the other two builders, but the surface joins only screen 0 and the local target.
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
        BaseRender.DisplayMode dm = BaseRender.DisplayMode.CLIP;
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

        recalcZorder();
        return engineTextureSurface3;
    }

    private void releaseScreen3DSurface() {
        if (engineTextureSurface3 != null) {
            engineTextureSurface3 = releaseIfEmpty(engineTextureSurface3);
        }
    }

    /**
     * Returns the surface itself while it still hosts layers, or null after releasing it, so
     * callers can assign the result straight back to their field.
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
     * Called from init; each call appends DEFAULT_CAPACITY containers, and index 0 of the list
     * gets the main callback that tracks the video size.
     */
    private void initRenderItems() {
        for (int i = 0; i < DEFAULT_CAPACITY; i++) {
            VideoRenderItemContainer item = new VideoRenderItemContainer(getActivity());
            item.setLinkHostInEngine(hostInEngine);
            renderItems.add(item);
        }

        // Item 0 is the one whose size decides orientation and layout for the whole view.
        final IVideoRenderItem camera = renderItems.get(0);
        camera.setCallback(new VideoRenderItemCallbackMain(0, this, camera) {

            @Override
            public void onSizeChanged(int videoWidth, int videoHeight) {
                super.onSizeChanged(videoWidth, videoHeight);
                // These two values decide the aspect of the portrait-view area in
                // recalcViewLayout.
                firstItemWidth = videoWidth;
                baseIndex = videoHeight;
                // A square video counts as landscape.
                isLandscape = videoWidth >= videoHeight ? true : false;
                if (AppEnvLite.isDebug) {
                    Log.i(TAG, "IVideoRenderItemCallback onSizeChanged W=" + videoWidth + " h="
                            + videoHeight + " land=" + isLandscape);
                }
                // Queued to the GL thread to resize item 0's surface before layout is recomputed.
                setItemSize(0, videoWidth, videoHeight);
                // Layout uses the view's current size, not the cached surface size.
                recalcViewLayout(VideoRenderSurfaceViewPlugin.this.getWidth(),
                        VideoRenderSurfaceViewPlugin.this.getHeight());
            }

            @Override
            public void onPlayerNetStats(int transcoding, long videoFramerate, long videoBitrate, long vh,
                          long vw, long audioFramerate, long audioBitrate, long volume, long gop, long playerType) {
                // Stats reach the external listener before the base callback handles them.
                if (netStatsListener != null) {
                    netStatsListener.onPlayerNetStats(transcoding, videoFramerate, videoBitrate, vh, vw, audioFramerate, audioBitrate, volume, gop, playerType);
                }
                super.onPlayerNetStats(transcoding, videoFramerate, videoBitrate, vh, vw, audioFramerate, audioBitrate, volume, gop, playerType);
            }
        });
        // All other items get the simple callback keyed by their list index.
        for (int i = 1; i < DEFAULT_CAPACITY; i++) {

            final IVideoRenderItem item = renderItems.get(i);
            item.setCallback(new VideoRenderItemCallbackSimple(i, this, item));
        }
    }

    /**
     * initialized is only true after a detach, so the first attach does not repeat the setup the
     * constructor already ran.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(initialized) {
            initRender();
        }
        initialized = false;
    }

    /**
     * Items drop their surface textures and the gesture and 3D teardown events are queued before
     * glRenderer.release is called; the flag then tells the next attach to rebuild the renderer.
     */
    @Override
    protected void onDetachedFromWindow() {
        for (IVideoRenderItem item : renderItems) {
            if (item != null) {
                item.onDetach();
                item.setSurfaceTexture((SurfaceTexture) null);
            }
        }
        closeGestureLayer();
        stopGiftEffect3D();
        stopGiftBuff3D();
        glRenderer.release();
        if (engineRenderer != null) {
            engineRenderer.removeListener(engineListener);
        }
        initialized = true;
        super.onDetachedFromWindow();
    }

    /**
     * Toggles the video gift on the top screen target and the local target; the live target is not
     * affected.
     */
    @Override
    public void setShowVideoGift(final boolean state) {
        glRenderer.queueEvent(
                new Runnable() {
                    @Override
                    public void run() {
                        if (videoSurface != null) {

                            videoSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getTopViewType()), state);
                            videoSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), state);
                        }
                    }
                });
    }

    /**
     * Same as setShowVideoGift, for the PNG gift surface.
     */
    @Override
    public void setShowPngGift(final boolean state) {
        if(AppEnvLite.isDebug){
            Log.d(TAG2, "setShowPngGift: ");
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
     * Returns false for a null or non-PNG gift and true once loading starts; the show result
     * arrives later through giftShowListener.
     */
    @Override
    public boolean showGift(final IGiftInfo giftInfo) {
        if(AppEnvLite.isDebug) {
            Log.i(TAG2, "showGift " + giftInfo);
        }

        if (giftInfo == null) {
            return false;
        }
        if (!giftInfo.isPngGift()) {
            // Only PNG gifts are shown here.
            return false;
        }
        // Recording the gift first lets the load callback detect that a newer gift arrived while
        // this one was loading.
        this.giftInfo = giftInfo;
        giftInfo.loadPng(new IGiftLoadListener() {
            @Override
            public void success(final IGiftInfo scb, final String path) {
                // Read on the loader's callback thread and captured for the delayed best-time
                // callback.
                final long screenShotTime = scb.getScreenShottime();
                glRenderer.queueEvent(
                        new Runnable() {
                            @Override
                            public void run() {
                                int r;
                                // Stale loads are dropped by identity, so only the most recently
                                // requested gift is shown.
                                if (VideoRenderSurfaceViewPlugin.this.giftInfo != scb) {
                                    if (AppEnvLite.isDebug) {
                                        Log.e(TAG, "loadPng success but current giftinfo changed.");
                                    }

                                    LogManagerLite.getInstance().e("loadPng success but current giftinfo changed.  " + scb);
                                    return;
                                }

                                // A PNG gift still playing is released before the new one is
                                // built.
                                if (pngSurface != null) {
                                    if (AppEnvLite.isDebug) {
                                        Log.e(TAG, "loadPng success but current is run png gift, stop it. ");
                                    }
                                    LogManagerLite.getInstance().e("loadPng success but current is run png gift, stop it.  " + scb);
                                    glRenderer.releaseBaseSurface(pngSurface);
                                    pngSurface = null;
                                }

                                pngSurface = new PNGListBaseSurface();
                                r = pngSurface.init(path, 1, picturesSurfaceListener);
                                if (r < 0) {
                                    glRenderer.releaseBaseSurface(pngSurface);
                                    pngSurface = null;
                                    // The listener is called with a null surface, so it reports
                                    // the error but its identity check skips the release already
                                    // done here.
                                    picturesSurfaceListener.onPicturesStateChanged(null, PicturesBaseSurface.PICTURES_STATE_ERROR, r);
                                    return;
                                }

                                // The local target is only tried when the screen target accepted
                                // the surface.
                                BaseRender bt = glRenderer.addBaseRender(pngSurface, glRenderer.getScreenBaseSurface(getTopViewType()), true);
                                if (bt != null) {
                                    bt = glRenderer.addBaseRender(pngSurface, glRenderer.getLocalBaseSurface(), true);
                                }

                                if (bt != null) {
                                    BaseRender.DisplayMode dm;
                                    // PORTRAIT is chosen only when width is below height; a square
                                    // surface gets LANDSCAPE.
                                    if (surfaceWidth < surfaceHeight) {
                                        dm = BaseRender.DisplayMode.PORTRAIT;
                                    } else {
                                        dm = BaseRender.DisplayMode.LANDSCAPE;
                                    }
                                    pngSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getTopViewType()),
                                            dm, 0, 0, surfaceWidth, surfaceHeight);
                                    pngSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                                            dm, 0, 0, getRecordVideoWidth(), getRecordVideoHeight());
                                    recalcZorder();
                                    // Listeners are called on the handler thread, never on the GL
                                    // thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(giftShowListener != null){
                                                giftShowListener.onShowStart();
                                            }
                                        }
                                    });

                                    // Schedules the best-time callback screenShotTime milliseconds
                                    // after the show starts; any end notification cancels it.
                                    handler.postDelayed(bestTimeRunnable, screenShotTime);
                                } else {
                                    r = -1;
                                    if (pngSurface != null) {
                                        glRenderer.releaseBaseSurface(pngSurface);
                                        pngSurface = null;
                                    }
                                    picturesSurfaceListener.onPicturesStateChanged(null, PicturesBaseSurface.PICTURES_STATE_ERROR, r);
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
                // A failed download ends the show before any surface exists; the download-failed
                // callback posts and cancels the best-time callback.
                notifyDownloadFailed();
            }
        });
        return true;
    }

    
    //应用层相关回调
    private RenderRecorderListener recordListener;
    /**
     * Set from info.disableVideo on add and compared with hideVideo in muteLocalVideoStream to
     * skip repeated calls.
     */
    private boolean hideVideoFlag = false;// 视频隐藏
    /**
     * Cleared on each add, init and stopLive(); setMute compares against it to skip repeated
     * calls.
     */
    private boolean mute = false;

    /**
     * Posted with View.post so the listener runs on the UI thread, and the pending best-time
     * callback is removed there too.
     */
    private void notifyShowGiftError() {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceViewPlugin", "onShowGiftError: ");
        }
        post(new Runnable() {
            @Override
            public void run() {

                if (giftShowListener != null) {
                    giftShowListener.onShowGiftError(giftInfo);
                }
                handler.removeCallbacks(bestTimeRunnable);

            }
        });
    }

    /**
     * Same posting pattern as notifyShowGiftError, reporting success.
     */
    private void notifyShowSuccessed() {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceViewPlugin", "onShowSuccessed: ");
        }
        post(new Runnable() {
            @Override
            public void run() {

                if (giftShowListener != null) {
                    giftShowListener.onShowSuccessed();
                }
                handler.removeCallbacks(bestTimeRunnable);

            }
        });
    }

    /**
     * Reports a failed download with the current giftInfo, which may already refer to a newer
     * gift.
     */
    private void notifyDownloadFailed() {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceViewPlugin", "onDownloadFailed: ");
        }
        post(new Runnable() {
            @Override
            public void run() {

                if (giftShowListener != null) {
                    giftShowListener.onDownloadFailed(giftInfo);
                }

                handler.removeCallbacks(bestTimeRunnable);

            }
        });

    }

    @Override
    public void setGiftListener(IGiftShowListener listener) {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setGiftListener: ");
        }
        this.giftShowListener = listener;
    }

    /**
     * Success is reported only when a video gift was actually released; with nothing playing, no
     * callback fires.
     */
    @Override
    public void stopCurrentVideoGift() {

        handler.removeCallbacks(bestTimeRunnable);
        glRenderer.queueEvent(new Runnable() {

            @Override
            public void run() {

                if (videoSurface != null) {
                    glRenderer.releaseBaseSurface(videoSurface);
                    videoSurface = null;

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

    /**
     * Same as stopCurrentVideoGift, for the PNG gift.
     */
    @Override
    public void stopCurrentPngGift() {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "stopCurrentPngGift: ");
        }
        handler.removeCallbacks(bestTimeRunnable);
        glRenderer.queueEvent(new Runnable() {

            @Override
            public void run() {

                if (pngSurface != null) {
                    glRenderer.releaseBaseSurface(pngSurface);
                    pngSurface = null;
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

    @Override
    public void setRenderListener(IVideoRenderListener listener) {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setRenderListener: ");
        }
        renderListener = listener;
    }

    @Override
    public void setVideoRecordListener(IVideoRecordListener listener) {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setVideoRecordListener: ");
        }
        recordAdapter.setVideoRecordListener(listener);
    }

    /**
     * Forwards the flag to every item; the renderer itself is not paused here.
     */
    @Override
    public void setInBackground(boolean inBackground) {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setInBackground: ");
        }
        if (renderItems != null) {
            for (IVideoRenderItem item : renderItems) {
                if (item != null) {
                    item.setInBackground(inBackground);
                }
            }
        }
    }

    /**
     * Under AudioMixer.LOCK any previous mixer is released and a new one is built with one channel
     * per list entry before any item starts recording audio.
     */
    @Override
    public void startRecordAudio() {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "startRecordAudio: ");
        }
        synchronized (AudioMixer.LOCK) {
            if (audioMixer != null) {
                audioMixer.release();
            }
            audioMixer = new AudioMixer();
            audioMixer.start(renderItems.size(), recordListener);
        }

        if (renderItems != null) {
            for (IVideoRenderItem item : renderItems) {
                if (item != null) {
                    item.startRecordAudio();
                }
            }
        }
    }

    /**
     * Items stop first, then the mixer is released; the field keeps its reference until
     * startRecordAudio replaces it.
     */
    @Override
    public void stopRecordAAC() {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "stopRecordAAC: ");
        }
        if (renderItems != null) {
            for (IVideoRenderItem item : renderItems) {
                if (item != null) {
                    item.stopRecordAudio();
                }
            }
        }
        if (audioMixer != null) {
            audioMixer.release();
        }
    }

    /**
     * Adds the uid at the first free position, or updates the layout of the uid already placed and
     * re-adds the item only when a different user now holds that position.
     */
    @Override
    public void addOrModifyLive(final RenderItemInfo info, final Rect viewLayout) {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "addOrModifyLive info=" + info + " viewLayout="
                    + viewLayout + " uidpos=" + keyIndexMap);
        }
        // While another change is in flight the request is reposted until it is its turn. Example:
        // frameCounter at 0 and appliedSeq at 1, two waiting calls get seq 1 and 2; when running
        // clears, seq 1 runs and moves appliedSeq to 2, then seq 2 runs.
        if (running.get()) {
            if (AppEnvLite.isDebug) {
                Log.d("VideoRenderSurfaceView2", "RenderItemChanging wait");
            }
            // 按排队顺序在切换结束后重试
            Runnable r = new Runnable() {

                // The ticket is taken when the runnable is created, so order follows the calls,
                // not the later retries.
                long seq = frameCounter.addAndGet(1L);

                @Override
                public void run() {

                    if (running.get()) {
                        handler.post(this);
                        return;
                    }
                    // Out-of-turn tickets repost themselves and keep polling the handler until
                    // appliedSeq reaches them.
                    if (seq == appliedSeq.get()) {

                        // running is false at this point, so the call does the work immediately
                        // instead of taking a second ticket.
                        addOrModifyLive(info, viewLayout);
                        appliedSeq.addAndGet(1L);

                    } else {
                        handler.post(this);
                    }
                }
            };
            handler.post(r);
            return;
        }
        Integer getpos = keyIndexMap.get(info.uid);
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceViewPlugin", "addOrModifyLive getpos=" + getpos);
        }
        if (getpos == null) {
            // The first position from 0 to 9 not held by any uid is used; if all ten are taken the
            // request is dropped silently.
            Set< Integer > existedPos = new HashSet< Integer >(keyIndexMap.values());
            for (int pos = 0; pos < 10; pos++) {
                if (!existedPos.contains(pos)) {
                    addLive(info, pos, new Rect(viewLayout), false);
                    break;
                }
            }
        } else {
            // The layout is applied before the user check, so the rectangle changes even when only
            // the item's info is updated.
            setViewLayout(getpos, new Rect(viewLayout));
            IVideoRenderItem lastRenderItem = renderItems.get(getpos);
            if (lastRenderItem != null) {
                if (lastRenderItem.updateInfoIfSameUser(info)) {// 没有换用户则更新信息即可
                } else {// 切换了用户则需要重新渲染
                    addLive(info, getpos, new Rect(viewLayout), false);
                }
            } else {
                Log.e("VideoRenderSurfaceViewPlugin", "mRenderItems.get(pos)==NULL");
                addLive(info, getpos, new Rect(viewLayout), false);
            }
        }
    }

    /**
     * Unlike addOrModifyLive, a uid that already has a position is ignored, and its layout is not
     * changed.
     */
    @Override
    public void addLive(final RenderItemInfo info, final Rect viewLayout) {
		
		if (AppEnvLite.isDebug) {
			Log.d("VideoRenderSurfaceView2", "addLive1 info=" + info + "("+viewLayout.left+","+viewLayout.top+","+viewLayout.right+","+viewLayout.bottom+")" + " uidpos="
					+ keyIndexMap);
		}      
		
        if (running.get()) {
		
			if (AppEnvLite.isDebug) {
				Log.d("VideoRenderSurfaceView2", "RenderItemChanging wait");
			}
			
            Runnable r = new Runnable() {

                long seq = frameCounter.addAndGet(1L);

                @Override
                public void run() {

                    if (running.get()) {
                        handler.post(this);
                        
                        return;
                    }
                    if (seq == appliedSeq.get()) {

                        addLive(info, viewLayout);
                        appliedSeq.addAndGet(1L);

                    } else {
                        handler.post(this);
                    }
                }
            };
            handler.post(r);
            
            return;
        }

        Integer getpos = keyIndexMap.get(info.uid);
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceViewPlugin", "addLive getpos=" + getpos);
        }
        
        if (getpos == null) {
			
            Set< Integer > existedPos = new HashSet< Integer >(keyIndexMap.values());
            for (int pos = 0; pos < 10; pos++) {
                if (!existedPos.contains(pos)) {
					
                    addLive(info, pos, new Rect(viewLayout), false);
                    break;
                }
            }
        }
    }
	

    /**
     * Shows the video, as hideVideo is passed as false.
     */
    @Override
    public void addLive(RenderItemInfo info, int pos, Rect viewLayout, boolean isSwitchSn) {
		if (AppEnvLite.isDebug) {
			Log.d("VideoRenderSurfaceView2", "addLive2: pos = " + pos + "("+viewLayout.left+","+viewLayout.top+","+viewLayout.right+","+viewLayout.bottom+")" + " isSwitchSn = "
					+ isSwitchSn);
		}
        addLive(info, pos, viewLayout, isSwitchSn, false);
    }
	
	@Override
	public void addLive(RenderItemInfo info, int pos, Rect viewLayout, boolean isSwitchSn, boolean hideVideo) {
		if (AppEnvLite.isDebug) {
			Log.d("VideoRenderSurfaceView2", "addLive3: pos = " + pos + "("+viewLayout.left+","+viewLayout.top+","+viewLayout.right+","+viewLayout.bottom+")" + " isSwitchSn = "
					+ isSwitchSn + ",hideVideo = " + hideVideo);
		}
        if (running.get()) {
		
			if (AppEnvLite.isDebug) {
				Log.d("VideoRenderSurfaceView2", "RenderItemChanging wait");
			}
			
            Runnable r = new Runnable() {

                long seq = frameCounter.addAndGet(1L);

                @Override
                public void run() {

                    if (running.get()) {
                        handler.post(this);
                        
                        return;
                    }
                    if (seq == appliedSeq.get()) {

                        addLive(info, pos, viewLayout, isSwitchSn, hideVideo);
                        appliedSeq.addAndGet(1L);

                    } else {
                        handler.post(this);
                    }
                }
            };
            handler.post(r);
            
            return;
        }  
		
        // Only reached when no change is in flight, so every add goes through doAddLive one at a
        // time.
        doAddLive(info, pos, viewLayout, isSwitchSn, hideVideo);
    }
	

    /**
     * Sets running and starts a GL-to-handler round trip that reads the old surface's state;
     * doAddLiveToItem clears running. An out-of-range position, a null item or the same user
     * leaves running untouched.
     */
    private void doAddLive(final RenderItemInfo info, final int pos, final Rect viewLayout, final boolean isSwitchSn, final boolean hideVideo) {
        if (AppEnvLite.isDebug) {
			Log.d("VideoRenderSurfaceView2", "_addLive: pos = " + pos + "("+viewLayout.left+","+viewLayout.top+","+viewLayout.right+","+viewLayout.bottom+")" + " isSwitchSn = "
					+ isSwitchSn + ",hideVideo = " + hideVideo);
        }
		
        if (renderItems != null && renderItems.size() > pos) {
		
            final IVideoRenderItem item = renderItems.get(pos);
            if (item != null) {
                // The same user only gets its info refreshed, with no surface rebuild and no
                // change of running.
                if (item.updateInfoIfSameUser(info)) {
                    
                    return;
                }
				
                running.set(true);
                if (AppEnvLite.isDebug) {
                    Log.d("VideoRenderSurfaceViewPlugin", "mRenderItemChanging.set(true)");
                }
				
                if (AppEnvLite.isDebug) {
                    Log.d("VideoRenderSurfaceViewPlugin", "addLive pos=" + pos + "  info=" + info);
                }
				
                // The position is claimed at once, before the surface exists, so later requests
                // for this uid find it.
                keyIndexMap.put(info.uid, pos);

                // A new stream starts unmuted; video muting follows the stream's own disableVideo
                // flag.
                mute = false;
                muteVideo = info.disableVideo;
				
				hideVideoFlag = info.disableVideo;
				
                glRenderer.queueEvent(new Runnable() {

                    @Override
                    public void run() {
					
                        // The old surface is read on the GL thread, where renderItemSurfaces is
                        // modified.
                        RenderItemBaseSurface swap = renderItemSurfaces.get(pos);
						
                        int lastRenderIndex = -1;
						int w = 0;
						int h = 0;
                        if (swap != null) {
							lastRenderIndex = swap.getRenderIndex();
							w = swap.surfaceWidth;
							h = swap.surfaceHeight;                            
						}
						
						final int w2 = w;
						final int h2 = h;
						final int lastRenderIndex2 = lastRenderIndex;
						
						// The render index and size are carried back to the handler thread so the
						// new surface can take the old one's place.
						handler.post(new Runnable() {
							@Override
							public void run() {
								
								doAddLiveToItem(info, pos, item, lastRenderIndex2, w2, h2, viewLayout, isSwitchSn, hideVideo);
							}	
						});
					}                        	
				});
			}
        }            
    }
	
    /**
     * Runs on the handler thread; it binds the item to the new info, clears running, then queues
     * the surface build on the GL thread.
     */
    private void doAddLiveToItem(final RenderItemInfo info, final int pos, final IVideoRenderItem item, int lastRenderIndex, int w2, int h2, final Rect viewLayout, boolean isSwitchSn, boolean hideVideo) {		
       

        if (AppEnvLite.isDebug) {
            Log.i("VideoRenderSurfaceViewPlugin", "addLive pos=" + pos + " info=" + info + " item=" + item + " lastRenderIndex=" + lastRenderIndex + " isSwitchSn=" + isSwitchSn + ",hideVideo = " + hideVideo);
        }

        // The previous stream is stopped only when this is not a stream switch and both the uid
        // and sn differ, so a reconnect by the same user is not torn down; its audio channel is
        // always closed.
        bindRenderItem(5, pos, item, !isSwitchSn && !item.isSameUid(info.uid) && !item.isSameSn(info.sn), true);

        item.setRenderItemInfo(info);
        keyIndexMap.put(info.uid, pos);
		
        // Clearing running here lets waiting requests run; their GL work is queued after the event
        // queued below.
        running.set(false);  

        if (AppEnvLite.isDebug) {
            Log.i("VideoRenderSurfaceViewPlugin", "mRenderItemChanging.set(false)");
        }

        // For a 360 player at position 0 the orientation comes from the previous surface size, or
        // the view size when there was none.
        if (!isSwitchSn && pos == 0 && info.renderType == RenderItemInfo.RenderType.Player360) {
            int w, h;
            if (w2 > 0 && h2 > 0) {
                w = w2;
                h = h2;
            } else {
                w = getWidth();
                h = getHeight();
            }
            isLandscape = w < h ? false : true;
            if (AppEnvLite.isDebug) {
                Log.i("VideoRenderSurfaceViewPlugin", "addLive W=" + w + " h=" + h + " land=" + isLandscape);
            }

            displayMode = BaseRender.DisplayMode.CLIP;
			
        }

        // The surface build runs on the GL thread with the values captured above.
        glRenderer.queueEvent(new Runnable() {

            @Override
            public void run() {
			
				if (AppEnvLite.isDebug) {
                    Log.d("VideoRenderSurfaceViewPlugin", "addLive queueEvent pos=" + pos + "  info=" + info + " lastRenderIndex=" + lastRenderIndex);
                }
				
                RenderItemBaseSurface swap = new RenderItemBaseSurface(handler,
                        VideoRenderSurfaceViewPlugin.this);
                // A replaced item keeps its render index and size, so it stays in the same column
                // of a landscape row.
                if (lastRenderIndex > -1) {
                    swap.setRenderIndex(lastRenderIndex);
					
                    if (w2 > 0 && h2 > 0) {
                        swap.surfaceWidth = w2;
                        swap.surfaceHeight = h2;
                    }      					
                } else {
                    // A new item takes the next free column. Example: with surfaces at render
                    // indexes 0 and 1, the new surface gets index 2.
                    swap.setRenderIndex(renderItemSurfaces.size());
                }

				
                swap.attach(item, info, pos);
                renderItemSurfaces.put(pos, swap);

                // The screen target is chosen per item by info.screenIndex.
                glRenderer.addBaseRender(swap,
                        glRenderer.getScreenBaseSurface(info.screenIndex), false);				
				
				if (AppEnvLite.isDebug) {
                    Log.d("VideoRenderSurfaceViewPlugin", "addLive addBaseRender" + swap);
                }
				
				//播放器(采集)输出到 记录器 、 转码器
                glRenderer.addBaseRender(swap,
                        glRenderer.getLocalBaseSurface(), false);

				
                // Every item fills the whole record frame on the local target until
                // setItemViewport narrows it.
                swap.setViewportOnTarget(
                        glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.FULL, 0, 0, getRecordVideoWidth(),
                        getRecordVideoHeight());
				
                // Only GL link and GL live items are drawn into the live encoding target.
                if (info.renderType == RenderItemInfo.RenderType.LinkGL
                        || info.renderType == RenderItemInfo.RenderType.LiveGL) {


                    glRenderer.addBaseRender(swap,
                            glRenderer.getLiveBaseSurface(), false);

                    swap.setViewportOnTarget(
                            glRenderer.getLiveBaseSurface(),
                            BaseRender.DisplayMode.CLIP, 0, 0,
                            VideoRenderSurfaceViewPlugin.this.getLiveVideoWidth(),
                            VideoRenderSurfaceViewPlugin.this.getLiveVideoHeight());
                }

                // Visibility is set on all four targets at once from hideVideo.
                setSurfaceVisible(swap, !hideVideo);

                // In landscape, and when auto layout applies or this is position 0, the column
                // layout is recomputed through the handler.
                if (isLandscape
                        && (isAutoCalcLayout() || pos == 0)) { // 横版布局
                	handler.post(new Runnable() {
                		
                		@Override
                		public void run() {
                			recalcViewLayout(getWidth(), getHeight());
                		}
                	});

                    // A lone item that is not a camera at position 0 fits inside its area;
                    // otherwise auto layout clips and manual layout fits.
                    boolean isWle = pos == 0 && info.isCamera();
                    if (!isWle && renderItemSurfaces.size() < 2) {
                        displayMode = BaseRender.DisplayMode.FIT;
                    } else {
                        if (autoCalcLayout) {
                            displayMode = BaseRender.DisplayMode.CLIP;
                        } else {
                            displayMode = BaseRender.DisplayMode.FIT;
                        }
                    }
                   
                } else {
				
					// In portrait the item is clipped into the caller's rectangle, when one was
					// given.
					displayMode = BaseRender.DisplayMode.CLIP;
					
					// The rectangle is flipped in place; addOrModifyLive and the two-argument
					// addLive pass copies, but the four- and five-argument addLive hand over the
					// caller's own Rect.
					if ((viewLayout != null) && !viewLayout.isEmpty()) {
					
						// 翻转到 GL 坐标系（原点在左下）
						viewLayout.offsetTo(viewLayout.left, getHeight() - viewLayout.bottom);
						
						if (AppEnvLite.isDebug) {
							Log.d("VideoRenderSurfaceViewPlugin", "viewLayout.left = "+viewLayout.left+",(getHeight() - viewLayout.bottom) = "+ (getHeight() - viewLayout.bottom) );
						}
						
						// The surface was stored in renderItemSurfaces above, so setItemViewport
						// can find it by position.
						setItemViewport(pos, viewLayout, displayMode);
					}               	
                }

                // Restacking places the new surface and brings face and engine overlays back above
                // a camera item.
                recalcZorder();
                

            }
        });
    }
	

    /**
     * Readies an item for the stream about to be added to it: when stopPrevious is set, the
     * stream the item played (another user) is stopped with the given slot; when closeAudio is
     * set, its mix channel is closed so the new stream opens its own.
     */
    private void bindRenderItem(int slot, int pos, IVideoRenderItem item, boolean stopPrevious, boolean closeAudio) {
        // The slot is passed straight to item.stop; this class always uses 5 here.
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "bindRenderItem pos=" + pos + " stopPrevious=" + stopPrevious);
        }
        if (item == null) {
            return;
        }
        // The item's current audio channel is closed under the mixer lock so the new stream can
        // open its own.
        if (closeAudio) {
            synchronized (AudioMixer.LOCK) {
                if (audioMixer != null) {
                    audioMixer.closeChannel(item.getAudioChannelId());
                }
            }
        }
        if (stopPrevious) {
            item.stop(slot);
        }
    }

   
    /**
     * Auto layout is in force only while it is enabled and the first video is landscape.
     */
    public boolean isAutoCalcLayout() {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "isAutoCalcLayout: ");
        }
        return autoCalcLayout && isLandscape;
    }

    /**
     * Repeating the current value does nothing; turning auto layout on recomputes layout and
     * stacking, turning it off leaves the current layout.
     */
    @Override
    public void setAutoCalcLayoutWhenLandscapeVideo(boolean autoCalcLayoutWhenLandscapeVideo) {

        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setAutoCalcLayoutWhenLandscapeVideo: autoCalcLayoutWhenLandscapeVideo = " + autoCalcLayoutWhenLandscapeVideo);
        }
        if (autoCalcLayout == autoCalcLayoutWhenLandscapeVideo) {
            return;
        }
        autoCalcLayout = autoCalcLayoutWhenLandscapeVideo;
        if (autoCalcLayout) {
            recalcViewLayout(getWidth(), getHeight());
            recalcZorder();
        }
    }

   

	/**
	 * Returns the mirror flag last passed to setLiveMirror.
	 */
	boolean isRenderReady() {

		return dirty;
	}

    String text = null;
    ArrayList<StickerInfo> stickerList = new ArrayList<>();
    AtomicBoolean enabledFlag = new AtomicBoolean(true);

    /**
     * The flag is written on the caller's thread and read in the queued event; only the local and
     * live targets are mirrored, so the on-screen preview is unchanged.
     */
    @Override
    public void setLiveMirror(final boolean isMirror) {

        if (AppEnvLite.isDebug) Log.d("VideoRenderSurfaceView2", "setLiveMirror: isMirror:" + isMirror);
        dirty = isMirror;
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The camera surface is the one at the position of the first item that has gesture
                // information.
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

    /**
     * Mirrors only the screen copy of the gesture layer when the front camera is used with
     * mirroring on, keeping local and live unmirrored; in every other case no target is mirrored.
     * isFrontCamera reports true when there is no camera control.
     */
    private void applyMirrorToLayer() {// layer mirror
        if (ogreLayer != null) {
            EngineSurfaceTextureBaseSurface cameraMirrorSurfaceTexture = ogreLayer.getEngineSurfaceTextureBaseSurface();
            if (cameraMirrorSurfaceTexture != null) {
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
     * Looks up the surface keyed by the first list index whose item has gesture information; any
     * exception from the lookup is swallowed and null is returned.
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

    /**
     * Falls back to screen 0 when there is no current surface.
     */
    private int getCurrentSurfaceType() {
        RenderItemBaseSurface surface = getCurrentSurface();
        return surface != null ? surface.getScreenIndex() : 0;
    }

    /**
     * Divides the current surface's viewport by the surface size. Example: viewport 0,0,540,960 on
     * a 1080x1920 surface gives 0,0,0.5,0.5; null when there is no current surface.
     */
    MTAreaF getCurrentNormalizedArea() {
        MTAreaF ret = null;
        RenderItemBaseSurface surface = getCurrentSurface();
        if (surface != null) {
            float x = surface.getViewportX();
            float y = surface.getViewportY();
            float w = surface.getViewportWidth();
            float h = surface.getViewportHeight();
            x /= surfaceWidth;
            y /= surfaceHeight;
            w /= surfaceWidth;
            h /= surfaceHeight;
            ret = new MTAreaF(x, y, w, h);
        }
        return ret;
    }

    /**
     * An item counts as camera only when its surface has info whose isCamera is true.
     */
    private boolean isCameraSurface(RenderItemBaseSurface surface) {
        return surface != null && surface.getInfo() != null && surface.getInfo().isCamera();
    }

    /**
     * Reuses the shared displayMode, so the mode stays whatever the last layout change picked.
     */
    @Override
    public void setViewLayout(int pos, Rect rect) {
        if (AppEnvLite.isDebug) Log.d("VideoRenderSurfaceView2", "setViewLayout getpos=" + pos + "(" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom + ")");
        applyViewLayout(pos, rect, displayMode);

    }

    /**
     * Unknown uids are ignored; known ones get a copy of the rectangle so the caller's Rect is not
     * changed.
     */
    @Override
    public void setViewLayout(String uid, Rect rect) {

        Integer pos = keyIndexMap.get(uid);
        if (AppEnvLite.isDebug) Log.d("VideoRenderSurfaceView2", "setViewLayout getpos=" + pos + " uid=" + uid + "(" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom + ")");
        if (pos != null) {
            setViewLayout(pos.intValue(), new Rect(rect));
        }
    }

    /**
     * Moves a uid from its current position to newPos: the item at newPos is stripped (audio
     * channel, camera control, info), the two list entries are swapped, and on the GL thread the
     * old surface is re-keyed to newPos after releasing any surface already there.
     */
    @Override
    public void changePostion(final String uid, final int newPos) {
        if (AppEnvLite.isDebug) Log.d("VideoRenderSurfaceView2", "changePostion newPos =" + newPos + " uid=" + uid);
        final Integer oldPos = keyIndexMap.get(uid);
        // Work is done only when the uid's current position differs from newPos.
        if (oldPos != newPos) {
            IVideoRenderItem currentRenderItem = renderItems.get(newPos);
            if (currentRenderItem != null) {
                int newchannel = currentRenderItem.getAudioChannelId();
                synchronized (AudioMixer.LOCK) {
                    if (audioMixer != null) audioMixer.closeChannel(newchannel);
                }
                if (currentRenderItem.getCameraControl() != null) {
                    currentRenderItem.getCameraControl().setCameraControlCallback(null);
                    cameraControl = null;
                    cameraControlCallback = null;
                }
                // The stripped item gets audio channel 0 and no info, so it is free for a later
                // add.
                currentRenderItem.setAudioChannel(0);
                currentRenderItem.setRenderItemInfo((RenderItemInfo) null);
            }

            keyIndexMap.remove(uid);
            keyIndexMap.put(uid, newPos);
            // The swap keeps the moved item's object with its surface at the new key.
            Collections.swap(renderItems, newPos, oldPos);
        }

        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (oldPos != newPos) {
                    if (AppEnvLite.isDebug)
                        Log.d("VideoRenderSurfaceViewPlugin", "changePostion newPos =" + newPos + " uid=" + uid + ",oldPos = " + oldPos);
                    RenderItemBaseSurface cameraSourceSurfaceTextureBaseSurface2_new = renderItemSurfaces.get(newPos);
                    RenderItemBaseSurface cameraSourceSurfaceTextureBaseSurface2_old = renderItemSurfaces.get(oldPos);
                    // The moving surface is taken out of its old key before the target key is
                    // cleared.
                    renderItemSurfaces.remove(oldPos);
                    if (cameraSourceSurfaceTextureBaseSurface2_new != null) {
                        cameraSourceSurfaceTextureBaseSurface2_new.getInfo();
                        renderItemSurfaces.delete(newPos);
                        if (AppEnvLite.isDebug)
                            Log.d("VideoRenderSurfaceViewPlugin", "removeItem releaseBaseSurface" + cameraSourceSurfaceTextureBaseSurface2_new);
                        glRenderer.releaseBaseSurface(cameraSourceSurfaceTextureBaseSurface2_new);
                    }
                    // The moved surface is stored under newPos; the empty old position now has no
                    // surface.
                    renderItemSurfaces.put(newPos, cameraSourceSurfaceTextureBaseSurface2_old);

                }
            }
        });
    }


    /**
     * With a TextureView, gifts and mounts move to screen 1 drawn into it; passing null only
     * clears the flag, leaving any listener already set on a previous view.
     */
    @Override
    public void enableTopRenderView(TextureView textureView) {
        if (textureView != null) {
            isLiveMirrorUnused = true;
            surfaceCallback2 = new SurfaceHolderCallback(glRenderer, getTopViewType());
            textureView.setOpaque(false);
            textureView.setSurfaceTextureListener(surfaceCallback2);
        } else {
            isLiveMirrorUnused = false;
        }
    }

    /**
     * Any previous preview image is released first; a null bitmap therefore just removes it.
     */
    @Override
    public void setCameraPreviewImage(final Bitmap preview) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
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
                // The image is clipped into the camera item's area on screen 0, scaled into record
                // pixels on the local target, and fills the live frame.
                BaseRender.DisplayMode mode = BaseRender.DisplayMode.CLIP;
                int left = 0;
                int width = surfaceWidth;
                int height = surfaceHeight;
                int top = 0;
                if (renderItemSurfaces != null) {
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
                // Example: a 1080x1920 surface with a 720x1280 record frame gives dx = dy = 1.5,
                // so a camera area of 0,960,1080,960 becomes 0,640,720,640.
                float dx = surfaceWidth / (getRecordVideoWidth() * 1.0f);
                float dy = surfaceHeight / (getRecordVideoHeight() * 1.0f);
                auxBitmapSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode, (int) (left / dx), (int) (top / dy), (int) (width / dx), (int) (height / dy));

                auxBitmapSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), mode, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
                // Restacked before being made visible so it never shows under the camera item.
                recalcZorder();
                auxBitmapSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(0), true);
                auxBitmapSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), true);
                auxBitmapSurface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), true);
            }
        });

    }

    /**
     * Media information comes from the item at position 0 only; null when there is none.
     */
    @Override
    public Map<String, Object> getMediaInformation() {
        if (renderItems != null && renderItems.size() > 0 && renderItems.get(0) != null) {
            return renderItems.get(0).getMediaInformation();
        }
        return null;
    }

    /**
     * Screen 1 is used only while a top TextureView is enabled.
     */
    private int getTopViewType() {
        return isLiveMirrorUnused ? 1 : 0;
    }


    /**
     * Any interface mode not listed falls back to CLIP.
     */
    @Override
    public void setViewLayoutAndMode(int pos, Rect rect, IVideoRenderViewInterface.DisplayMode mode) {
        if (AppEnvLite.isDebug)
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
            default:
                displayMode = BaseRender.DisplayMode.CLIP;

        }
        applyViewLayout(pos, rect, displayMode);
    }

    /**
     * Takes effect on the next recalcZorder; it does not restack by itself.
     */
    @Override
    public void setUseManualZorder(boolean isManualZorder) {
        manualZorder = isManualZorder;
        if (AppEnvLite.isDebug)
            Log.i("VideoRenderSurfaceView2", "setUseManualZorder=" + isManualZorder);
    }

    /**
     * A GL-to-handler hop applies the layout and z-order once, and the same values are also
     * applied now, or via a ticket when a change is in flight, so both paths converge on the same
     * values.
     */
    @Override
    public void setViewLayoutAndZorder(final int pos, final Rect rect, final int zorder) {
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
            if (AppEnvLite.isDebug)
                LivingLog.warn("VideoRenderSurfaceView2", "RenderItemChanging wait");
            // The position is captured in a final local so the deferred runnable applies the same
            // one.
            final int position = pos;
            // Retry on the handler until the render items settle, keeping the order of requests.
            Runnable task = new Runnable() {
                long ticket = frameCounter.addAndGet(1);

                @Override
                public void run() {
                    if (running.get()) {
                        handler.post(this);
                    } else if (ticket == appliedSeq.get()) {
                        applyLayoutAndZorder(position, rect, zorder);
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

    /**
     * Queued to the GL thread because visibility is set on the item's surface; a position without
     * a surface is ignored.
     */
    @Override
    public void setLiveVisibleByPos(final int position, final boolean visible) {

        if (AppEnvLite.isDebug)
            Log.i("VideoRenderSurfaceView2", "setLiveVisibleByPos pos = " + position + ",visable = " + visible);
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                RenderItemBaseSurface surface = renderItemSurfaces.get(position);
                setSurfaceVisible(surface, visible);
            }
        });

    }

    /**
     * Sets visibility on both screens, the live target and the local target; a null surface is
     * ignored.
     */
    private void setSurfaceVisible(SourceBaseSurface surface, boolean visible) {
        if (AppEnvLite.isDebug)
            Log.i("VideoRenderSurfaceViewPlugin", "setRenderSurfaceVisable surface visable = " + visible);
        if (surface != null) {
            surface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(0), visible);
            surface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(1), visible);
            surface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), visible);
            surface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), visible);
        }
    }


    /**
     * The uid is matched against the items, not keyIndexMap; no match means nothing changes.
     */
    @Override
    public void setLiveVisibleByUid(final String uid, final boolean visible) {
        if (AppEnvLite.isDebug)
            Log.i("VideoRenderSurfaceView2", "setLiveVisibleByUid uid = " + uid + ",visable = " + visible);
        int position = findPositionByUid(uid);
        if (position >= 0) {
            setLiveVisibleByPos(position, visible);
        }
    }

    /**
     * Returns the list index of the first item holding the uid, or -1.
     */
    private int findPositionByUid(String uid) {
        int i = 0;
        for (IVideoRenderItem item : renderItems) {
            if (item != null && item.isSameUid(uid)) {
                return i;
            }
            i++;
        }
        return -1;
    }


    /**
     * The slot is stored on the surface on the GL thread, and the layout is applied through the
     * handler because setViewLayout checks running there.
     */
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

                final RenderItemBaseSurface surface = renderItemSurfaces.get(position);
                if (surface == null) {
                    return;
                }
                // The slot is later used as an index into a list of 10 by
                // recalcZorderByManualZorder, so it must lie between 0 and 9.
                surface.setSlot(zorder);

                recalcZorder();
            }
        });
    }

    /**
     * Copies the rectangle first so a deferred run still uses the values given at call time.
     */
    private void applyViewLayout(final int position, final Rect rect, final BaseRender.DisplayMode mode) {

        final Rect area = new Rect(rect);
        if (AppEnvLite.isDebug) {
            Log.i("VideoRenderSurfaceViewPlugin", "setViewLayout pos=" + position + " rect=" + area + "  mode=" + mode + " land=" + isLandscape + " autocalc=" + autoCalcLayout);
        }
        if (running.get()) {
            if (AppEnvLite.isDebug) Log.wtf("VideoRenderSurfaceViewPlugin", "RenderItemChanging wait");

            final BaseRender.DisplayMode pending = mode;
            Runnable task = new Runnable() {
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
            // While auto layout is in force, manual rectangles are ignored.
            if (isAutoCalcLayout()) {
                return;
            }
            final BaseRender.DisplayMode mode2;
            // In landscape, position 0 accepts only a CLIP request; other positions are forced to
            // CLIP.
            if (isLandscape) {
                if (position == 0 && mode != BaseRender.DisplayMode.CLIP) {
                    return;
                }
                mode2 = BaseRender.DisplayMode.CLIP;
            } else {
                mode2 = mode;
            }
            // The chosen mode becomes the shared default for later setViewLayout calls.
            displayMode = mode2;
            if (AppEnvLite.isDebug)
                Log.d("VideoRenderSurfaceViewPlugin", "setViewLayoutAndMode left = " + area.left + ",top = " + area.top + ",width()=" + area.width() + ",height() = " + area.height());
            // Flips to the renderer's bottom-left origin. Example: in a 1920-high view, top 100
            // and bottom 600 become top 1320 and bottom 1820, keeping the 500 height.
            area.offsetTo(area.left, getHeight() - area.bottom);
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    setItemViewport(position, area, mode2);
                }
            });
        }
    }


    /**
     * A position with no surface is ignored, except -1, which recolours the screen 0 and local
     * backgrounds when no surface sits at that key.
     */
    @Override
    public void setViewBackgroundColor(final int position, final float r, final float g, final float b) {

        if (AppEnvLite.isDebug) {
            android.util.Log.d("VideoRenderSurfaceView2", "setViewBackgroundColor: ");
        }

        glRenderer.queueEvent(
                new Runnable() {
                    @Override
                    public void run() {
                        RenderItemBaseSurface renderItemBaseSurface = renderItemSurfaces.get(position);
                        if (renderItemBaseSurface == null) {
                            if (position == -1) {
                                BaseSurface screenBaseSurface = glRenderer.getScreenBaseSurface(0);
                                if (screenBaseSurface != null)
                                    screenBaseSurface.setBackgroundColor(r, g, b, 1);

                                screenBaseSurface = glRenderer.getLocalBaseSurface();
                                if (screenBaseSurface != null)
                                    screenBaseSurface.setBackgroundColor(r, g, b, 1);
                            }
                            return;
                        }
                        renderItemBaseSurface.setBackgroundColorOnTarget(glRenderer.getScreenBaseSurface(0), true, r, g, b, 1);
                        renderItemBaseSurface.setBackgroundColorOnTarget(glRenderer.getLocalBaseSurface(), true, r, g, b, 1);
                    }
                }
        );
    }

    /**
     * Builds 12 floats per stop, holding two points that share the stop's y and RGB; colorArray
     * must have at least as many entries as stopArray.
     */
    @Override
    public void setBackgroundGradient(int[] colorArray, float[] stopArray) {

        // Each colour is split into three 0-255 channel values.
        float[] rgbCV = new float[colorArray.length * 3];
        for (int i = 0; i < colorArray.length; i++) {
            extractRgb(colorArray[i], i, rgbCV);
        }

        float[] pointXYRGB = new float[(stopArray.length * 4 * 3)];

        for (int i = 0; i < pointXYRGB.length / (4 * 3); i++) {
            pointXYRGB[i * 4 * 3] = 1.0f;
            // A stop from 0 to 1 maps to a y from 1 to -1: stop 0 gives 1, 0.5 gives 0 and 1 gives
            // -1.
            pointXYRGB[i * 4 * 3 + 1] = 1.0f - stopArray[i] / 0.5f;
            // Channels are scaled to 0-1; the colour of stop i is taken from colorArray[i].
            pointXYRGB[i * 4 * 3 + 2] = rgbCV[i * 3] / 255.0f;
            pointXYRGB[i * 4 * 3 + 3] = rgbCV[i * 3 + 1] / 255.0f;
            pointXYRGB[i * 4 * 3 + 4] = rgbCV[i * 3 + 2] / 255.0f;

            pointXYRGB[i * 4 * 3 + 5] = 1.0f;
            pointXYRGB[i * 4 * 3 + 6] = -1f;
            pointXYRGB[i * 4 * 3 + 7] = 1.0f - stopArray[i] / 0.5f;
            pointXYRGB[i * 4 * 3 + 8] = rgbCV[i * 3] / 255.0f;
            pointXYRGB[i * 4 * 3 + 9] = rgbCV[i * 3 + 1] / 255.0f;
            pointXYRGB[i * 4 * 3 + 10] = rgbCV[i * 3 + 2] / 255.0f;

            pointXYRGB[i * 4 * 3 + 11] = 1.0f;
        }

        if (AppEnvLite.isDebug)
            Log.d("VideoRenderSurfaceView2", "plugin, setRadioBackground, mBaseGlRenderer:" + glRenderer + ", mSurfaceWidth:" + surfaceWidth + ", mSurfaceHeight:" + surfaceHeight);

        if (glRenderer != null) {

            final float[] fPointXYRGBCV = pointXYRGB;
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {

                    // Previous gradients are released first so only one pair exists.
                    releaseGradientRenders();

                    BaseSurface screenBaseSurface = glRenderer.getScreenBaseSurface(0);
                    // A new render is attached to screen 0 and pushed to the bottom so item
                    // surfaces draw over it.
                    backgroundRender = (BackgroundBaseRender) glRenderer.addBaseRender(new BackgroundBaseRender(fPointXYRGBCV), screenBaseSurface, false);
                    if (backgroundRender != null) {

                        screenBaseSurface.setSourceRenderZOrderAtTheBottom(backgroundRender);

                        // Before the first surface size is known the viewport is skipped;
                        // onScreenSurfaceChanged sets it later.
                        if (surfaceWidth > 0) {
                            backgroundRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, surfaceWidth, surfaceHeight);
                        }
                    }

                    screenBaseSurface = glRenderer.getLocalBaseSurface();
                    // The local copy gets its viewport in startRecordVideo.
                    localBackgroundRender = (BackgroundBaseRender) glRenderer.addBaseRender(new BackgroundBaseRender(fPointXYRGBCV), screenBaseSurface, false);
                    if (localBackgroundRender != null) {
                        screenBaseSurface.setSourceRenderZOrderAtTheBottom(localBackgroundRender);
                    }
                }
            });
        }
    }

    // 将颜色的 R、G、B 分量写入 out 中第 index 组
    private void extractRgb(int color, int index, float[] out) {
        // Example: 0xFF336699 gives 51, 102 and 153; the alpha byte is dropped.
        int offset = index * 3;
        out[offset] = (color >> 16) & 0xFF;
        out[offset + 1] = (color >> 8) & 0xFF;
        out[offset + 2] = color & 0xFF;
    }

    /**
     * Queued because renders can only be released on the GL thread.
     */
    @Override
    public void removeBackgroundGradient() {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseGradientRenders();
            }
        });
    }


    /**
     * Safe to call when no gradient is set; both fields end up null.
     */
    private void releaseGradientRenders() {
        if (backgroundRender != null) {
            backgroundRender.release();
            backgroundRender = null;
        }

        if (localBackgroundRender != null) {
            localBackgroundRender.release();
            localBackgroundRender = null;
        }
    }

    /**
     * The rectangle is already in bottom-left coordinates; positions with no surface are ignored.
     */
    private void setItemViewport(int position, Rect rect, BaseRender.DisplayMode displayMode) {
        RenderItemBaseSurface baseSurface = renderItemSurfaces.get(position);
        if (baseSurface != null) {
            if (AppEnvLite.isDebug) {
                android.util.Log.d("VideoRenderSurfaceViewPlugin", "setSurfaceViewport pos=" + position
                        + " uid=" + baseSurface.getUid() + " rect=" +
                        rect + "  mode=" + displayMode + "land=" + isLandscape);
            }
            if (AppEnvLite.isDebug) {
                Log.d("VideoRenderSurfaceViewPlugin", "ScreenBaseSurface " + "setSurfaceViewport left = " +
                        rect.left + ",top = " + rect.top + ",width()=" + rect.width() + ",height() = " + rect.height());
            }

            baseSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(baseSurface.getScreenIndex()),
                    displayMode,
                    rect.left, rect.top, rect.width(), rect.height());
            // The stored viewport is what later camera-area lookups read for overlays and
            // stickers.
            baseSurface.setViewport(rect.left, rect.top, rect.width(), rect.height());

            // In FIT mode, when the area ends inside the record height, the height is divided by
            // the width ratio to keep proportions. Example: a 1080x2160 surface with a 720x1280
            // frame gives scaleX 1.5 and scaleY 1.6875; a bottom of 1600 maps to 948, so a 600
            // height becomes 400 rather than 356.
            float scaleX = (float) surfaceWidth / getRecordVideoWidth();
            float scaleY = (float) surfaceHeight / getRecordVideoHeight();
            //当显示模式为FIT，且画面底部未超出录制高度时，高度按照宽方向进行scale
            float heightScale = (displayMode == BaseRender.DisplayMode.FIT &&
                    rect.bottom / scaleY < getRecordVideoHeight()) ? scaleX : scaleY;

            // Widths and heights are rounded by adding 0.5 before truncation, while positions are
            // truncated.
            baseSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                    displayMode,
                    (int) (rect.left / scaleX), (int) (rect.top / scaleY), (int) (rect.width() / scaleX + 0.5f), (int) (rect.height() / heightScale + 0.5f));

            // Overlays that follow the camera item are moved to match.
            applyScaledViewports(rect, displayMode, baseSurface, scaleX, scaleY, heightScale);
        }
    }

    /**
     * Only a camera item carries overlays; face and preview surfaces use the caller's mode and
     * truncated sizes, while engine surfaces always use CLIP on screen 0 with rounded sizes.
     */
    private void applyScaledViewports(Rect rect, BaseRender.DisplayMode displayMode, RenderItemBaseSurface baseSurface, float scaleX, float scaleY, float heightScale) {
        if (isCameraSurface(baseSurface)) {
            if (faceUSurface != null) {
                faceUSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(baseSurface.getScreenIndex()),
                        displayMode,
                        rect.left, rect.top, rect.width(), rect.height());
                faceUSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        displayMode,
                        (int) (rect.left / scaleX), (int) (rect.top / scaleY), (int) (rect.width() / scaleX), (int) (rect.height() / heightScale));
            }
            if (faceSurface2 != null) {
                faceSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(baseSurface.getScreenIndex()),
                        displayMode, rect.left, rect.top, rect.width(), rect.height());
                faceSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        displayMode,
                        (int) (rect.left / scaleX), (int) (rect.top / scaleY), (int) (rect.width() / scaleX), (int) (rect.height() / heightScale));
            }
            if (auxBitmapSurface != null) {
                auxBitmapSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(baseSurface.getScreenIndex()),
                        displayMode,
                        rect.left, rect.top, rect.width(), rect.height());
                auxBitmapSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        displayMode,
                        (int) (rect.left / scaleX), (int) (rect.top / scaleY), (int) (rect.width() / scaleX), (int) (rect.height() / heightScale));
            }

            if (engineTextureSurface3 != null) {
                engineTextureSurface3.setViewportOnTarget(glRenderer.getScreenBaseSurface(0), BaseRender.DisplayMode.CLIP,
                        rect.left, rect.top, rect.width(), rect.height());
                engineTextureSurface3.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (rect.left / scaleX), (int) (rect.top / scaleY), (int) (rect.width() / scaleX + 0.5f), (int) (rect.height() / heightScale + 0.5f));
            }

            if (engineTextureSurface2 != null) {
                engineTextureSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(0), BaseRender.DisplayMode.CLIP,
                        rect.left, rect.top, rect.width(), rect.height());
                engineTextureSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (rect.left / scaleX), (int) (rect.top / scaleY), (int) (rect.width() / scaleX + 0.5f), (int) (rect.height() / heightScale + 0.5f));
            }
            if (engineTextureSurface != null) {
                engineTextureSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(0), BaseRender.DisplayMode.CLIP,
                        rect.left, rect.top, rect.width(), rect.height());
                engineTextureSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (rect.left / scaleX), (int) (rect.top / scaleY), (int) (rect.width() / scaleX + 0.5f), (int) (rect.height() / heightScale + 0.5f));
            }
        }
    }


    /**
     * The rectangle arrives in bottom-left coordinates and is flipped back to a top-left origin on
     * the handler thread before the listener sees it.
     */
    void notifyItemSizeChanged(final int position, final Rect layout) {
        if (AppEnvLite.isDebug) {
            android.util.Log.d("VideoRenderSurfaceView2", "onItemSizeChanged pos=" + position + " layout=" + layout);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 转换为以 View 顶部为原点的坐标
                layout.offsetTo(layout.left, getHeight() - layout.bottom);
                if (AppEnvLite.isDebug) {
                    android.util.Log.d("VideoRenderSurfaceViewPlugin", "onItemSizeChanged ui pos=" + position + " layout=" + String.valueOf(layout));
                }
                if (renderListener != null) {
                    renderListener.onItemSizeChanged(position, layout);
                }
            }
        });
    }

    /**
     * The first queued event picks the display mode; the column layout is queued only for a
     * landscape video.
     */
    private void recalcViewLayout(final int width, final int height) {

        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // notGestureItem is true when the first item with gesture information is at index
                // 0.
                boolean notGestureItem = (indexOfFirstGestureItem() == 0 ? true : false);

                // Under auto layout, one surface whose first gesture item is not at index 0 is
                // fitted; everything else is clipped.
                if (isAutoCalcLayout()) {
                    if (renderItemSurfaces.size() < 2 && !notGestureItem) {
                        displayMode = BaseRender.DisplayMode.FIT;
                    } else {
                        displayMode = BaseRender.DisplayMode.CLIP;
                    }
                } else {
                    // Without auto layout, a landscape video is fitted unless the first gesture
                    // item is at index 0.
                    if (isLandscape && !notGestureItem)
                        displayMode = BaseRender.DisplayMode.FIT;
                    else
                        displayMode = BaseRender.DisplayMode.CLIP;
                }
                if (AppEnvLite.isDebug) {
                    android.util.Log.d("VideoRenderSurfaceViewPlugin",
                            "recalcViewLayout mViewDisplayMode=" + displayMode + " mLandscapeVideo=" + isLandscape + " width=" + width + " height=" + height);
                }
            }
        });

        // 仅横屏视频需要重新计算各路画面的位置
        if (!isLandscape) {
            // A portrait video keeps the rectangles its callers set.
            return;
        }

        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Read on the GL thread, where renderItemSurfaces is modified.
                int surfCount = renderItemSurfaces.size();
                if (surfCount <= 0)
                    return;
                // 关闭主动按比例计算模式，则按仅有一路的大小进行计算
                if (!autoCalcLayout) {
                    surfCount = 1;
                }
                // Each surface gets an equal column. Example: two surfaces in a 1080-wide view get
                // 540 each; with auto layout off the count is forced to 1, so each gets the full
                // width.
                Rect layout = new Rect(0, 0, width / surfCount, height);
                // 竖屏比例区域显示
                if (isLandscape && (width < height)) {
                    // In a portrait view the area sits above bottomMargin with a height from item
                    // 0's aspect. Example: a 1080x1920 view, margin 200 and a 1280x720 video give
                    // bottom 1720 and top 1720 - 1080*720/1280 = 1113.
                    layout.bottom -= bottomMargin;
                    if (firstItemWidth > 0 && baseIndex > 0) {
                        // The height uses the full view width, not the column width.
                        layout.top = layout.bottom - width * baseIndex / firstItemWidth;
                    } else {
                        // 默认按照 16:9 的比例显示
                        layout.top = layout.bottom - width * 16 / 9;
                    }
                }
                // 依次设置各个窗口的参数
                for (int i = 0; i < surfCount; i++) {
                    RenderItemBaseSurface baseSurface = renderItemSurfaces.valueAt(i);
                    // The column is chosen by render index, not by list position. Example: with
                    // 540-wide columns, render index 1 starts at x 540.
                    layout.offsetTo(layout.width() * baseSurface.getRenderIndex(), layout.top);
                    if (AppEnvLite.isDebug) {
                        Log.d("cxy", "ScreenBaseSurface " + "recalcViewLayout" + i + " left = " + layout.left + ",top = " + layout.top + ",width()=" + layout.width() + ",height() = " + layout.height());
                    }
                    baseSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(0), displayMode,
                            layout.left, layout.top, layout.width(), layout.height());
                    baseSurface.setViewport(layout.left, layout.top, layout.width(), layout.height());

                    float scaleX = (float) surfaceWidth / getRecordVideoWidth();
                    float scaleY = (float) surfaceHeight / getRecordVideoHeight();
                    // Same FIT rule as setItemViewport, using this column's bottom.
                    float heightScale = (displayMode == BaseRender.DisplayMode.FIT && layout.bottom / scaleY < getRecordVideoHeight()) ? scaleX : scaleY;

                    if (AppEnvLite.isDebug) {
                        Log.d("VideoRenderSurfaceViewPlugin", "recalcViewLayout pos=" +
                                renderItemSurfaces.keyAt(i) + " RenderIndex=" + baseSurface.getRenderIndex()
                                + " layout=" + layout + " scaleX=" + scaleX + " scaleY=" + scaleY + " heightScale=" + heightScale);
                    }
                    baseSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode,
                            (int) (layout.left / scaleX), (int) (layout.top / scaleY), (int) (layout.width() / scaleX + 0.5f), (int) (layout.height() / heightScale + 0.5f));

                    // Camera overlays follow the camera column.
                    applyTargetViewports(layout, baseSurface, scaleX, scaleY, heightScale);
                    // Listeners get the position key and a copy, since the callee flips the
                    // rectangle it receives.
                    notifyItemSizeChanged(renderItemSurfaces.keyAt(i), new Rect(layout));
                }
            }
        });
    }

    /**
     * Same as applyScaledViewports but always CLIP, and face and preview heights use scaleY rather
     * than heightScale.
     */
    private void applyTargetViewports(Rect layout, RenderItemBaseSurface baseSurface, float scaleX, float scaleY, float heightScale) {
        if (isCameraSurface(baseSurface)) {
            if (faceUSurface != null) {
                faceUSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(baseSurface.getScreenIndex()),
                        BaseRender.DisplayMode.CLIP,
                        layout.left, layout.top, layout.width(), layout
                                .height());
                faceUSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (layout.left / scaleX), (int) (layout.top / scaleY),
                        (int) (layout.width() / scaleX), (int) (layout.height() / scaleY));
            }
            if (faceSurface2 != null) {
                faceSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(baseSurface.getScreenIndex()),
                        BaseRender.DisplayMode.CLIP, layout.left, layout.top,
                        layout.width(), layout.height());
                faceSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (layout.left / scaleX), (int) (layout.top / scaleY),
                        (int) (layout.width() / scaleX), (int) (layout.height() / scaleY));
            }
            if (auxBitmapSurface != null) {
                auxBitmapSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(baseSurface.getScreenIndex()),
                        BaseRender.DisplayMode.CLIP,
                        layout.left, layout.top, layout.width(), layout.height());
                auxBitmapSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (layout.left / scaleX), (int) (layout.top / scaleY), (int) (layout.width() / scaleX), (int) (layout.height() / scaleY));
            }
            if (engineTextureSurface3 != null) {
                engineTextureSurface3.setViewportOnTarget(glRenderer.getScreenBaseSurface(0),
                        BaseRender.DisplayMode.CLIP,
                        layout.left, layout.top, layout.width(), layout.height());
                engineTextureSurface3.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (layout.left / scaleX), (int) (layout.top / scaleY),
                        (int) (layout.width() / scaleX + 0.5f), (int) (layout.height() / heightScale + 0.5f));
            }
            if (engineTextureSurface2 != null) {
                engineTextureSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(0), BaseRender.DisplayMode.CLIP,
                        layout.left, layout.top, layout.width(), layout.height());
                engineTextureSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (layout.left / scaleX), (int) (layout.top / scaleY),
                        (int) (layout.width() / scaleX + 0.5f), (int) (layout.height() / heightScale + 0.5f));
            }
            if (engineTextureSurface != null) {
                engineTextureSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(0), BaseRender.DisplayMode.CLIP,
                        layout.left, layout.top, layout.width(), layout.height());
                engineTextureSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.CLIP,
                        (int) (layout.left / scaleX), (int) (layout.top / scaleY),
                        (int) (layout.width() / scaleX + 0.5f), (int) (layout.height() / heightScale + 0.5f));
            }
        }
    }

    String currentTag = null;
    Bitmap cachedBitmap = null;

    /**
     * Buckets surfaces by their slot in a 10-entry list and pushes them from slot 0 upward, so a
     * higher slot draws above a lower one; when two surfaces share a slot only the later one is
     * kept in the bucket.
     */
    private void recalcZorderByManualZorder() {
        int surfaceCount = renderItemSurfaces.size();
        if (surfaceCount < 1) return;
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
        // Empty buckets are skipped.
        for (RenderItemBaseSurface surface : zorders) {
            if (null == surface) {
                continue;
            }
            if (AppEnvLite.isDebug)
                Log.d(TAG, "recalcZorderByManualZorder uid=" + surface.getUid() + "  zorder=" + surface.getSlot());
            surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(0));
            surface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
            applyItemZorder(surface);
        }
        // After the items, overlays are pushed on top in a fixed order: video gift, PNG gift,
        // stickers, lyrics, title, bitmap, link PK, then mounts.
        if (null != videoSurface) {
            videoSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getTopViewType()));
            videoSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }
        if (null != pngSurface) {
            pngSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getTopViewType()));
            pngSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }
        if (stickerInfos != null) {
            for (int i=0; i<stickerInfos.size(); i++) {
                StickerInfo stickerInfo = stickerInfos.get(i);
                if (stickerInfo != null && stickerInfo.wallpaperSurface != null) {
                    stickerInfo.wallpaperSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                    stickerInfo.wallpaperSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(0));
                    stickerInfo.wallpaperSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }
                if (stickerInfo != null && stickerInfo.bitmapSurface != null) {
                    stickerInfo.bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                    stickerInfo.bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(0));
                    stickerInfo.bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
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
     * Each setZOrderAtTheTopOfTarget call raises a surface above everything placed so far, so call
     * order is bottom-to-top order.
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
        // Only the surface with the lowest position key is placed first.
        for (int i = 0; i < 1; i++) {
            top = renderItemSurfaces.keyAt(i);
            if (AppEnvLite.isDebug) Log.d(TAG, "recalcZorder top=" + top);
            surface = renderItemSurfaces.valueAt(i);
            surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(surface.getScreenIndex()));
            surface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
            applyItemZorder(surface);
        }

        // Without auto layout, gifts go above the first item but under the others; with auto
        // layout, gifts go above every item.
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


        // Stickers go above items and gifts on all three targets.
        if (stickerInfos != null) {
            for (int i=0; i<stickerInfos.size(); i++) {
                StickerInfo stickerInfo = stickerInfos.get(i);
                if (stickerInfo != null && stickerInfo.wallpaperSurface != null) {
                    stickerInfo.wallpaperSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                    stickerInfo.wallpaperSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(0));
                    stickerInfo.wallpaperSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }
                if (stickerInfo != null && stickerInfo.bitmapSurface != null) {
                    stickerInfo.bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                    stickerInfo.bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(0));
                    stickerInfo.bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }
            }
        }
        // Lyrics, title, bitmap and link PK are raised on the local target only, matching the
        // targets they were added to.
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
        // Mounts are raised only on the top screen target.
        if (pngSurface2 != null) {
            pngSurface2.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getTopViewType()));
        }
    }

    /**
     * A camera item pulls its face, engine and preview overlays above itself, and is itself raised
     * on the live target.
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

    /**
     * running is held only while the item is stripped; the surface removal itself is queued and
     * runs later.
     */
    @Override
    public void removeLiveByUid(String uid, int slot) {
        if (AppEnvLite.isDebug)
            LivingLog.error("VideoRenderSurfaceView2", "removeLiveByUid " + uid);
        if (running.get()) {
            // Requests that arrive during a change wait for their ticket like add requests do.
            if (AppEnvLite.isDebug) Log.wtf(TAG, "RenderItemChanging wait");

            Runnable doItLater = new Runnable() {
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
                    removeLiveByUid(uid, slot);
                    appliedSeq.addAndGet(1);
                }
            };
            handler.post(doItLater);
            return;
        }
        running.set(true);
        if (AppEnvLite.isDebug)
            Log.i(TAG, "removeLiveByUid mRenderItemChanging.set(true)");
        // Only the first item holding the uid is removed; no match changes nothing.
        int pos = 0;
        if (renderItems != null) {
            for (IVideoRenderItem v : renderItems) {
                if (v != null && v.isSameUid(uid)) {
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

    /**
     * Position must be a valid list index; get throws otherwise.
     */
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
            IVideoRenderItem renderItem = renderItems.get(pos);
            if (renderItem != null) {
                removeItem(slot, pos, renderItem, true, false);//移除一个后，重新分区绘制
            }
        }
        running.set(false);
        if (AppEnvLite.isDebug) Log.i(TAG, "removeLiveByPos mRenderItemChanging.set(false)");
    }

    /**
     * Closes the item's audio channel, detaches the camera control, stops the item and clears its
     * info, then removes its surface either by a direct queue or after a GL-to-handler hop.
     */
    private void removeItem(int slot, int pos, IVideoRenderItem renderItem, boolean recalcLayout,
                            boolean synchroniz) {
        if (AppEnvLite.isDebug)
            Log.i(TAG, "removeItem pos=" + pos + " recalcLayout=" + recalcLayout);

        if (renderItem != null) {
            int render = renderItem.getAudioChannelId();
            synchronized (AudioMixer.LOCK) {
                if (audioMixer != null) {
                    audioMixer.closeChannel(render);
                }
            }
            // Detaching the camera callback and clearing the fields makes every camera method fall
            // back to its default.
            if(renderItem.getCameraControl() != null){
                renderItem.getCameraControl().setCameraControlCallback(null);
                this.cameraControl = null;
                this.cameraControlCallback = null;
            }
            renderItem.stop(slot);
            renderItem.setRenderItemInfo(null);
        }

        // Both paths end in removeItemAt; the hop lets GL work already queued finish first.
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
     * On the GL thread the surface is dropped and released, and with recalcLayout the remaining
     * columns are renumbered and laid out again.
     */
    private void removeItemAt(final int pos, final boolean recalcLayout) {
        glRenderer.queueEvent(new Runnable() {

            @Override
            public void run() {
                if (AppEnvLite.isDebug)
                    Log.d(TAG, "removeItem queueEvent pos=" + pos + " recalcLayout=" + recalcLayout);
                RenderItemBaseSurface bsurface = renderItemSurfaces.get(pos);
                if (bsurface != null) {
                    // The uid and render index are read before the surface is released.
                    final String uid = bsurface.getInfo().uid;
                    final int renderIndex = bsurface.getRenderIndex();
                    renderItemSurfaces.delete(pos);

                    if (AppEnvLite.isDebug) Log.d(TAG, "removeItem releaseBaseSurface" + bsurface);
                    glRenderer.releaseBaseSurface(bsurface);
                    if (recalcLayout) {
                        if (AppEnvLite.isDebug) Log.d(TAG, "removeLiveOnce uid=" + uid);
                        // keyIndexMap is changed on the handler thread, where adds read it.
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
                        // With no surfaces left, the screens are redrawn with just their
                        // background colour.
                        int surfaceCount = renderItemSurfaces.size();
                        if (surfaceCount <= 0) {//所有画面清掉后，画布全黑
                            drawBackgroundColor();
                            return;//如果渲染分区有人，就走下面逻辑
                        }
                        //重新分区，重新计算每个分区内人的位置、大小
                        for (int i = 0; i < surfaceCount; i++) {
                            RenderItemBaseSurface surface = renderItemSurfaces.valueAt(i);
                            int num = surface.getRenderIndex();
                            // Closes the gap left by the removed column. Example: removing index 1
                            // of 0, 1, 2 turns 2 into 1.
                            if (num > renderIndex) {
                                surface.setRenderIndex(--num);
                            }
                        }
                        // Layout is recomputed through the handler so it reads the view size
                        // there.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                recalcViewLayout(getWidth(), getHeight());
                            }
                        });
                    } else {
                        // Without relayout, an empty set still clears the screens to their
                        // background.
                        if (renderItemSurfaces.size() <= 0) {
                            drawBackgroundColor();
                        }
                    }
                }
            }
        });
    }

    /**
     * Draws every screen with only its background colour.
     */
    private void drawBackgroundColor() {
        glRenderer.drawScreenBaseSurfacesWithBackgroundColor();
    }

    /**
     * Stops volume polling and removes every item without relayout, then resets orientation state
     * so the next stream starts as portrait.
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
                pos++;
            }
        }

        isLandscape = false;
        displayMode = BaseRender.DisplayMode.CLIP;
        firstItemWidth = 0;
        baseIndex = 0;
    }

    /**
     * vw and vh size the record canvas; width, height and bitrate are passed on separately for the
     * encoder.
     */
    @Override
    public void startRecordVideo(final int width, final int height, final int bitrate, final int frameRate) {
        if (AppEnvLite.isDebug) Log.d("VideoRenderSurfaceView2", "startRecordVideo: ");
        final int vw = getRecordVideoWidth();
        final int vh = getRecordVideoHeight();
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // A negative result is passed to the adapter as an error.
                int ret = glRenderer.openLocalEncode(recordAdapter, vw, vh, width, height, bitrate);
                if (ret < 0) {
                    if (recordAdapter != null) {
                        recordAdapter.onErr(ret);
                    }
                }
                // The local gradient is sized to the record canvas here, since this is when that
                // size is known.
                if (null != localBackgroundRender) {
                    localBackgroundRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, vw, vh);
                }
            }
        });
    }

    /**
     * fullStop requests a close through the renderer and reports a failure; otherwise the encoder
     * is closed at once. Lyrics and title overlays are removed either way.
     */
    @Override
    public void stopRecordVideo(final boolean fullStop) {
        if (AppEnvLite.isDebug) Log.d(TAG, "stopRecordVideo: ");
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (fullStop) {
                    int ret = glRenderer.requestCloseLocalEncode(null, true);
                    if (ret < 0 && recordAdapter != null) {
                        recordAdapter.onErr(ret);
                    }
                } else {
                    glRenderer.closeLocalEncode();
                }

                if (lyricsSurface != null) {
                    glRenderer.releaseBaseSurface(lyricsSurface);
                    lyricsSurface = null;
                }
                if (filterBitmapSurface != null) {
                    glRenderer.releaseBaseSurface(filterBitmapSurface);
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

    /**
     * The old lyrics surface and bitmap are released before the new bitmap is drawn at record
     * width on the GL thread.
     */
    @Override
    public void showLyricsString(final String lyrics, final String lyricsOverline) {
        if (AppEnvLite.isDebug) Log.d(TAG, "showLyricsString: ");
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (lyricsSurface != null) {
                    glRenderer.releaseBaseSurface(lyricsSurface);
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
                    glRenderer.addBaseRender(lyricsSurface, glRenderer.getLocalBaseSurface(), true);
                    // Half the bitmap height is used as the y offset on the local target. Example:
                    // a 720x80 bitmap is placed at 0,40 with size 720x80.
                    int horizontal_margin = lyricsBitmap.getHeight() / 2;
                    lyricsSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, 0, horizontal_margin, lyricsBitmap.getWidth(), lyricsBitmap.getHeight());
                }
            }
        });
    }

    /**
     * The title bitmap is rebuilt each call and shown at full opacity on the local target only.
     */
    @Override
    public void showMusicTitleString(final String titileString) {
        if (AppEnvLite.isDebug) Log.d(TAG, "showMusicTitleString: ");
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filterBitmapSurface != null) {
                    glRenderer.releaseBaseSurface(filterBitmapSurface);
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

                // Example: a 720 record width gives a 14-pixel margin and a text width of 692, and
                // with a 1280 height the y offset is 1280 * 5 / 18 = 355.
                int marginL = snapshotWidth / 50;
                int txtMaxW = snapshotWidth - 2 * marginL;
                snapshotBitmap = VideoMakerHelper.createMusicTitleBitmap(titileString, UserUtilsLite.getNickname(), txtMaxW);
                int y_offset = getRecordVideoHeight() * 5 / 18;

                if (filterBitmapSurface == null && snapshotBitmap != null) {
                    filterBitmapSurface = new BitmapBaseSurface();
                    filterBitmapSurface.init(snapshotBitmap, false);
                    filterRender = new BaseFilterBaseRender(148);
                    glRenderer.addBaseRender(filterBitmapSurface, filterRender, glRenderer.getLocalBaseSurface(), true);
                    // Starts fully opaque; setMusicTitileAlpha changes this later.
                    filterRender.setPercentage(100);
                    filterBitmapSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, marginL, y_offset, snapshotBitmap.getWidth(), snapshotBitmap.getHeight());
                }
            }
        });
    }

    /**
     * Alpha 0 to 1 becomes a 0-100 percentage. Example: 0.5 gives 50; a value above 1 is passed on
     * unchanged in scale.
     */
    @Override
    public void setMusicTitileAlpha(final float alpha) {
        if (AppEnvLite.isDebug) Log.d(TAG, "setMusicTitileAlpha: ");
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filterRender != null) {
                    filterRender.setPercentage((int) (100f * alpha));
                }
            }
        });
    }

    /**
     * Removing the title also recycles its bitmap.
     */
    @Override
    public void dismissMusicTitleString() {
        if (AppEnvLite.isDebug) Log.d(TAG, "dismissMusicTitleString: ");
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filterBitmapSurface != null) {
                    glRenderer.releaseBaseSurface(filterBitmapSurface);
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
     * Each start wraps the listener in a new adapter and opens the live encoder at the current
     * live size with fixed rate arguments.
     */
    @Override
    public void startLive(final IVideoRecordListener live, final int bitRate) {
        if (AppEnvLite.isDebug) Log.d(TAG, "startLive: ");
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                glRenderer.openLiveEncode(new VideoRecordAdapter(live), getLiveVideoWidth(), getLiveVideoHeight(), bitRate, 15, 1);
            }
        });
    }

    /**
     * Stops mounts, resets mute and hide flags so the next stream starts unmuted, then closes the
     * live encoder.
     */
    @Override
    public void stopLive() {
        if (AppEnvLite.isDebug) Log.d(TAG, "stopLive: ");
        stopMounts();
        mute = false;
        muteVideo = false;
        hideVideoFlag = false;
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                glRenderer.closeLiveEncode();
            }
        });
    }

    @Override
    public void setHardLiveBitrate(final int bitRate) {
        if (AppEnvLite.isDebug) Log.d(TAG, "setHardLiveBitrate: ");
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The new bitrate is applied on the GL thread, where the encoder lives.
                glRenderer.setLiveBitrate(bitRate);
            }
        });
    }

    /**
     * Repeating the current state does nothing; otherwise every item and the host-in engine get
     * the flag.
     */
    @Override
    public void setMute(boolean mute) {
        if (AppEnvLite.isDebug) Log.d(TAG, "setMute: " + mute);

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

        // Nothing happens when both flags already match.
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

            // Muting hides the current camera surface and its face and engine overlays on every
            // target; hideVideo is only passed on to the items.
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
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

    /**
     * Always returns true; the listener is never called when the surface has no size yet or when
     * the renderer returns no image.
     */
    @Override
    public boolean snapScreen(final IVideoRenderViewInterface.IScreenshotListener listener) {
        if (AppEnvLite.isDebug) Log.d(TAG, "snapScreen: ");
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (surfaceWidth == 0 || surfaceHeight == 0) {
                    return;
                }
                int snapShotWidth;
                int snapShotHeight;

                // The short side is scaled to 720 with aspect kept. Example: 1920x1080 gives
                // 1280x720, and 1080x2340 gives 720x1560.
                if (surfaceWidth > surfaceHeight) {
                    snapShotWidth = surfaceWidth * 720 / surfaceHeight;
                    snapShotHeight = 720;
                } else {
                    snapShotHeight = surfaceHeight * 720 / surfaceWidth;
                    snapShotWidth = 720;
                }

                int error = glRenderer.getScreenshot(0, 0, snapShotWidth, snapShotHeight, new BaseGLRenderer.ScreenshotListener() {
                    @Override
                    public boolean onScreenshot(int pts, Bitmap bmp) {
                        // Returning false after the first image is handed over.
                        listener.onScreenshot(bmp);
                        return false;
                    }

                    @Override
                    public void onError(int what, int extra) {
                    }
                });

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
        // The object must be a QHLiveCloudHostInEngine or null; any other type throws a
        // ClassCastException here.
        this.hostInEngine = (QHLiveCloudHostInEngine) hostInEngine;
        if (renderItems != null) {
            for (IVideoRenderItem item : renderItems) {
                if (item != null) {
                    item.setLinkHostInEngine(this.hostInEngine);
                }
            }
        }
    }

    /**
     * True only while a live watermark bitmap exists and its path equals the given one, ignoring
     * case.
     */
    @Override
    public boolean hasMakeStarMark(String path) {
        if (AppEnvLite.isDebug) Log.d(TAG, "hasMakeStarMark: ");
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

        // Scales the watermark from screen pixels to record pixels. Example: record width 720 and
        // surface width 1080 give 2/3, so a 300x150 bitmap becomes 200x100.
        float ratio = getRecordVideoWidth() * 1f / surfaceWidth;

        w = (int) (w * ratio);
        h = (int) (h * ratio);

        if (lastFrameBitmap != null) {
            lastFrameBitmap.recycle();
            lastFrameBitmap = null;
        }

        // The scaled copy is kept for hasMakeStarMark; any watermark surface on the GL thread is
        // released.
        lastFrameBitmap = Bitmap.createScaledBitmap(bmp, w, h, true);

        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (bitmapSurface != null) {
                    glRenderer.releaseBaseSurface(bitmapSurface);
                    bitmapSurface = null;
                }
            }
        });
    }

    Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Must be called before items exist; it also resets mute state and creates the item
     * containers.
     */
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
        // Arguments are passed through unchanged and the call's result is returned.
        return MTCocos2dxRender.a(commandKey, index, s1, s2, delayed);
    }

    @Override
    public void onCocosTouchEvent(final MotionEvent e, final boolean isDraw, final boolean isCollide) {
        // 将触屏坐标换算成控件内坐标
        final int pointCount = e.getPointerCount();
        MTMotionInfo motion = new MTMotionInfo(pointCount);
        final int[] locations = new int[2];
        // Pointer positions are offset by the view's position in its window. Example: a view at y
        // 200 and a pointer at y 500 give 300.
        getLocationInWindow(locations);
        motion.a = isDraw;
        motion.b = isCollide;
        for (int i = 0; i < pointCount; i++) {
            float x = e.getX(i) - locations[0];
            float y = e.getY(i) - locations[1];
            motion.c[i] = e.getPointerId(i);
            motion.d[i] = x;
            motion.e[i] = y;
        }
    }

    /**
     * The mirror flag is passed through to the camera control; without a control the result is
     * null.
     */
    private String currentGesture() {
        IBaseCameraControl bc = getCameraControl();
        String gesture = null;
        if (bc != null) {
            gesture = bc.getGesture(dirty);
        }

        return gesture;
    }

    /**
     * Size from the last onScreenSurfaceChanged; 0 before the first one.
     */
    @Override
    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    @Override
    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    /**
     * Queued to resize the surface at that position on the GL thread; a position without a surface
     * is ignored.
     */
    void setItemSize(final int index, final int w, final int h) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                RenderItemBaseSurface rb = renderItemSurfaces.get(index);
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
        // renderItemSurfaces.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (renderItems == null) {
                    return;
                }
                int i = 0;
                for (IVideoRenderItem item : renderItems) {
                    if (item != null && item.isSameUid(uid)) {
                        if (AppEnvLite.isDebug) {
                            Log.d("VideoRenderSurfaceViewPlugin", "setSurfaceSize uid=" + uid + " pos=" + i + " width=" + width + " height=" + height);
                        }
                        setItemSize(i, width, height);
                        // Item 0 also drives orientation and layout, as in its size callback.
                        if (i == 0) {
                            if (renderListener != null) {
                                renderListener.onSizeChanged(width, height);
                            }
                            firstItemWidth = width;
                            baseIndex = height;
                            isLandscape = width >= height;
                            recalcViewLayout(getWidth(), getHeight());
                        }
                        break;
                    }
                    i++;
                }
            }
        });
    }

    /**
     * An index past the end returns 0.
     */
    @Override
    public long getCurrentStreamTime(int index) {
        if (index < renderItems.size()) {
            return renderItems.get(index).getCurrentStreamTime();
        }
        return 0L;
    }

    /**
     * Portrait only when width is below height; a square surface uses the landscape sizes.
     */
    @Override
    public int getRecordVideoWidth() {
        if (surfaceWidth < surfaceHeight) {//竖屏
            return VIDEOWIDTH;
        } else {//横屏
            return VIDEOHEIGHT;
        }
    }

    @Override
    public int getRecordVideoHeight() {
        if (surfaceWidth < surfaceHeight) {//竖屏
            return VIDEOHEIGHT;
        } else {//横屏
            return VIDEOWIDTH;
        }
    }

    /**
     * Only stored; viewports already placed on the live target are not recomputed.
     */
    @Override
    public void setLiveVideoSize(int width, int height) {
        this.liveVideoWidth = width;
        this.liveVideoHeight = height;
        if (AppEnvLite.isDebug) Log.i(TAG, "setLiveVideoSize w=" + width + " h=" + height);
    }
    IGiftInfo currentGiftInfo;
    IBaseCameraControl baseCameraControl;
    private int surfaceMode = 0;
    private AtomicBoolean released = new AtomicBoolean(false);
    private AtomicLong sequence = new AtomicLong(1L);
    private Map<String, Integer> nameIndexMap = new HashMap<>();
    String currentPath = null;
    AtomicBoolean renderEnabled = new AtomicBoolean(true);

    @Override
    public int getLiveVideoWidth() {
        return liveVideoWidth;
    }

    @Override
    public int getLiveVideoHeight() {
        return liveVideoHeight;
    }

    /**
     * While the width stays the same the height never shrinks. Example: after 1080x1920, a spec of
     * 1080x1200 keeps 1920; a width change accepts the new height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int curWidth, lastWidth, curHeight;
        lastWidth = this.getMeasuredWidth();
        curWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        curHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "onMeasure lastWidth=" + lastWidth + " curWidth=" + curWidth + " curHeight=" + curHeight);
        }
        if (lastWidth == curWidth) {
            curHeight = Math.max(this.getMeasuredHeight(), curHeight);
            setMeasuredDimension(curWidth, curHeight);
        } else {
            setMeasuredDimension(curWidth, curHeight);
        }
    }

    /**
     * Cameras stop and surface textures are dropped before the EGL context is destroyed.
     */
    @Override
    public void onPause() {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "onPause: ");
        }
        for (IVideoRenderItem item : renderItems) {
            if (item != null) {
                item.stopCamera();
                item.setSurfaceTexture((SurfaceTexture) null);
            }
        }
        glRenderer.destroyEglContext();
    }

    /**
     * The context is recreated on the handler thread, and the background colour is then reapplied
     * on the GL thread.
     */
    @Override
    public void onResume() {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "onResume: ");
        }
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

    /**
     * The buffer size is set before the texture is handed to the renderer.
     */
    @Override
    public int setLiveSurface(SurfaceTexture sf, int width, int height, int fps) {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "setLiveSurface: width = " + width + ",height = " + height + ",frameRate = " + fps);
        }
        if (sf != null) {
            sf.setDefaultBufferSize(width, height);
        }
        return glRenderer.setLiveSurfaceTexture(sf, width, height);
    }

    /**
     * Returns the list index of the first item with gesture information, or -1.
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

    /**
     * Asks for one face; on success the fields are copied into the caller's object when it is
     * non-null, and true is returned either way.
     */
    @Override
    public boolean getFacePointF(FaceUFaceInfo faceUFaceInfo, boolean refresh) {
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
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


    /**
     * Replaces any current face effect; an interactive or doodle gift only removes it, without a
     * callback. A failure at any step releases the surface and reports through the listener.
     */
    @Override
    public void showFaceU(final String faceUUrl, final IGiftInfo giftInfo, boolean adjust, final int mLightingStrength) {
        faceUPreferred = adjust;
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "showFaceU: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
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
                    // Face finding is turned on before init and off again if the effect fails.
                    cameraControl.setFaceFind(1, true);
                }
                int error_code = faceUSurface.init(faceUUrl, faceUPreferred ? mLightingStrength : 0, faceUSurfaceListener, false, true, false);
                if (error_code >= 0) {
                    // The surface must join the current screen, local and live targets; any
                    // failure sets error_code to -1.
                    if (glRenderer.addBaseRender(faceUSurface, glRenderer.getScreenBaseSurface(getCurrentSurfaceType()), true) == null) {
                        error_code = -1;
                    } else if (glRenderer.addBaseRender(faceUSurface, glRenderer.getLocalBaseSurface(), true) == null) {
                        error_code = -1;
                    } else if (glRenderer.addBaseRender(faceUSurface, glRenderer.getLiveBaseSurface(), true) == null) {
                        error_code = -1;
                    } else {
                        // Mirroring on local and live follows the current mirror flag.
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
                                if (isCameraSurface(item)) {
                                    viewportX = item.getViewportX();
                                    viewportY = item.getViewportY();
                                    viewportWidth = item.getViewportWidth();
                                    viewportHeight = item.getViewportHeight();
                                    break;
                                }
                            }
                        }
                        // The screen target is the one the current camera surface is drawn on.
                        faceUSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getCurrentSurfaceType()),
                                BaseRender.DisplayMode.CLIP, viewportX, viewportY, viewportWidth, viewportHeight);
                        // scale the screen viewport to the recorded video size
                        float factorX = (float) surfaceWidth / getRecordVideoWidth();
                        float factorY = (float) surfaceHeight / getRecordVideoHeight();
                        faceUSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                                (int) (viewportX / factorX), (int) (viewportY / factorY), (int) (viewportWidth / factorX), (int) (viewportHeight / factorY));
                        // The live target gets the full live frame.
                        faceUSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP,
                                0, 0, getLiveVideoWidth(), getLiveVideoHeight());
                        recalcZorder();
                        return;
                    }
                }

                glRenderer.releaseBaseSurface(faceUSurface);
                faceUSurface = null;
                cameraControl = getCameraControl();
                if (cameraControl != null) {
                    cameraControl.setFaceFind(1, false);
                }
                // A null surface makes the listener skip its own release while still reporting the
                // error.
                faceUSurfaceListener.onFaceUStateChanged(null, -1, error_code);
            }
        });
    }

    /**
     * Same as showFaceU, but uses faceSurface2 and the second listener.
     */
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
                        recalcZorder();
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

    /**
     * A null list turns gesture finding off, tears down the gesture layer and returns 1; otherwise
     * entries are added to the holder and 0 is returned.
     */
    @Override
    public int addGestureResInfo(List<GestureTransferInfo> gestureTransferInfo) {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "addGestureResInfo: ");
        }
        if (gestureTransferInfo == null) {
            gestureResourceHolder = null;
            setGestureFind(false);
            // 手势参数为空，关闭手势功能
            closeGestureLayer();
            return 1;
        } else {
            setGestureFind(true);
        }
        if (gestureResourceHolder == null) {
            gestureResourceHolder = new MTResourceInfoHolder();
        }
        for (int i = 0; i < gestureTransferInfo.size(); i++) {
            GestureTransferInfo gi = gestureTransferInfo.get(i);
            if (null != gi) {
                gestureResourceHolder.addResInfo(gi.id, gi.path);
            }
        }
        // The whole holder is serialised and passed on; it reaches the layer only if the layer
        // exists when the GL event runs.
        addGestureResourceInfo(MTResourceInfoHolder.serialInfo(gestureResourceHolder));
        return 0;
    }

    /**
     * Queued to the GL thread; call it before addGestureResInfo so the layer exists when resources
     * arrive.
     */
    @Override
    public void showGestureAsync() {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "showGestureAsync: ");
        }
        createGestureLayer();
    }

    /**
     * Each call returns a new recorder bound to this view.
     */
    @Override
    public IVideoRenderRecorder queryRecordInterface() {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "queryRecordInterface: ");
        }
        VideoRenderRecorder recorder = new VideoRenderRecorder();
        recorder.init(this);
        return recorder;
    }

    /**
     * Enabling posts a poll every 500 ms; enabling again cancels the pending post first so only
     * one loop runs.
     */
    @Override
    public void enableAudioVolumeIndication(boolean enable, IVideoAudioVolumeListener l) {
        if (AppEnvLite.isDebug) {
            Log.d(TAG, "enableAudioVolumeIndication: ");
        }
        this.audioVolumeListener = l;
        if (renderItems != null) {
            for (IVideoRenderItem item : renderItems) {
                if (item != null) {
                    item.enableAudioVolumeIndication(enable);
                }
            }
        }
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
                                    // Items reporting a negative volume or with no info are left
                                    // out.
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
                            // An empty list is not reported, but polling continues while a
                            // listener is set.
                            if (list.size() > 0) {
                                audioVolumeListener.onAudioVolumeIndication(list.toArray(new IVideoAudioVolumeListener.AudioVolumeInfo[list.size()]), 0);
                            }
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

    /**
     * Listener currently set for volume indications; null after disable.
     */
    public IVideoAudioVolumeListener getAudioVolumeListener() {
        return this.audioVolumeListener;
    }

    /**
     * Listener passed to the audio mixer by startRecordAudio.
     */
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
        // Face finding is turned off immediately on the caller's thread; the surface release is
        // queued.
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

    /**
     * Releases only the second effect; face finding is left as it is.
     */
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

    /**
     * config must be non-null; any video gift is replaced, and there is no stale check as in the
     * PNG path.
     */
    @Override
    public void showVideoGift(IGiftInfo config, String playPath, final int flag) {
        this.giftInfo = config;
        final long showBestTime = config.getScreenShottime();

        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                int result;
                if (videoSurface != null) {
                    glRenderer.releaseBaseSurface(videoSurface); // delete
                    videoSurface = null;
                }
                videoSurface = new VideoBaseSurface();
                result = videoSurface.init(playPath, flag, videoSurfaceListener);
                if (result >= 0) {
                    if (glRenderer.addBaseRender(videoSurface, glRenderer.getScreenBaseSurface(getTopViewType()), true) == null) {
                        result = -1;
                    } else if (glRenderer.addBaseRender(videoSurface, glRenderer.getLocalBaseSurface(), true) == null) {
                        result = -1;
                    } else {
                        // PORTRAIT only when width is below height.
                        BaseRender.DisplayMode mode = surfaceWidth < surfaceHeight ? BaseRender.DisplayMode.PORTRAIT : BaseRender.DisplayMode.LANDSCAPE;
                        videoSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getTopViewType()), mode, 0, 0, surfaceWidth, surfaceHeight);
                        videoSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode, 0, 0, getRecordVideoWidth(), getRecordVideoHeight());
                        recalcZorder();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (giftShowListener != null) {
                                    giftShowListener.onShowStart();
                                }
                            }
                        });
                        // Same best-time scheduling as the PNG path.
                        handler.postDelayed(bestTimeRunnable, showBestTime);
                        return;
                    }
                }
                glRenderer.releaseBaseSurface(videoSurface); // delete
                videoSurface = null;
                // Reported with a null surface so the listener reports the error but skips its own
                // release.
                videoSurfaceListener.onVideoStateChanged(null, -1, result);
            }
        });
    }

    /**
     * Like showGift without loading: the given folder is shown at once, and a newer gift set
     * before the event runs makes it return without drawing.
     */
    @Override
    public void showPngGift(final IGiftInfo config, String picPath) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "showPngGift: ");
        }

        this.giftInfo = config;
        final long showBestTime = config.getScreenShottime();
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (VideoRenderSurfaceViewPlugin.this.giftInfo != config) {
                    if (AppEnvLite.isDebug) {
                        Log.e(TAG, "loadPng success but current giftinfo changed.");
                    }
                    LogManagerLite.getInstance().e("loadPng success but current giftinfo changed.  " + config);
                    return;
                }
                int result;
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
                        recalcZorder();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (giftShowListener != null) {
                                    giftShowListener.onShowStart();
                                }
                            }
                        });
                        handler.postDelayed(bestTimeRunnable, showBestTime);
                        return;
                    }
                }
                glRenderer.releaseBaseSurface(pngSurface);
                pngSurface = null;
                picturesSurfaceListener.onPicturesStateChanged(null, PicturesBaseSurface.PICTURES_STATE_ERROR, result);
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

    /**
     * Read on any thread; may be null.
     */
    private IBaseCameraControl getCameraControl() {
        return cameraControl;
    }
    /**
     * Reattaches the stored callback, so one set earlier through setCameraControlCallback reaches
     * a newly set control.
     */
    void setCameraControl(IBaseCameraControl iBaseCameraControl){
        this.cameraControl = iBaseCameraControl;
        if(this.cameraControl!=null)
            this.cameraControl.setCameraControlCallback(cameraControlCallback);
    }
    /**
     * Returns 0 without a camera control.
     */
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

    /**
     * The camera switch is requested at once and the surface of the first gesture item toggles on
     * the GL thread.
     */
    @Override
    public void switchCamera() {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "switchCamera: ");
        }
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            cameraControl.switchCamera();
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    int index = indexOfFirstGestureItem();
                    if (index >= 0) {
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

    /**
     * Reports true when there is no camera control.
     */
    @Override
    public boolean isFrontCamera() {
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            return cameraControl.isFrontCamera();
        }
        return true;
    }

    /**
     * Forwarded through the handler to the current camera control.
     */
    @Override
    public void onConfigurationChanged() {
        handler.post(new Runnable() {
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

    /**
     * Matches by identity; runs on the GL thread and creates the list if it is null.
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

    /**
     * The flag is also read by stickers added later, so hiding before adding keeps new stickers
     * hidden.
     */
    @Override
    public void setShowSticker(final boolean is) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setShowSticker: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                ready.set(is);
                if (stickerInfos == null) {
                    return;
                }
                for (int j = stickerInfos.size() - 1; j >= 0; j--) {
                    StickerInfo info = stickerInfos.get(j);
                    if (info == null) continue;
                    //screenBaseSurface liveBaseSurface localBaseSurface

                    if (info.wallpaperSurface != null) {
                        info.wallpaperSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(0), is);
                        info.wallpaperSurface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), is);
                        info.wallpaperSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), is);
                    }
                    if (info.bitmapSurface != null) {
                        info.bitmapSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(0), is);
                        info.bitmapSurface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), is);
                        info.bitmapSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), is);
                    }
                }
            }
        });
    }

    /**
     * A sticker already present is ignored; one without config, image list or rectangle is logged
     * and skipped.
     */
    @Override
    public void onStickerAdd(final Sticker sticker) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "onStickerAdd: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                StickerInfo info = findStickerInfo(sticker);
                if (info != null) {
                    return;
                }
                StickerConfig config = sticker.getConfig();
                RectF mRectF = sticker.getRect();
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
                info2.wallpaperSurface = w;

                // height of the camera area; the view height when no camera surface is found
                int headHeight = surfaceHeight;
                if (renderItemSurfaces != null) {
                    int count = renderItemSurfaces.size();
                    for (int i = 0; i < count; i++) {
                        RenderItemBaseSurface baseSurface = renderItemSurfaces.valueAt(i);
                        if (isCameraSurface(baseSurface)) {
                            headHeight = baseSurface.getViewportHeight();
                            break;
                        }
                    }
                }

                glRenderer.addBaseRender(w, glRenderer.getScreenBaseSurface(0), true);
                // The screen y is flipped against the surface height. Example: in a 1920-high
                // surface a sticker with bottom 400 gets y 1520.
                w.setViewportOnTarget(glRenderer.getScreenBaseSurface(0), BaseRender.DisplayMode.FULL, (int) mRectF.left, (int) (surfaceHeight - mRectF.bottom), (int) mRectF.width(), (int) mRectF.height());
                w.setVisibleOnTarget(glRenderer.getScreenBaseSurface(0), ready.get());

                if (AppEnvLite.isDebug) {
                    Log.d("cxy", "屏幕：w = " + surfaceWidth + ", h = " + surfaceHeight + ",getHeight() = " + getHeight() + ",left = " + mRectF.left + ",bottom = " + (surfaceHeight - mRectF.bottom) + ",宽：" + mRectF.width() + ",高：" + mRectF.height());
                }

                // Live placement scales by live width over surface width and centres the camera
                // height. Example: live 360x640, surface 1080 and camera height 1620 give rate
                // 1/3, topMargin (640 - 540) / 2 = 50, and a bottom of 400 lands at y (1620 - 400)
                // / 3 + 50 = 456.
                float rateLive = 1.0f * getLiveVideoWidth() / surfaceWidth;
                // vertical offset that centers the camera area in the live frame
                int topMargin = (int) (getLiveVideoHeight() - rateLive * headHeight) / 2;
                glRenderer.addBaseRender(w, glRenderer.getLiveBaseSurface(), true);

                w.setViewportOnTarget(glRenderer.getLiveBaseSurface(),
                        BaseRender.DisplayMode.FULL, (int) (mRectF.left * rateLive), (int) ((headHeight - mRectF.bottom) * rateLive + topMargin),
                        (int) (mRectF.width() * rateLive), (int) (mRectF.height() * rateLive));
                w.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), ready.get());

                if (AppEnvLite.isDebug) {
                    Log.d("cxy", "直播：w = " + getLiveVideoWidth() + ", h = " + getLiveVideoHeight() + ",left = " + mRectF.left * rateLive + ",bottom = " + ((surfaceHeight - mRectF.bottom) * rateLive + topMargin) + ",宽：" + mRectF.width() * rateLive + ",高：" + mRectF.height() * rateLive);
                }

                // The record target uses the same centring with record width and height.
                float imagerRatio = 1.0f * getRecordVideoWidth() / surfaceWidth;
                topMargin = (int) (getRecordVideoHeight() - imagerRatio * headHeight) / 2;
                glRenderer.addBaseRender(w, glRenderer.getLocalBaseSurface(), true);

                w.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, (int) (mRectF.left * imagerRatio), (int) ((headHeight - mRectF.bottom) * imagerRatio + topMargin),
                        (int) (mRectF.width() * imagerRatio), (int) (mRectF.height() * imagerRatio));
                w.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), ready.get());

                // Added before restacking so the new sticker is raised above the rest.
                stickerInfos.add(info2);
                recalcZorder();

                // type 1: text sticker
                if (sticker.getType() == 1) {
                    // Text stickers get their captured text surface in a further GL event.
                    onStickerTextChange(sticker);
                }
            }
        });
    }

    /**
     * Created by initFloatHeart; every float heart call does nothing while it is null.
     */
    private FloatHeartSourcesManager floatHeartManager = null;

    /**
     * Moves both of the sticker's surfaces with the same rules as onStickerAdd; unknown stickers
     * are ignored.
     */
    @Override
    public void onStickerMove(final Sticker sticker) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "onStickerMove: ");
        }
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
                    // Example: live 360x640, surface width 1080, camera height 1620 and bottom 400
                    // give y (1620 - 400) / 3 + 50 = 456.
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

    /**
     * Releases both surfaces of the first matching sticker and removes its entry; unknown stickers
     * are ignored.
     */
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
                    for (int i = size - 1; i >= 0; i--) {
                        StickerInfo info = stickerInfos.get(i);
                        if (info != null && info.sticker != null) {
                            if (info.sticker == sticker) {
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

    /**
     * Rebuilds the sticker's text surface from a fresh capture; a sticker not yet added, or a null
     * capture, changes nothing.
     */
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
                    Bitmap bitmap = sticker.capture();
                    if (bitmap == null) {
                        LogManagerLite.getInstance().writeLog("VideoRenderSurfaceViewPlugin,onStickerTextChange error : bitmap == null");
                        return;
                    }
                    // Any previous text surface is released before the new one is made.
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
                    bitmapBaseSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(0), ready.get());

                    float rate = getLiveVideoWidth() / (float) surfaceWidth;
                    glRenderer.addBaseRender(bitmapBaseSurface,glRenderer.getLiveBaseSurface(),true);
                    // Vertical offset that centres the camera height inside the live frame.
                    int liveHeight=(int) (getLiveVideoHeight() - height * rate) / 2;
                    bitmapBaseSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.FULL, (int) (rectF.left * rate), (int) ((height - rectF.bottom) * rate + liveHeight), (int) (rectF.width() * rate), (int) (rectF.height() * rate));
                    bitmapBaseSurface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(),ready.get());

                    rate = getRecordVideoWidth() / (float) VideoRenderSurfaceViewPlugin.this.surfaceWidth;
                    glRenderer.addBaseRender(bitmapBaseSurface,glRenderer.getLocalBaseSurface(),true);
                    int recordHeight=(int) (getRecordVideoHeight() - height * rate) / 2;
                    bitmapBaseSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, (int) (rectF.left * rate), (int) ((height - rectF.bottom) * rate + recordHeight), (int) (rectF.width() * rate), (int) (rectF.height() * rate));
                    bitmapBaseSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(),ready.get());
                    recalcZorder();
                }
            }
        });
    }

    /**
     * The bitmap is copied on the caller's thread into a mutable ARGB_8888 copy; true means the
     * copy exists and drawing was queued, false means a null input or a failed copy.
     */
    @Override
    public boolean showLinkPk(final Bitmap bitmap) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "showLinkPk: ");
        }
        if (bitmap != null) {
            this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                glRenderer.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (linkPkSurface != null) {
                            glRenderer.releaseBaseSurface(linkPkSurface);
                            linkPkSurface = null;
                        }
                        Bitmap linkPkBitmap = VideoRenderSurfaceViewPlugin.this.bitmap;
                        if (linkPkBitmap != null && !linkPkBitmap.isRecycled()) {
                            linkPkSurface = new BitmapBaseSurface();
                            linkPkSurface.init(linkPkBitmap, true);

                            glRenderer.addBaseRender(linkPkSurface,glRenderer.getLocalBaseSurface(),true);
                            // Scaled to the record width and placed against the far edge. Example:
                            // a 360x100 image in a 720x1280 frame gets rate 2, size 720x200, at y
                            // 1080.
                            float rate = getRecordVideoWidth() / (float) linkPkBitmap.getWidth();
                            linkPkSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, 0, getRecordVideoHeight() - (int) (linkPkBitmap.getHeight() * rate), (int) (linkPkBitmap.getWidth() * rate), (int) (linkPkBitmap.getHeight() * rate));
                        }else{
                            LogManagerLite.getInstance().writeLog("VideoRenderSurfaceViewPlugin,showLinkPK mLinkPkBitmap == null||mLinkPkBitmap.isRecycled() ," +(VideoRenderSurfaceViewPlugin.this.bitmap == null));
                        }
                    }
                });
                return true;
            } else {
                LogManagerLite.getInstance().writeLog("VideoRenderSurfaceViewPlugin,showLinkPK mLinkPkBitmap == null?" + (this.bitmap == null)+"||mLinkPkBitmap.isRecycled()");
            }
        }
        return false;
    }

    /**
     * Releases the link PK surface; the bitmap copy is kept.
     */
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

    /**
     * Forwarded to every item.
     */
    @Override
    public void setAudioMode(boolean audioMode) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setAudioMode: ");
        }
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

    /**
     * Posted with a 1 ms delay so the listener runs on the handler thread after the current work.
     */
    void notifyFirstFrameAvailable(final String from, final int videoRenderType, final String url) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (renderListener != null) {
                    renderListener.onFirstFrameAvailable(from, videoRenderType, url);
                }
            }
        }, 1);
    }

    /**
     * Closes the local encoder immediately, without a full stop request.
     */
    void stopLocalEncode() {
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

    /**
     * Replaces any previous manager; the new one is added as a surface of its own, and restacking
     * follows.
     */
    @Override
    public void initFloatHeart(final String[] fileNames) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "initFloatHeart: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (floatHeartManager != null) {
                    glRenderer.releaseBaseSurface(floatHeartManager);
                    floatHeartManager = null;
                }
                if (floatHeartManager == null) {
                    floatHeartManager = new FloatHeartSourcesManager();
                    floatHeartManager.init(fileNames, 10, 70, floatHeartListener);
                }
                glRenderer.addBaseSurface(floatHeartManager);
                recalcZorder();
            }
        });
    }

    /**
     * Toggles float hearts on screen 0 only.
     */
    @Override
    public void setShowFloatHeart(final boolean show) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "setShowFloatHeart: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (floatHeartManager != null) {
                    floatHeartManager.setVisibleOnTarget(glRenderer.getScreenBaseSurface(0), show);
                }
            }
        });
    }

    /**
     * Shows one float heart on screen 0 with the three offset pairs; nothing happens before
     * initFloatHeart.
     */
    @Override
    public void addFloatHeart(final int index, final int offsetWidth1, final int offsetHeight1, final int offsetWidth2, final int offsetHeight2, final int offsetWidth3,
                              final int offsetHeight3) {
        if (AppEnvLite.isDebug) {
            Log.d("VideoRenderSurfaceView2", "addFloatHeart: ");
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (floatHeartManager != null) {
                    floatHeartManager.showFloatHeart(index, glRenderer.getScreenBaseSurface(0), offsetWidth1, offsetHeight1,
                            offsetWidth2, offsetHeight2, offsetWidth3, offsetHeight3);
                }
            }
        });
    }


    private boolean enabled = true;
    private Map<String, Integer> indexByName = new HashMap<>();

    /**
     * Reports mounts results to giftListener on the UI thread and then releases the current mounts
     * surface on the GL thread.
     */
    private void onMountsPicturesStateChanged(int state, int error) {
        if (AppEnvLite.isDebug)
            Log.d(TAG, "onMountsPicturesStateChanged state=" + state + " error=" + error);
        if (state != 0) {
            LogManagerLite.getInstance().e("gift show error=" + error);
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

    /**
     * Built once on the first showMounts and reused after that.
     */
    private PicturesBaseSurface.PicturesBaseSurfaceListener picturesListener = null;

    private IGiftShowListener giftListener = null;

    @Override
    public void setMountsListener(IGiftShowListener listener) {
        giftListener = listener;

    }

    /**
     * Always returns true; failures are reported through giftListener.
     */
    @Override
    public boolean showMounts(final String dir) {
        if (AppEnvLite.isDebug)
            Log.d(TAG2, "showMounts: ");
        if (picturesListener == null) {
            picturesListener = new PicturesBaseSurface.PicturesBaseSurfaceListener() {

                @Override
                public void onPicturesStateChanged(PicturesBaseSurface surface,
                                                   final int state, final int error) {
                    onMountsPicturesStateChanged(state, error);
                }
            };
        }
        glRenderer.queueEvent(new Runnable() {

            @Override
            public void run() {
                if (pngSurface2 != null) {
                    glRenderer.releaseBaseSurface(pngSurface2);
                    pngSurface2 = null;
                }
                pngSurface2 = new PNGListBaseSurface();
                int errcode = pngSurface2.init(dir, 1, picturesListener);
                if (errcode >= 0) {
                    // The local target is tried only when the top screen target accepted the
                    // surface.
                    if (glRenderer.addBaseRender(pngSurface2,
                            glRenderer.getScreenBaseSurface(getTopViewType()),
                            true) == null
                            || glRenderer.addBaseRender(pngSurface2,
                            glRenderer.getLocalBaseSurface(),
                            true) == null) {
                        errcode = -1;
                    } else {
                        // PORTRAIT only when width is below height.
                        BaseRender.DisplayMode mode = BaseRender.DisplayMode.PORTRAIT;
                        if (surfaceWidth < surfaceHeight) {
                            mode = BaseRender.DisplayMode.PORTRAIT;
                        } else {
                            mode = BaseRender.DisplayMode.LANDSCAPE;
                        }
                        pngSurface2.setViewportOnTarget(
                                glRenderer.getScreenBaseSurface(getTopViewType()),
                                mode, 0, 0, surfaceWidth,
                                surfaceHeight);
                        pngSurface2.setViewportOnTarget(
                                glRenderer.getLocalBaseSurface(), mode, 0,
                                0, getRecordVideoWidth(), getRecordVideoHeight());
                        recalcZorder();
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
                onMountsPicturesStateChanged(-1,
                        errcode);
            }
        });
        return true;
    }

    @Override
    public void setShowMounts(final boolean show) {
        if (AppEnvLite.isDebug)
            Log.d(TAG2, "setShowMounts: ");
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

    /**
     * The callback is stored even with no control, so setCameraControl can attach it later.
     */
    @Override
    public void setCameraControlCallback(ICameraControlCallback callback) {
        if (AppEnvLite.isDebug)
            Log.d(TAG2, "setCameraControlCallback: ");
        IBaseCameraControl control = getCameraControl();
        if (control != null) {
            control.setCameraControlCallback(callback);
        }
        cameraControlCallback = callback;
    }

    @Override
    public void stopMounts() {
        if (AppEnvLite.isDebug)
            Log.d(TAG2, "stopMounts: ");
        // This also cancels a pending best-time callback from a gift.
        handler.removeCallbacks(bestTimeRunnable);
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (pngSurface2 != null) {
                    glRenderer.releaseBaseSurface(pngSurface2);
                    pngSurface2 = null;
                    // Success is only signalled if a mounts surface was actually live, and only to
                    // the mounts listener. Stopping when nothing is showing posts nothing.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (giftListener != null) {
                                giftListener.onShowSuccessed();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Gets or builds the gesture surface on the GL thread and replaces any gesture layer with a
     * new one built from the device info.
     */
    private void createGestureLayer() {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    EngineSurfaceTextureBaseSurface ogreSurface = createGesture3DSurface();
                    if (ogreSurface != null) {
                        if (ogreLayer != null) {
                            ogreLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(ogreLayer);
                            ogreLayer = null;
                        }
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

    /**
     * Resources reach the layer only if it exists when the event runs, so calling showGestureAsync
     * first keeps the order right.
     */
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

    /**
     * Destroys the layer first, then releases its surface if no layer remains.
     */
    public void closeGestureLayer() {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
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
     * Runs the runnable on the GL thread; callers must only touch render objects inside it.
     */
    public void runInRunderThread(Runnable runnable) {
        if (glRenderer != null) {
            glRenderer.queueEvent(runnable);
        }
    }

    /**
     * Returns false for an invalid folder; otherwise true, even when the surface later fails, in
     * which case the listener gets a notification with value -1.
     */
    @Override
    public boolean showGiftEffect3D(final String dir, IGift3DBaseListener listener) {
        if (!MTUtils.isValidString(dir) || glRenderer == null) {
            return false;
        }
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
                                public int onNotify(int msgId, int value, String desc) {
                                    return gift3DListener != null ? gift3DListener.onNotify(msgId, value, desc) : 0;
                                }

                                @Override
                                public String onRequireMessage(String path, int type) {
                                    return gift3DListener != null ? gift3DListener.onRequireMessage(type, path) : "";
                                }
                            });
                } else {
                    if (gift3DListener != null) {
                        gift3DListener.onNotify(4096, -1, "");
                    }
                }
            }
        });
        return true;
    }

    /**
     * The listener is cleared at once; the layer is destroyed on the GL thread, and the shared
     * surface is released only when the buff layer is gone too.
     */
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
        this.gift3DListener = null;
    }

    /**
     * Called on the caller's thread and returns true whether or not a layer exists.
     */
    @Override
    public boolean selectGiftEffect3DTrack(int trackID, int channelID) {
        if (giftSkeletalLayer != null && giftSkeletalLayer instanceof MTOgreGiftSkeletalAnimeLayer) {
            ((MTOgreGiftSkeletalAnimeLayer) giftSkeletalLayer).selectTrack(trackID, channelID);
        }

        return true;
    }
    /**
     * Visibility is set on the layer's surface, which the buff layer shares.
     */
    @Override
    public void setGiftEffect3D(final boolean visible) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (giftSkeletalLayer != null) {
                        EngineSurfaceTextureBaseSurface ogreSurface = giftSkeletalLayer.getEngineSurfaceTextureBaseSurface();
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

    /**
     * Shares the gift effect's engine surface through createPositive3DSurface.
     */
    @Override
    public boolean showGiftBuff3D(final String dir, IGift3DBaseListener listener) {
        if (!MTUtils.isValidString(dir) || glRenderer == null) {
            return false;
        }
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
                                public int onNotify(int msgId, int value, String desc) {
                                    return buffListener != null ? buffListener.onNotify(msgId, value, desc) : 0;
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

    /**
     * Same teardown as stopGiftEffect3D, for the buff layer.
     */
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
                    releasePositive3DSurface();
                }
            });
        }
        this.buffListener = null;
    }

    /**
     * Same as setGiftEffect3D, through the buff layer's surface.
     */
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
     * This overload does nothing and returns 0.
     */
    @Override
    public int addGestureResInfo(String name, String path) {
        return 0;
    }

    public IVideoRenderViewInterface getInterface() {
        return this;
    }

    /**
     * Nothing is set up here; returns 0.
     */
    @Override
    public int initCocosRender() {
        return 0;
    }

    /**
     * Key events are not consumed here.
     */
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

    /**
     * Not supported here; always returns false.
     */
    @Override
    public boolean showEffect3D(EffectInfo3D effectInfo) {
        return false;
    }
}
