/*
 * Plays video in a layout that wraps a native player around a texture view. An empty liveUrl means
 * an on-demand URL, played through a local caching server; otherwise the source is a live stream.
 * play, playFrom and playWithCacheKey (or setVideoInfo followed by startPlayback) store the URL
 * state, and startPlayback creates a fresh player, sets its data source and prepares it
 * asynchronously; the start itself happens in the prepared callback. A request made before attach
 * is held in playPending and replayed on attach, while detach releases the player, or only pauses
 * it once background play is enabled. Player callbacks update the shared progress, duration, size
 * and playing/paused fields and forward events to one OnPlayStateListener, and video and container
 * sizes together drive applyVideoScale.
 */
package com.bralefen.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.localvideosdk.R;
import com.bralefen.network.HttpConstant;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.QhvcSdkHelper;
import com.bralefen.utils.ToastUtils;
import com.bralefen.user.UserUtilsLite;
import com.qihoo.livecloud.play.MediaInfo;
import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;
import com.qihoo.livecloud.play.jni.JPlayer;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.qihoo.videocloud.LocalServer;

public class BralefenPlayView extends RelativeLayout implements ILiveCloudDisplay {

	private static final String TAG = "BralefenPlayView";

	/**
	 * Modes read by applyVideoScale: fit scales the video to lie fully inside the container,
	 * original scales it to cover the container with the overflow centred, and fill (or any other
	 * value) leaves the texture at the container's own size.
	 */
	public static final int SCALE_FIT = 0;
	public static final int SCALE_ORIGINAL = 1;
	public static final int SCALE_FILL = 2;

	private QHVCPlayer player;
	private QHVCTextureView textureView = null;
	/**
	 * Stored so it can be applied again whenever a player is prepared, a data source is set or the
	 * player reports code 2001.
	 */
	private boolean mute = false;
	/**
	 * Set true as soon as startPlayback runs, before the player has actually started; pause,
	 * stopPlayer and errors clear it.
	 */
	private boolean playing = false;//是否正在播放
	private boolean paused = false;//是否暂停播放

	private String videoUrl;
	private String liveUrl;
	/**
	 * Key under which the local cache server stores the on-demand stream; prepareDataSource fills
	 * it with the URL when empty.
	 */
	private String cacheKey;
	private int progress = 0;//当前播放进度
	private int duration = 0;//当前视频时长
	private ImageView backgroundImageView = null;
	private Bitmap backgroundBitmap = null;
	/**
	 * Passed to the player only for live sources and only when greater than zero.
	 */
	private int previewDuration = 1000;//视频首播放前加载时长
	/**
	 * Written by the attach and detach callbacks and read by startPlayback to decide whether to
	 * defer.
	 */
	private AtomicBoolean attached = new AtomicBoolean(false);
	/**
	 * Set only by enableBackgroundPlay and never cleared; it turns detach into a pause and turns
	 * on the last-frame capture at completion.
	 */
	private boolean keepInBackground = false;
	/**
	 * A one-shot skip: when false, the next release call does nothing except reset it to true.
	 */
	private boolean needUnInit = true;
	private int startPosition;
	/**
	 * Set when startPlayback runs before attach; onAttachedToWindow checks it to replay the
	 * request.
	 */
	AtomicBoolean playPending = new AtomicBoolean(false);

	/**
	 * Read only inside applyVideoScale, so a change takes effect at the next layout or video size
	 * change.
	 */
	private int scaleType = SCALE_ORIGINAL;
	private int viewWidth = 0;//播放容器的宽
	private int viewHeight = 0;//播放容器的高
	private int videoWidth = 0;//视频的宽
	private int videoHeight = 0;//视频的高

	private boolean imageBgScale = true;
	private OnPlayStateListener playStateListener = null;

	static {
		// Runs once, when the class is loaded, so the SDK and cache server are ready before any
		// view builds a player.
		QhvcSdkHelper.getInstance().init2();
		LocalServer.setLogLevel(2);
		// 初始化本地缓存服务
		File privateDir = new File(GlobalFunctionsLite.getPrivateDirectory(AppEnvLite.getContext()), "videocache");
		// The directory must exist before its path is handed to the cache server.
		privateDir.mkdirs();
		String apppath = privateDir.getAbsolutePath();
		if (!LocalServer.initialize(AppEnvLite.getContext(), apppath, UserUtilsLite.getDeviceId(), "bralefen", null)) {
			Log.e("LocalServer", "LocalServer初始化失败！");
			// A failed start is only logged and shown as a toast; playback still goes on later,
			// through URLs returned by the same server.
			ToastUtils.showToast(AppEnvLite.getContext(), "LocalServer初始化失败！");
		}

		LocalServer.setCacheSize(100);
	}

	public BralefenPlayView(Context context) {
		this(context, null);
	}

	public BralefenPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Skipped in the layout editor, where the custom layout and player are not needed.
		if (!isInEditMode()) {
			initView(context);
		}
	}

	/**
	 * Rounds the video's corners by clipping the texture view to an outline; it does nothing below
	 * API 21 or when no texture view exists, and any exception is swallowed.
	 */
	public void setRadius(float radius) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (textureView != null) {
					textureView.setOutlineProvider(new BralefenPlayViewOutlineProvider(radius));
					textureView.setClipToOutline(true);
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onAttachedToWindow() {
		if (isInEditMode()) {
			super.onAttachedToWindow();
			return;
		}
		// Set before the replay below so that startPlayback sees the view as attached and does not
		// defer again.
		attached.set(true);
		super.onAttachedToWindow();

		// A play request made before attach was deferred by startPlayback. An on-demand URL is
		// replayed through playWithCacheKey() with the stored start position and cache key.
		// A live URL keeps its stored state.
		if (playPending.get() && !TextUtils.isEmpty(videoUrl)) {
			if (TextUtils.isEmpty(liveUrl)) {
				playWithCacheKey(videoUrl, startPosition, cacheKey);
			} else {
				startPlayback();
			}
		} else {
			// With nothing pending, only an idle player is created here, ready for a later play
			// call.
			initPlayer();
		}

		// With background play enabled, the earlier detach only paused playback, so attaching
		// again resumes it; resume does nothing unless the view is paused.
		if (keepInBackground) {
			resume();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		attached.set(false);
		super.onDetachedFromWindow();

		if (!keepInBackground) {
			// Without background play the player is torn down, unless setNeedUnInit(false) asked
			// to skip this one release.
			release();
		} else {
			pause();
		}
	}

	public void enableBackgroundPlay() {
		keepInBackground = true;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		try {
			if (player != null) {
				// Rendering is turned off while the window is not visible; the player may throw if
				// it is in a state that rejects this, which is only logged.
				player.disableRender(visibility != View.VISIBLE);
			}
		} catch (IllegalStateException e) {
			LivingLog.verbose(TAG, "onWindowVisibilityChanged", e);
		}
	}

	protected void initView(Context context) {
		// Subclasses may supply another layout, but it must contain the views with ids
		// playtextureview and image_bg.
		inflate(context, getLayoutId(), this);
		textureView = (QHVCTextureView) findViewById(R.id.playtextureview);
		backgroundImageView = (ImageView) findViewById(R.id.image_bg);
	}

	protected int getLayoutId() {
		return R.layout.bralefen_playview;
	}

	private void initPlayer() {
		// stopPlayer sets player to null, so every playback after a stop gets a new player and its
		// own set of listeners.
		if (player == null) {
			player = new QHVCPlayer(getContext());
			if (textureView != null) {
				textureView.setPlayer(player);
			}
			player.setDisplay(textureView);
			setPlayerListeners();
		}
	}

	public static final int EVENT_TYPE_PLAYING = 7501;
	public static final int EVENT_TYPE_PAUSED = 7502;

	public void setNeedUnInit(boolean need) {
		needUnInit = need;
	}

	public void release() {
		LivingLog.error(TAG, "unInitPlayer:mNeedUnInit:" + needUnInit);
		// Example: after setNeedUnInit(false), the first release returns early and the second one
		// really stops the player.
		if (!needUnInit) {
			needUnInit = true;
			return;
		}
		if (keepInBackground) {
			// Passing null recycles the current background bitmap.
			setBackgroundImage(null);
		}
		if (player != null) {
			stopPlayer();
			paused = false;
			playing = false;
		}
	}

	private void setPlayerListeners() {
		// 视频准备好后，回调此函数
		player.setOnPreparedListener(new IQHVCPlayer.OnPreparedListener() {
			@Override
			public void onPrepared() {
				// Playback starts only here, once asynchronous preparation has finished, and the
				// stored mute state is applied first.
				if (player != null) {
					player.setMute(mute);
					player.start();
				}
			}
		});

		// seek操作完成后，会回调此函数
		player.setOnSeekCompleteListener(new IQHVCPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(int sourceId) {
				if (playStateListener != null) {
					playStateListener.onSeekComplete();
				}
			}
		});

		// 播放器出错后，会回调此函数
		player.setOnErrorListener(new IQHVCPlayer.OnErrorListener() {
			@Override
			public boolean onError(int sourceId, int what, int extra) {
				// Cleared at once on the callback thread so isPlaying reads false before the
				// posted stop has run.
				playing = false;
				// The player is stopped on the UI thread rather than in the callback. stopPlayer
				// is synchronized against concurrent calls.
				JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
					@Override
					public void onComplete(Object result) {
						stopPlayer();
					}
				});
				if (playStateListener != null) {
					playStateListener.onError(what, extra);
				}

				// Returning false reports the error as not handled to the player.
				return false;
			}
		});

		// 视频完成后，会回调此函数
		player.setOnCompletionListener(new IQHVCPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(int sourceId) {
				// With background play enabled and no usable background bitmap, the last frame is
				// captured and shown, and the texture view is hidden behind it; startPlayback
				// makes the texture visible again.
				if (keepInBackground && (backgroundBitmap == null || backgroundBitmap.isRecycled())) {
					JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {

						@Override
						public void onComplete(Object result) {
							try {
								setBackgroundImage(captureFrame());
								if (backgroundImageView.getVisibility() == View.VISIBLE && textureView != null) {
									textureView.setVisibility(View.INVISIBLE);
								}
							} catch (Exception e) {
							}
						}
					});
				}
				// The player is released at completion, so replaying needs a new play or
				// startPlayback call.
				stopPlayer();

				if (playStateListener != null) {
					playStateListener.onCompletion();
				}
			}
		});

		// 视频宽高变化时，回调此函数
		player.setOnVideoSizeChangedListener(new IQHVCPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(int sourceId, final int width, final int height) {
				// Size fields and layout params are touched only on the UI thread.
				JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {

					@Override
					public void onComplete(Object result) {
						boolean sizeChanged = videoWidth != width || videoHeight != height;
						videoWidth = width;
						videoHeight = height;
						// Scaling, and the listener call, happen only when the container size is
						// known and the video size really changed; otherwise onLayout applies the
						// scale later.
						if (viewWidth != 0 && viewHeight != 0 && sizeChanged) {
							applyVideoScale();
							if (playStateListener != null) {
								playStateListener.onVideoSizeChanged(width, height);
							}
						}
						if (textureView != null) {
							textureView.setVideoRatio((float) width / height);
						}

					}
				});
			}
		});

		// 缓冲状态变化时，回调此函数
		player.setOnBufferingEventListener(new IQHVCPlayer.OnBufferingEventListener() {
			@Override
			public void onBufferingStart(int sourceId) {
				if (playStateListener != null) {
					playStateListener.onBufferingStart();
				}
			}

			@Override
			public void onBufferingStop(int sourceId) {
				if (playStateListener != null) {
					playStateListener.onBufferingStop();
				}
			}

			@Override
			public void onBufferingProgress(int sourceId, int percent) {
			}
		});

		// 播放进度发生变化时，会回调此函数
		player.setOnProgressChangeListener(new IQHVCPlayer.onProgressChangeListener() {
			@Override
			public void onProgressChange(int sourceId, int play_ms, int duration_ms) {
				// Kept for seekTo's same-position check and for the progress replay in
				// startPlayback.
				progress = play_ms;
				duration = duration_ms;
				if (playStateListener != null) {
					playStateListener.onProgressChanged(play_ms, duration_ms);
				}
			}
		});

		// 播放相关其他消息，会回调此函数
		player.setOnInfoListener(new IQHVCPlayer.OnInfoListener() {
			@Override
			public void onInfo(final int sourceId, final int infoCode, final int extra) {
				// Codes are handled only when they come from the current player's id; the action
				// for each code runs on the UI thread, and codes not listed are ignored.
				if (player != null && player.getPlayerId() == sourceId) {
					JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {

						@Override
						public void onComplete(Object result) {
							switch (infoCode) {
								case 2010:
									// Rendering is driven only while not paused.
									if (textureView != null && !paused) {
										textureView.render_proc(1, 0);
									}
									break;
								case 2013:
									Log.e(TAG, "dvrender err " + extra);
									break;
								case 2012:
									if (playStateListener != null) {
										playStateListener.onPlayInfo();
									}
									break;
								case 2014:
									if (textureView != null) {
										textureView.pauseSurface();
									}
									break;
								case 2001:
									try {
										if (player != null) {
											// The stored mute state is applied again on this code,
											// in case the player's own state differs.
											player.setMute(mute);
										}
									} catch (Exception e) {
										Log.e(TAG, "INFO_LIVE_PLAY_START", e);
									}
									break;
								default:
									break;
							}
						}
					});
				}
			}
		});
	}

	public void play(String videoUrl) {
		playFrom(videoUrl, 0);
	}

	public void playFrom(String videoUrl, int position) {
		playWithCacheKey(videoUrl, position, null);
	}

	public void playWithCacheKey(String videoUrl, int position, String cacheKey) {
		if (TextUtils.isEmpty(videoUrl)) {
			return;
		}
		// liveUrl is cleared so that prepareDataSource takes the on-demand branch; the old player
		// is stopped before the new state is stored.
		videoUrl = videoUrl.trim();
		this.liveUrl = null;
		paused = false;
		stopPlayer();

		this.videoUrl = videoUrl;
		this.startPosition = position;
		// Null is allowed here, since prepareDataSource then uses the URL itself as the cache key.
		this.cacheKey = cacheKey;

		startPlayback();

	}

	public void startPlayback() {
		// Before attach, only the pending flag is set; onAttachedToWindow replays the stored
		// request.
		if (!attached.get()) {
			playPending.set(true);
			return;
		}

		playPending.set(false);

		initPlayer();
		playing = true;
		prepareDataSource();
		player.setDisplay(this);
		if (player != null) {
			if (textureView != null) {
				textureView.onPlay();
			}
			player.prepareAsync();
		}
		paused = false;

		// When an earlier playback left a non-zero progress, the listener gets it again with
		// duration reset to 0, until the new player reports.
		if (playStateListener != null && progress != 0) {
			duration = 0;
			playStateListener.onProgressChanged(progress, duration);
		}

		try {
			// Undoes the hiding done at completion in background mode, so the new video shows
			// instead of the captured frame.
			if (keepInBackground && textureView != null && textureView.getVisibility() == View.INVISIBLE) {
				textureView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

		}
	}

	private void prepareDataSource() {
		if (TextUtils.isEmpty(liveUrl)) {
			if (TextUtils.isEmpty(cacheKey)) {
				// The chosen key is written back to the field, so later prepares, such as one from
				// resumeAt, reuse it.
				cacheKey = videoUrl;
			}

			// The player reads the URL returned by the local cache server instead of the remote
			// one, so the stream goes through the cache under cacheKey.
			String newUrl = LocalServer.getPlayUrl(cacheKey, videoUrl);

			Map<String, Object> mapOptions = new HashMap<String, Object>();
			if (startPosition > 0) {
				// The position is passed only when positive, so 0 starts from the beginning.
				mapOptions.put("position", startPosition);
			}
			mapOptions.put("mute", mute);

			try {
				player.setDataSource(1, newUrl, "short_video_bralefen",
						mapOptions);
			} catch (IOException e) {
				// A failed setDataSource is only logged, and startPlayback still calls
				// prepareAsync afterwards.
				Log.e(TAG, "setDataSource playUrl=" + videoUrl);
			}
		} else {

			Map<String, Object> mapOptions = new HashMap<String, Object>();
			// Test builds add a schedule URL option for the live source.
			if (HttpConstant.isTestEnv) {
				mapOptions.put("scheduleUrl", "http://g2.test.live.360.cn/");
			}
			if (previewDuration > 0) {
				mapOptions.put("previewDuration", previewDuration);
			}
			mapOptions.put("mute", mute);
			try {
				player.setDataSource(0, videoUrl, "live_chengdu_v2", liveUrl,
						mapOptions);
			} catch (IOException e) {
				Log.e(TAG, "setDataSource playUrl=" + videoUrl);
			}

		}
	}

	public int getDuration() {
		return duration;
	}

	public void setBackgroundImage(Bitmap bmp) {
		// Passing null clears the image view and recycles the stored bitmap.
		if (bmp == null && backgroundBitmap != null) {
			if (backgroundImageView != null) {
				backgroundImageView.setImageBitmap(null);
			}
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		backgroundBitmap = bmp;
		// A non-null bitmap is stored even if it is already recycled, but it is shown, and the
		// image view made visible, only while not recycled.
		if (backgroundImageView != null && bmp != null && !bmp.isRecycled()) {
			try {
				backgroundImageView.setImageBitmap(bmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			backgroundImageView.setVisibility(View.VISIBLE);
		}
	}

	public boolean resumeAt(int position) {
		// Works only in the paused state set by pause; it returns false otherwise, leaving the
		// flags unchanged.
		if (isPaused() && player != null) {
			paused = false;
			playing = true;
			if (textureView != null) {
				textureView.resumeSurface();
			}
			this.startPosition = position;

			// If the player itself is no longer paused, the data source is set again from
			// startPosition before start. With resume(), position 0 adds no position option, so
			// the video restarts from the beginning.
			if (!player.isPaused()) {
				prepareDataSource();
			}
			player.start();
			return true;
		}

		return false;
	}

	public boolean resume() {
		return resumeAt(0);
	}

	public boolean pause() {
		LivingLog.error(TAG, "pause:isPlaying:" + playing + "isPause:" + paused);
		// Works only while playing and not yet paused; the flags flip even if the player throws
		// IllegalStateException.
		if (playing && !paused && player != null) {
			if (textureView != null) {
				textureView.pauseSurface();
			}
			try {
				player.pause();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			paused = true;
			playing = false;
			return true;
		}

		return false;
	}

	public void seekTo(int position) {
		if (player != null) {
			try {
				//目标位置等于当前进度时，往前回退1秒
				if (progress > 1000 && progress == position) {
					player.seekTo(progress - 1000);
				} else {
					player.seekTo(position);
				}
			} catch (IllegalStateException e) {
				Log.e(TAG, "seekTo " + position, e);
			}
		}
	}

	/**
	 * Synchronized so that the UI-thread calls and the callback-thread calls cannot release the
	 * same player at the same time.
	 */
	public synchronized void stopPlayer() {
		System.currentTimeMillis();

		if (player != null) {
			playing = false;
			paused = false;
			try {
				// Stop and release each have their own try, so release is still tried when stop
				// throws, and player is always set to null at the end.
				player.stop(0);
			} catch (Exception e) {

			}
			try {
				player.release();
			} catch (Exception e) {

			}
			player = null;
		}

	}

	public void resetPlayState() {
		// The flags are reset only while a player exists; with no player they are left as they
		// are.
		if (player != null) {
			playing = false;
			paused = false;
		}
	}

	public void setMute(boolean mute) {
		this.mute = mute;

		if (player != null) {
			try {
				player.setMute(mute);
			} catch (IllegalStateException e) {
				Log.e(TAG, "setMute", e);
			}
		}
	}

	public void setScaleType(int scaleType) {
		this.scaleType = scaleType;
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean isPaused() {
		return paused;
	}

	private boolean generateThumbDefault(String videoPath, String jpgPath, int width, int height) {
		File f = new File(jpgPath);
		if (f.exists()) {
			f.delete();
		}

		// A negative result from the native thumbnail call means failure.
		return JPlayer.genthumb(videoPath, jpgPath, width, height, 0) >= 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Returns early when the size is unchanged, so ordinary layout passes do not replace the
		// texture's layout params.
		if (viewWidth == getWidth() && viewHeight == getHeight()) {
			return;
		}
		viewWidth = getWidth();
		viewHeight = getHeight();
		// The container size is stored even when the video size is still unknown, so the size
		// callback can scale later.
		if (videoWidth == 0 || videoHeight == 0) {
			return;
		}

		applyVideoScale();
	}

	/**
	 * Example: in a 1000x1000 container, a 2000x1000 video gives ratios 0.5 and 1.0. Fit uses 0.5,
	 * giving 1000x500 with 250 top and bottom margins; original uses 1.0, giving 2000x1000 with
	 * -500 side margins, which centre the overflow; fill keeps 1000x1000.
	 */
	private void applyVideoScale() {
		if (viewWidth == 0 || viewHeight == 0 || videoWidth == 0 || videoHeight == 0) {
			return;
		}

		int targetWidth = viewWidth;
		int targetHeight = viewHeight;

		float widthRatio = (float) viewWidth / videoWidth;
		float heightRatio = (float) viewHeight / videoHeight;
		float scale = 0;
		if (widthRatio >= heightRatio) {
			switch (scaleType) {
				case SCALE_FIT:
					scale = heightRatio;
					break;
				case SCALE_ORIGINAL:
					scale = widthRatio;
					break;
				default:
					break;
			}
		} else if (widthRatio < heightRatio) {
			switch (scaleType) {
				case SCALE_FIT:
					scale = widthRatio;
					break;
				case SCALE_ORIGINAL:
					scale = heightRatio;
					break;
				default:
					break;
			}
		}

		// A scale of zero means fill or an unknown mode, so the target stays at the container
		// size.
		if (scale != 0) {
			targetWidth = (int) (videoWidth * scale);
			targetHeight = (int) (videoHeight * scale);
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(targetWidth, targetHeight);

		if (targetWidth != viewWidth) {
			layoutParams.setMargins((viewWidth - targetWidth) / 2, 0, (viewWidth - targetWidth) / 2, 0);
		}

		if (targetHeight != viewHeight) {
			layoutParams.setMargins(0, (viewHeight - targetHeight) / 2, 0, (viewHeight - targetHeight) / 2);
		}

		if (textureView != null) {
			textureView.setLayoutParams(layoutParams);
		}

		// The background image gets the same size and margins as the video unless
		// setImageBgScale(false) was called.
		if (backgroundImageView != null && imageBgScale) {

			RelativeLayout.LayoutParams imageBgLayoutParams = new RelativeLayout.LayoutParams(targetWidth, targetHeight);

			if (targetWidth != viewWidth) {
				imageBgLayoutParams.setMargins((viewWidth - targetWidth) / 2, 0, (viewWidth - targetWidth) / 2, 0);
			}

			if (targetHeight != viewHeight) {
				imageBgLayoutParams.setMargins(0, (viewHeight - targetHeight) / 2, 0, (viewHeight - targetHeight) / 2);
			}

			backgroundImageView.setLayoutParams(imageBgLayoutParams);
		}

	}

	public void setImageBgScale(boolean flag) {
		this.imageBgScale = flag;
	}

	public static boolean generateThumb(String videoPath, String jpgPath, int width, int height, int pos) {

		File f = new File(jpgPath);
		// An old file is deleted first, so the path does not hold an old image when generation
		// fails.
		if (f.exists()) {
			f.delete();
		}

		if (JPlayer.genthumb(videoPath, jpgPath, width, height, pos) < 0) {
			Log.e(TAG, "JPlayer.genthumb ERROR videoPath=" + videoPath + " jpgPath=" + jpgPath);
			return false;
		}

		return true;
	}

	public static MediaInfo getMediaInfo(String videoPath) {
		MediaInfo mediaInfo = new MediaInfo();
		// Returns null when the native query fails.
		if (JPlayer.getmediaInfo(videoPath, mediaInfo) < 0)
			return null;
		return mediaInfo;
	}

	public static long getVideoDuration(String url) {
		MediaInfo mediaInfo = new MediaInfo();
		if (JPlayer.getmediaInfo(url, mediaInfo) < 0) {
			// Returns 0 when the native query fails.
			return 0;
		}
		return mediaInfo.getDuration();
	}

	/**
	 * 设置外部渲染handle
	 */
	@Override
	public void setHandle(int handle) {
		if (textureView != null && player != null) {
			textureView.setHandle(player.getPlayerId());
		}
	}

	public int getPlayerId() {
		// Returns 0 when no player exists, for example after stopPlayer.
		return player == null ? 0 : player.getPlayerId();
	}

	@Override
	public void startRender() {
	}

	@Override
	public void stopRender() {
	}

	public interface OnPlayStateListener {
		void onPlayInfo();

		void onPlayEvent();

		void onCompletion();

		void onSeekComplete();

		void onBufferingStart();

		void onBufferingStop();

		void onProgressChanged(int play_ms, int duration_ms);

		void onVideoSizeChanged(int width, int height);

		void onError(int what, int extra);
	}

	public void setOnPlayStateListener(OnPlayStateListener l) {
		playStateListener = l;
	}

	public Bitmap captureFrame() {
		try {
			// Captures at the video's own size; any exception, including a missing texture view,
			// gives null.
			return textureView.getBitmap(videoWidth, videoHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    public void setPreviewDuration(int previewDuration) {
        this.previewDuration = previewDuration;
    }

    /**
     * Only stores the URLs and does not play; a non-empty liveUrl selects the live branch when
     * startPlayback or onAttachedToWindow runs next.
     */
    public void setVideoInfo(String videoUrl, String liveUrl) {
    	this.videoUrl = videoUrl;
    	this.liveUrl = liveUrl;
	}
}
