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

/**
 * 渲染显示层
 */

public class VideoRenderSurfaceViewPlugin                  extends SurfaceView 
				                        implements IVideoRenderViewInterface {
	public static boolean IS_LOW_FRAME = false;
	private static final String TAG = "VideoRenderSurfaceViewPlugin";
	private static final String TAG2 = "VideoRenderSurfaceView2";

	private static final int DEFAULT_WIDTH    = 720;
	private static final int DEFAULT_HEIGHT   = 1280;
	private static final int DEFAULT_INDEX = 0;

	private static final int DEFAULT_CAPACITY = 10;

	private QHLiveCloudHostInEngine hostInEngine;

	private int bottomMargin;
	private int liveVideoWidth = 360;
	private int liveVideoHeight = 640;

	private static final boolean IS_EMULATOR = TextUtils.equals("AOSP on ARM Emulator", Build.MODEL);

	public static final int VIDEOWIDTH;
	public static final int VIDEOHEIGHT;

	static {
		// The static block runs once, when the class loads. BaseProc.init() is skipped only when
		// the device model matches the emulator string exactly. VIDEOWIDTH and VIDEOHEIGHT are set
		// either way.
		if (!IS_EMULATOR) {
			BaseProc.init();

		}
		// The height is 16:9 of the width, forced even. Integer division truncates first: width
		// 720 gives 1280, while width 100 gives 1600/9 = 177, which is odd and drops to 176.
		VIDEOWIDTH = RecordScreenConfig.getVideoWidth();
		// keep the 16:9 height even
		VIDEOHEIGHT = VIDEOWIDTH * 16 / 9 % 2 == 0 ? VIDEOWIDTH * 16 / 9 : VIDEOWIDTH * 16 / 9 - 1;
	}



	private static final float BACKGROUND_GRAY = 0.2039F;
	private static final float BG_GREEN = 0.2039F;
	private static final float BG_BLUE = 0.2039F;

	private WeakReference<Activity> activityRef;
	private boolean initialized;
	private Runnable audioVolumeRunnable = null;
	private RenderRecorderListener recorderListener;
	private IVideoAudioVolumeListener audioVolumeListener;

	//设置背景的工具类
	private BackgroundBaseRender   backgroundRender = null;
	private BackgroundBaseRender   localBackgroundRender = null;

	private FaceUBaseSurface faceUSurface = null;
	private FaceUBaseSurface faceSurface2 = null;

	private VideoBaseSurface videoSurface = null;
	private PNGListBaseSurface pngSurface = null;
	private PNGListBaseSurface pngSurface2 = null;
	private BitmapBaseSurface bitmapSurface = null;
	private Bitmap              lastFrameBitmap=null;
	private IPlayerNetStatsListener netStatsListener;

	private BaseEngineRenderer    engineRenderer = null;
	private EngineSurfaceTextureBaseSurface engineTextureSurface = null;
	private MTOgreBaseLayer ogreLayer = null;
	private MTResourceInfoHolder    gestureResourceHolder = null;
	private EngineSurfaceTextureBaseSurface engineTextureSurface2 = null;
	private MTOgreBaseLayer giftSkeletalLayer = null;
	private IGift3DBaseListener gift3DListener = null;
	private MTOgreBaseLayer buffSkeletalLayer = null;
	private IGift3DBaseListener buffListener = null;
	private EngineSurfaceTextureBaseSurface engineTextureSurface3 = null;
	private BitmapBaseSurface filterBitmapSurface = null;
	private BaseFilterBaseRender filterRender = null;
	private BitmapBaseSurface linkPkSurface = null;
	private BitmapBaseSurface lyricsSurface = null;
	private BitmapBaseSurface auxBitmapSurface = null;
	
	private SurfaceHolderCallback    surfaceCallback  = null;
	private SurfaceHolderCallback    surfaceCallback2 = null;
	IGiftInfo giftInfo;
	AudioMixer audioMixer;
	//渲染的录屏Adapter
	private final VideoRecordAdapter recordAdapter = new VideoRecordAdapter(null, true, this);

	ICameraControlCallback cameraControlCallback;
	IBaseCameraControl cameraControl;
	private IVideoRenderListener renderListener;
	
	
	
	private boolean      isLiveMirrorUnused = false;

	private boolean      isLandscape = false;
	private boolean      autoCalcLayout = true;
	private int          firstItemWidth = 0;
	private int          baseIndex = 0;
	private int          surfaceWidth = 0;
	private int          surfaceHeight = 0;

	private List<IVideoRenderItem> renderItems = new ArrayList<>(DEFAULT_CAPACITY);
	
	/**
	 * Atomic, so these can be read and set from both the GL thread and the UI thread.
	 */
	private AtomicBoolean       running = new AtomicBoolean(false);
	private AtomicLong          frameCounter = new AtomicLong(0);
	/**
	 * The applied sequence starts at 1 while the frame counter starts at 0.
	 */
	private AtomicLong          appliedSeq = new AtomicLong(1);
	private Map<String, Integer> keyIndexMap = new HashMap<>();
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates this view.
	 * That thread must have a Looper.
	 */
	private Handler handler = new Handler();

	private BaseGLRenderer      glRenderer = new BaseGLRenderer();

	private boolean             manualZorder = false;
	/**
	 * Holds the per-item surfaces that are released when the GL thread exits.
	 */
	private SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();

	private MTOgreBaseListener engineListener = new MTOgreBaseListener() {
        @Override
        public int onNotify(int message, int arg1, String extra) {
            return 0;
        }

        @Override
        public String onRequireMessage(String resFolder, int action_type) {
            // Only action type 20480 gets the current gesture. Every other request gets an empty
            // string, never null.
            return action_type == 20480 ? currentGesture() : "";
        }
    };
	private MTDeviceInfo deviceInfo = new MTDeviceInfo();
	private boolean faceUPreferred = false;
	private BaseRender.DisplayMode displayMode = BaseRender.DisplayMode.CLIP;
	private boolean muteVideo = false;
	private boolean isPaused = false;
	private boolean isReleased = false;
	private BaseGLRenderer.BaseGLRendererListener glRendererListener = new BaseGLRenderer.BaseGLRendererListener() {

		@Override
		public void onScreenSurfaceCreated(int screen) {

		}

		@Override
		public void onScreenSurfaceDrawnFirst(int screen) {
		}

		@Override
		public void onScreenSurfaceChanged(int screen, int width, int height) {
			// Only screen 0 resizes the background render, and it always fills the whole new
			// surface.
			if(screen == 0 && backgroundRender != null){
				backgroundRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, width, height);
			}
			// The new size is stored before recalcViewLayout runs, so the layout pass reads the
			// current dimensions.
			surfaceWidth = width;
			surfaceHeight = height;

			MTSize mtSize = new MTSize(surfaceWidth, surfaceHeight);
			deviceInfo.width = mtSize.getWidth();
			deviceInfo.height = mtSize.getHeight();
			final DisplayMetrics dis = getResources().getDisplayMetrics();
			if (dis != null) {
				deviceInfo.density = dis.density;
				deviceInfo.xdpi = dis.xdpi;
				deviceInfo.ydpi = dis.ydpi;
			}
			recalcViewLayout(width, height);
			// The cached last frame is recycled and cleared on every size change. Later readers
			// must handle it being null.
			if (lastFrameBitmap != null)
			{
				lastFrameBitmap.recycle();
				lastFrameBitmap = null;
			}
			// resetBackground is posted to the handler, so it runs on the thread that built this
			// view, not on the GL thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					resetBackground();
				}
			});
		}

		@Override
		public void onGLThreadExiting() {

			// Surfaces are released while the GL thread is still alive. Each pass takes index 0
			// and removes it even when the value is null, so the loop always empties the array.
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

			// The filter render is cleared together with its bitmap surface, so neither outlives
			// the other.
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
						break;
					}
				}
			}

			// Ogre layers are destroyed through the engine texture surface they belong to. This
			// must happen before those surfaces are released below.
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

			// Background renders are released through their own release(), not through glRenderer.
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

	private VideoBaseSurface.VideoBaseSurfaceListener videoSurfaceListener = new VideoBaseSurface.VideoBaseSurfaceListener() {
		@Override
		public void onVideoStateChanged(VideoBaseSurface surface, int state, int errorCode) {
			// A non-zero state counts as a failure and zero as success. The listener is notified
			// first, and the surface is released afterwards.
			if (state != 0) {
				LogManagerLite.getInstance().e("gift show error=" + errorCode);
                notifyShowGiftError();
			} else {
                notifyShowSuccessed();
			}
			// The release is queued onto the GL thread. The identity check stops it from releasing
			// a newer surface that replaced this one in the meantime.
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (videoSurface != null && videoSurface == surface) {
						glRenderer.releaseBaseSurface(videoSurface);
						videoSurface = null;
					}
				}
			});
		}
	};
	
	private PicturesBaseSurface.PicturesBaseSurfaceListener picturesSurfaceListener =
			new PicturesBaseSurface.PicturesBaseSurfaceListener() {
		@Override
		public void onPicturesStateChanged(PicturesBaseSurface surface, int state, int errorCode) {
			if (AppEnvLite.debug) {
				Log.d(TAG, "onPicturesStateChanged state=" + state + " error=" + errorCode);
			}
			// Same rule as the video listener: a non-zero state is an error, and release happens
			// on the GL thread only if pngSurface is still this surface.
			if (state != 0) {
				LogManagerLite.getInstance().e("gift show error=" + errorCode);
				notifyShowGiftError();
			} else {
                notifyShowSuccessed();
			}
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					if(pngSurface != null && pngSurface == surface) {
						glRenderer.releaseBaseSurface(pngSurface);
						pngSurface = null;
					}
				}
			});
		}
	};
	
	private FaceUBaseSurface.FaceUBaseSurfaceListener faceUSurfaceListener = new FaceUBaseSurface.FaceUBaseSurfaceListener() {
		@Override
		public void onFaceUStateChanged(FaceUBaseSurface surface, int state, int errorCode) {
			if (AppEnvLite.debug) {
				Log.d(TAG, "onFaceUStateChanged state=" + state + " error=" + errorCode);
			}
			// Both outcomes are reported to callback when one is set. The surface is then released
			// on the GL thread only if it is still the current faceUSurface.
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
			return null;
		}

		@Override
		public int onGetFaceInfo(FaceUBaseSurface.FaceUFaceInfo[] faceInfos) {

			// Returns 0 only when a camera control exists and reports a face. A null array, a
			// missing control or no face all give -1.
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

	private FaceUBaseSurface.FaceUBaseSurfaceListener secondFaceUSurfaceListener = new FaceUBaseSurface.FaceUBaseSurfaceListener() {
		@Override
		public void onFaceUStateChanged(FaceUBaseSurface surface, int state, int errorCode) {
			if (AppEnvLite.debug) {
				Log.d(TAG, "onFaceUStateChanged state=" + state + " error=" + errorCode);
			}
			// Same flow as the first FaceU listener, but bound to faceSurface2.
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

			// Same face lookup as the first FaceU listener. Both share faceUPreferred.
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


	private FloatHeartSourcesManager.FloatHeartBaseRenderListener floatHeartListener =
			new FloatHeartSourcesManager.FloatHeartBaseRenderListener() {
				@Override
				public void onFinishShowingFloatHeart(final BaseRender render) {
					// A finished float-heart render is released on the GL thread, never on the
					// thread that delivers the callback.
					glRenderer.queueEvent(new Runnable() {
						@Override
						public void run() {
							render.release();
						}
					});
				}
			};
			
	private Runnable bestTimeRunnable = new Runnable() {
		@Override
		public void run() {
			//时机最佳回调
			if(giftShowListener != null) {
				giftShowListener.onGiftBestTime();
			}
		}
	};

	IGiftShowListener giftShowListener;


	
	private boolean dirty = false;
	private Bitmap lyricsBitmap = null;
	private Bitmap snapshotBitmap = null;
	String pendingPath = null;
	private VideoRenderSurfaceViewCallback callback = null;
	ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
	AtomicBoolean ready = new AtomicBoolean(true);
	Bitmap bitmap = null;
	private FloatHeartSourcesManager floatHeartSourcesManager = null;
	private PicturesBaseSurface.PicturesBaseSurfaceListener secondPicturesSurfaceListener = null;
	private IGiftShowListener secondGiftShowListener = null;

	public VideoRenderSurfaceViewPlugin(Context context) {
		// All field initializers, including handler, glRenderer and the listeners, have run before
		// initRender is called.
		super(context);
		initRender();
	}
}
