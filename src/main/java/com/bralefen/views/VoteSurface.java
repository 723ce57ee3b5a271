/*
 * Draws two kinds of overlay animation on a translucent surface kept above the window: gift
 * thumbnails that rise and fade from a tapped gift item, and a burst of particles spread across
 * the screen width. One background loop (run) advances and draws both by calling drawFrame about
 * every 10 ms. ensureWorkerRunning submits that loop to the IO worker only when no earlier
 * submission is still live. Thumbnails load asynchronously and are queued in giftObjs; each object
 * moves itself one step per frame in updateDstRect and is removed once it fades or leaves its
 * range. Particle runs start through playPraiseAnim, and the full-animation listener receives the
 * run's type when the particle list empties.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.detail.gift.BaseBackpackItemView;
import com.bralefen.detail.gift.GiftBaseItemView;
import com.bralefen.detail.gift.GiftThumbnailManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Future;

/**
 * Surface that floats gift icons upwards and plays a full-screen particle animation.
 */
public class VoteSurface extends SurfaceView implements SurfaceHolder.Callback,WeakHandler.IHandler,Runnable {
	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;
	/**
	 * Particle run length passed to startParticleAnim; once this many milliseconds have passed
	 * since the start, drawParticles zeroes animStartTime.
	 */
	public static final int ANIM_DURATION_MS = 6000;
	/**
	 * Guards playPraiseAnim so only one particle run starts at a time; cleared when the particle
	 * list empties or the animation is reset.
	 */
	public boolean playing = false;
	public int screenWidth;
	public int margin;

	/**
	 * Floating bitmaps confined to a strip near the right screen edge; drawPathObjs removes them
	 * when they fade, pass bottomLimit or throw.
	 */
	private List<PathObj> pathObjs = Collections.synchronizedList(new ArrayList<PathObj>());
	private List<PathObjGift> giftObjs = Collections.synchronizedList(new ArrayList<PathObjGift>());// proper this array list always be use synchronized
	private Random random = new Random();
	private long lastTime = 0;
	private boolean surfaceReady = false;
	private int sideMargin = 0;
	/**
	 * Smallest y a PathObj may reach; once its y falls below this, updateDstRect returns null and
	 * the object is dropped.
	 */
	private int bottomLimit = 0;
	private int spacing = 0;
	private int giftItemSize = 0;
	/**
	 * Top of this surface in window coordinates, read by the first PathObjGift built and then
	 * cached; subtracting it turns an item's window position into surface coordinates.
	 */
	private int windowTopOffset = 0;


	/**
	 * Passed as the distance for gift objects and, negated, used as the starting y of the three
	 * particle rows.
	 */
	private int travelDistance = 0;
	public boolean praiseShow = true;
	private WeakHandler handler = new WeakHandler(this);
	private boolean useFullScreen = false;

	private int animType = 0;
	/**
	 * Receives the animType of a particle run when the run ends or is reset; reset() clears it.
	 */
	playFullParticleAnimCallBack fullAnimCallback = null;
	private List<Particle> particles = new ArrayList<Particle>();
	private boolean particleRunning = false;
	private long animDuration;
	private long animStartTime;

	/**
	 * Keeps the worker loop alive and makes drawFrame draw particles; set by playPraiseAnim,
	 * cleared when the particle list empties or the surface is not ready.
	 */
	public boolean particleActive = false;
	/** The room's vote mark; the big gift queue clears it (resetVoteFlag). */
	public boolean voteFlag = false;

	public VoteSurface(Context context) {
		super(context);
		init();
	}

	public VoteSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VoteSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Handle of the submitted worker loop; ensureWorkerRunning resubmits only when it is null,
	 * cancelled or done, so a live loop is reused rather than doubled.
	 */
	private Future workerFuture;

	/**
	 * Converts fixed layout distances from dp to pixels once. The surface is translucent and on
	 * top, so cleared pixels show the views beneath. The worker started here stops at its first
	 * frame while nothing is queued.
	 */
	private void init() {
		getHolder().addCallback(this);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		sideMargin = DisplayUtils.dpToPx(190);
		bottomLimit = DisplayUtils.dpToPx(150);
		spacing = DisplayUtils.dpToPx(16);
		screenWidth = DisplayUtils.getScreenWidth();
		travelDistance = DisplayUtils.dpToPx(350);
		size = DisplayUtils.dpToPx(52);
		giftItemSize = getResources().getDimensionPixelOffset(R.dimen.gift_item_width_height);
		setFocusable(true);
		setZOrderOnTop(true);
		ensureWorkerRunning();
	}

	@Override
	protected void onLayout(boolean changed, int left,int top,int right,int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Restarts the loop only when objects were queued while no surface existed; otherwise adding
	 * an object starts it.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (!giftObjs.isEmpty() || !pathObjs.isEmpty()) {
			ensureWorkerRunning();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Hiding makes the next frame end the loop and any particle run; showing again resumes
		// drawing only when objects are still queued.
		super.onVisibilityChanged(changedView, visibility);
		if (visibility != View.VISIBLE) {
			surfaceReady = false;
		} else {
			surfaceReady = true;
			if (giftObjs != null && pathObjs != null && (!giftObjs.isEmpty() || !pathObjs.isEmpty())) {
				ensureWorkerRunning();
			}
		}
	}

	public void drawFrame() {
		// A hidden or destroyed surface ends any particle animation and the worker loop, and fires
		// the listener instead of drawing.
		if (!surfaceReady) {
			running = false;
			resetAnimation();
			return;
		}
		SurfaceHolder surfaceHolder = getHolder();
		// Same lock as surfaceDestroyed and startParticleAnim, so a frame never draws while the
		// surface is torn down or a particle run is being set up.
		synchronized (this) {
			if(surfaceHolder==null){
				return;
			}
			Canvas canvas = null;
			try {
				canvas = surfaceHolder.lockCanvas();//先锁定当前surfaceView的画布
				// lockCanvas may return null; nothing is drawn or posted then.
				if (canvas != null) {
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//清除背景
					drawPathObjs(canvas);
					// Particles are drawn only while a run is active, so its end is reported once.
					if (particleActive) {
						drawParticles(canvas);
					}
				}
			} catch (Exception e) {
			} finally {
				// Only a canvas that was actually locked is posted back.
				if(surfaceHolder!=null&&canvas!=null){
					try {
						surfaceHolder.unlockCanvasAndPost(canvas);//对画布内容进行提交
					} catch (Exception e2) {
					}

				}
			}
		}
	}

	/**
	 * Clears particles under the frame lock, drops all three particle flags and notifies the
	 * listener, so a new playPraiseAnim can start afterwards.
	 */
	private void resetAnimation() {
		synchronized (this) {
			activeParticles.clear();
		}
		particleActive = false;
		playing = false;
		particleRunning = false;
		if (fullAnimCallback != null) {
			fullAnimCallback.onFullAnim(animType);
		}
	}

	public void drawParticles(Canvas canvas)
	{
		// An empty list means the previous frame removed the last particle; the flags drop here,
		// which lets playPraiseAnim and startParticleAnim accept a new run.
		if (activeParticles.size()<=0) {
			particleActive = false;
			playing = false;
			particleRunning = false;
			if (fullAnimCallback != null) {
				fullAnimCallback.onFullAnim(animType);
			}
		}
		// Closes the timed window: with 6000 ms, a run started at time t has its start time zeroed
		// on the first frame after t + 6000.
		if (animStartTime>0 && animDuration< System.currentTimeMillis()-animStartTime) {
			animStartTime = 0;
		}
		if (animStartTime<=0 && particleRunning && activeParticles.size()==0) {
			particleRunning = false;
		}
		// Dead particles are released and removed in place; stepping i back keeps the next one
		// from being skipped. Example: removing index 2 of 5 shifts the old index 3 to 2, which
		// the loop visits next.
		for (int i = 0; i < activeParticles.size(); i++) {
			try {
				Particle particle = activeParticles.get(i);
				if (particle.isAlive()) {
					particle.draw(canvas);
				}else {
					activeParticles.remove(i);
					i--;
					particle.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
				activeParticles.remove(i);
				i--;
			}
		}
	}
	/**
	 * Each call moves every object one step through updateDstRect and draws it; gift objects are
	 * drawn first, so path objects appear over them. Empty lists clear running, which ends the
	 * loop unless particles are active.
	 */
	public void drawPathObjs(Canvas c){
		if (pathObjs.size()<=0 && giftObjs.size()<=0) {
			running = false;
		}
		for (int i = 0; i < giftObjs.size(); i++) {
			try {
				PathObjGift pathObjGift = giftObjs.get(i);
				// An object whose alpha reached 0 on its previous step is dropped before it moves
				// again.
				if (pathObjGift.getAlpha() <= 0) {
					giftObjs.remove(i);
					i--;
					continue;
				}
				Rect srcRect = pathObjGift.getSrcRect();
				Rect dstRect = pathObjGift.updateDstRect();
				// null means the object passed its top limit.
				if (dstRect == null) {
					giftObjs.remove(i);
					i--;
					continue;
				}
				Bitmap bitmap = pathObjGift.getBitmap();
				// A recycled thumbnail can't be drawn, so its object is dropped.
				if (bitmap != null && !bitmap.isRecycled()) {
					c.drawBitmap(bitmap, srcRect, dstRect, pathObjGift.getPaint());
				}else {
					giftObjs.remove(i);
					i--;
				}
			} catch (Exception e) {
				giftObjs.remove(i);
				i--;
			}
		}
		for (int i = 0; i < pathObjs.size(); i++) {
			try {
				PathObj pathObj = pathObjs.get(i);
				if (pathObj.getAlpha() <= 0) {
					pathObjs.remove(i);
					i--;
					continue;
				}
				Rect srcRect = pathObj.getSrcRect();
				Rect dstRect = pathObj.updateDstRect();
				if (dstRect == null) {
					pathObjs.remove(i);
					i--;
					continue;
				}
				c.drawBitmap(pathObj.getBitmap(), srcRect, dstRect, pathObj.getPaint());
			} catch (Exception e) {
				pathObjs.remove(i);
				i--;
			}
		}

	}


	public void setPraiseShow(boolean praise){
		this.praiseShow = praise;
	}

	/**
	 * Ignored while a run is playing. particleActive is set before the particles are built, so the
	 * worker loop keeps going even with no gift or path objects queued.
	 */
	public void playPraiseAnim(Bitmap bitmap,int type) {
		if(playing) {
			return;
		}
		playing = true;
		this.animType = type;
		particleActive = true;
		startParticleAnim(bitmap, ANIM_DURATION_MS);
	}

	public void setonFullScreenAnimListener(playFullParticleAnimCallBack fullAnimCallback) {
		this.fullAnimCallback = fullAnimCallback;
	}

	/**
	 * Receives the type given to playPraiseAnim when that run ends.
	 */
	public interface playFullParticleAnimCallBack {
		public void onFullAnim(int type);
	}


	/**
	 * Loads a thumbnail at the default gift size and queues an icon rising from the given item's
	 * icon; an empty url or null view is ignored, and a failed or null load adds nothing.
	 */
	public void addGiftAnim(String url, final View view) {
		if (view == null || TextUtils.isEmpty(url)) {
			return;
		}
		GiftThumbnailManager.getInstance().loadThumbnail(url, new GiftThumbnailManager.GetResultCallBack() {
			@Override
			public void onSuccess(String url, Bitmap result) {
				if (result != null) {
					giftObjs.add(new PathObjGift(travelDistance, result, view, giftItemSize));
					ensureWorkerRunning();
				}
			}
			@Override
			public void onFailed(String url) {
			}
		},giftItemSize);
	}

	/**
	 * Same steps and sizes as addGiftAnim.
	 */
	public void addGiftAnimDefault(String url, final View view) {
		if (view == null || TextUtils.isEmpty(url)) {
			return;
		}
		GiftThumbnailManager.getInstance().loadThumbnail(url, new GiftThumbnailManager.GetResultCallBack() {
			@Override
			public void onSuccess(String url, Bitmap result) {
				if (result != null) {
					giftObjs.add(new PathObjGift(travelDistance, result, view, giftItemSize));
					ensureWorkerRunning();
				}
			}
			@Override
			public void onFailed(String url) {
			}
		},giftItemSize);
	}

	/**
	 * Uses size both for the thumbnail request and as the drawn icon's edge.
	 */
	public void addGiftAnimWithSize(String url, final View view, final int size) {
		if (view == null || TextUtils.isEmpty(url)) {
			return;
		}
		GiftThumbnailManager.getInstance().loadThumbnail(url, new GiftThumbnailManager.GetResultCallBack() {
			@Override
			public void onSuccess(String url, Bitmap result) {
				if (result != null) {
					giftObjs.add(new PathObjGift(travelDistance, result, view, size));
					ensureWorkerRunning();
				}
			}
			@Override
			public void onFailed(String url) {
			}
		},size);
	}

	public void onBitmapLoaded(Bitmap bitmap) {
	}
	/**
	 * Setting running first lets a loop that is still live pick up the new work without a second
	 * submission.
	 */
	private void ensureWorkerRunning() {
		try {
			running = true;
			if (workerFuture == null || workerFuture.isCancelled() || workerFuture.isDone()) {
				workerFuture = JobWorker.submit_IO(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			setPraiseShow(true);
		}else {
			setPraiseShow(false);
		}
	}
	public void clearPathObjs(){
		pathObjs.clear();
	}
	/**
	 * Drops all floating objects and lets the loop end; a particle run in progress is left alone.
	 */
	public void clearAll(){
		pathObjs.clear();
		giftObjs.clear();
		running = false;
	}
	/**
	 * Also unregisters the full-animation listener.
	 */
	public void reset(){
		clearAll();
		this.fullAnimCallback = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private boolean running;
	@Override
	public void run() {
		// Loops every 10 ms until both flags drop; running is cleared by drawPathObjs, clearAll,
		// surfaceDestroyed, detach or a surface that is not ready, while particleActive is cleared
		// only when the particle list empties or the surface is not ready.
		while (running || particleActive) {
			drawFrame();
			try {
				// This pause paces every per-frame step, such as a gift icon's 5 px rise.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Holds the frame lock so a frame in progress finishes before the flags drop and the objects
	 * are cleared.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (this) {
			running = false;
			surfaceReady = false;
			pathObjs.clear();
			giftObjs.clear();
		}
	}
	/**
	 * Restarting the loop after clearing draws at least one empty frame when the surface is ready,
	 * wiping icons left on it; drawPathObjs then clears running because both lists are empty.
	 */
	public void clearObjects() {
		if (pathObjs != null)
			pathObjs.clear();
		if (giftObjs != null)
			giftObjs.clear();
		ensureWorkerRunning();
	}

	/**
	 * Refreshes screenWidth from the display metrics; startParticleAnim and PathObj use it for
	 * positions.
	 */
	public void setFullScreen(boolean full){
		this.useFullScreen = full;
		DisplayMetrics dm = BaseApplication.getContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
	}

	public void handleMessage(Message msg) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.running = false;
		try {
			if (workerFuture != null) {
				workerFuture.cancel(true);
				workerFuture = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * One rising gift icon: it starts at its source item's icon, rises a fixed step per frame,
	 * sways within one icon width and fades by 2 alpha per frame.
	 */
	public class PathObjGift {
		private Bitmap bitmap;
		private Paint paint;
		private Rect rect;
		private Rect rect2;
		private float speed;
		private float acceleration = 0.5f;
		private int maxSpeed = 5;
		private float swingSpeed;
		private int centerX = 0;
		private int minX;
		private int maxX;
		private int minY;
		private int startY = 0;
		private float currentY;
		private float currentX;
		private int alpha = 255;
		private int alphaStep = 2;
		private int frameCount;
		private int size;
		private int halfSize;

		public PathObjGift(int distance, Bitmap bitmap, View view, int size) {
			this.bitmap = bitmap;
			int[] sizes = new int[2];
			this.size = size;
			halfSize = this.size / 2;
			// Only these two item views supply a start position; for any other view construction
			// ends here.
			if (view instanceof GiftBaseItemView) {
				((GiftBaseItemView) view).getIconView().getLocationInWindow(sizes);
				// x comes from the item's own getLocationX in place of the window x just read.
				sizes[0] = ((GiftBaseItemView) view).getLocationX();
			}else if (view instanceof BaseBackpackItemView) {
				((BaseBackpackItemView) view).getIconView().getLocationInWindow(sizes);
				sizes[0] = ((BaseBackpackItemView) view).getLocationX();
			}else {
				return;
			}
			if (windowTopOffset == 0) {
				int[] windowP = new int[2];
				getLocationInWindow(windowP);
				windowTopOffset = windowP[1];
			}
			centerX = sizes[0] + halfSize;
			// Bottom edge of the drawn icon in surface coordinates. Example: icon top at window y
			// 1500, surface top at 100 and size 120 give startY 1520, so after the first 5 px step
			// the rect spans y 1395 to 1515.
			startY = (sizes[1]-windowTopOffset)  + size;
			minY = 0;

			// nextInt(8) gives 0..7, so the swing is -3..4 px per frame; zero is replaced by 2
			// (nextInt(10) of 6..9) or -2, so every icon sways.
			swingSpeed = 4 - random.nextInt(8);
			if (swingSpeed == 0) {
				swingSpeed = random.nextInt(10) > 5 ? 2 : -2;
			}
			currentY = startY;
			currentX = centerX;
			minX = centerX - halfSize;
			maxX = centerX + halfSize;
			rect = new Rect(0, 0, this.size, this.size);
			rect2 = new Rect(0, 0, halfSize, this.size/2);
			paint = new Paint();
			paint.setAntiAlias(true);
			// speed takes maxSpeed before the branch below may lower the cap to 4, so speed never
			// falls below maxSpeed and updateDstRect never accelerates it: the icon rises a steady
			// 5 px per frame.
			speed = maxSpeed;
			if (distance > 600) {
			} else if (distance > 500) {
				maxSpeed = 4;
				alphaStep = 2;
			} else if (distance > 350) {
				maxSpeed = 4;
				alphaStep = 2;
			} else if (distance > 300) {
				maxSpeed = 4;
				alphaStep = 2;
			} else {
				maxSpeed = 4;
				alphaStep = 2;
			}
		}
		public Bitmap getBitmap() {
			return bitmap;
		}
		public Paint getPaint() {
			return paint;
		}
		public Rect getSrcRect() {
			return rect;
		}
		/**
		 * Moves one frame: y drops by speed, and passing minY (0) ends the object by returning
		 * null. x shifts by the swing, and the direction flips only after x passes minX or maxX,
		 * so it can overshoot by one step.
		 */
		public Rect updateDstRect() {

			currentY -= speed;

			if (speed < maxSpeed) {
				speed += acceleration;
			}

			if (currentY < minY) {
				currentY = minY;
				return null;
			}

			currentX += swingSpeed;
			if (currentX > maxX || currentX < minX) {
				swingSpeed = -swingSpeed;
			}
			rect2.left =(int) (currentX - halfSize);
			rect2.right =(int) (currentX + halfSize);
			rect2.top = (int) (currentY-size);
			rect2.bottom = (int) (currentY);
			frameCount++;
			updateAlpha();
			return rect2;
		}
		/**
		 * Fades by 2 per frame: from 255 it reaches 0 after 128 frames, about 640 px of rise at 5
		 * px per frame. Once the icon's bottom is within size px of the top, alpha drops straight
		 * to 0.
		 */
		private int updateAlpha(){
			int current = (int) currentY;
			if (current > size) {
				alpha -= alphaStep;
				if (alpha < 0) {
					alpha = 0;
				}
				paint.setAlpha(alpha);
			}else if (current <= size){
				alpha = 0;
				paint.setAlpha(alpha);
			}
			return 0;
		}
		public int getAlpha() {
			return alpha;
		}
		public int getFrameCount(){
			return frameCount;
		}
	}
	/**
	 * A floating bitmap confined to a strip sideMargin px wide at the right screen edge: it grows
	 * in over its first frames, speeds up toward maxSpeed, wanders sideways and fades.
	 */
	public class PathObj {
		private Bitmap bitmap;
		private Paint paint;
		private Rect rect;
		private Rect rect2;
		private float speed;
		private float acceleration = 0.5f;
		private int maxSpeed = 3;
		private int bitmapHeight;
		private float swingSpeed;
		private int centerX = 0;
		private int minX;
		private int maxX;
		private int minY;
		private int startY = 0;
		private float currentY;
		private float currentX;

		private int halfWidth;
		private int swingInterval;
		private int idleCounter;
		private int scaleFrames = 16;
		private int alpha = 255;
		private int alphaStep = 2;
		private int frameCount;
		public PathObj(int areaWidth, int distance, Bitmap bitmap) {
			this.bitmap = bitmap;
			int w = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			halfWidth = w/2;
			// The strip starts at screenWidth - sideMargin. The object starts at the middle of
			// areaWidth plus spacing, and its x is kept half a bitmap inside either strip edge.
			centerX = areaWidth / 2 + (screenWidth - sideMargin) + spacing;
			startY = distance;
			minY = bottomLimit;

			minX = halfWidth + (screenWidth - sideMargin);
			maxX = areaWidth - halfWidth + (screenWidth - sideMargin);

			// Initial swing is -1..2 px per frame and may be 0; after 30..59 frames a new swing in
			// (-1, 1] is picked.
			swingSpeed = 2 - random.nextInt(4);
			swingInterval = random.nextInt(30) + 30;
			currentY = startY;
			currentX = centerX;
			rect = new Rect(0, 0, w, bitmapHeight);
			rect2 = new Rect(0, 0, halfWidth, bitmapHeight/2);
			paint = new Paint();
			paint.setAntiAlias(true);
			// Starting speed in [0, 1) grows by 0.5 per frame until it reaches maxSpeed (2); for
			// example 0.3 goes to 0.8, 1.3, 1.8, 2.3 and then stays at 2.3.
			speed = random.nextFloat();
			if (distance > 600) {
			} else if (distance > 500) {
				maxSpeed = 2;
				alphaStep = 2;
			} else if (distance > 350) {
				maxSpeed = 2;
				alphaStep = 2;
			} else if (distance > 300) {
				maxSpeed = 2;
				alphaStep = 2;
			} else {
				maxSpeed = 2;
				alphaStep = 2;
			}
		}
		public Bitmap getBitmap() {
			return bitmap;
		}
		public Paint getPaint() {
			return paint;
		}
		public Rect getSrcRect() {
			return rect;
		}
		public Rect updateDstRect() {

			currentY -= speed;

			if (speed < maxSpeed) {
				speed += acceleration;
			}

			// minY is bottomLimit, so the object ends before it comes within that distance of the
			// top.
			if (currentY < minY) {
				currentY = minY;
				return null;
			}

			currentX += swingSpeed;

			// A bounce only reverses direction; idleCounter keeps counting, so a new random swing
			// can follow soon after.
			if (currentX > maxX || currentX < minX) {
				swingSpeed = -swingSpeed;
			}else if (idleCounter>swingInterval) {
				swingSpeed = 1f - random.nextFloat() * 2f;
				idleCounter = 0;
			}
			idleCounter++;
			// Grows from zero size over 16 frames: frame 0 draws an empty rect, and at frame 8 the
			// rect is half the bitmap's width and height.
			if (frameCount < scaleFrames) {
				float scale = (float)frameCount/(float) scaleFrames;
				rect2.left =(int) (currentX - halfWidth*scale);
				rect2.right =(int) (currentX + halfWidth*scale);
				rect2.top = (int) (currentY-bitmapHeight*scale);
				rect2.bottom = (int) (currentY);
			}else {
				rect2.left =(int) (currentX - halfWidth);
				rect2.right =(int) (currentX + halfWidth);
				rect2.top = (int) (currentY-bitmapHeight);
				rect2.bottom = (int) (currentY);
			}
			frameCount++;
			updateAlpha();
			return rect2;
		}
		/**
		 * Same fade as the gift icon, with bitmapHeight as the cutoff.
		 */
		private int updateAlpha(){
			int current = (int) currentY;
			if (current > bitmapHeight) {
				alpha -= alphaStep;
				if (alpha < 0) {
					alpha = 0;
				}
				paint.setAlpha(alpha);
			}else if (current <= bitmapHeight){
				alpha = 0;
				paint.setAlpha(alpha);
			}
			return 0;
		}
		public int getAlpha() {
			return alpha;
		}
		public int getFrameCount(){
			return frameCount;
		}
	}

	private int size = 0;
	/**
	 * Particles of the current run; startParticleAnim, resetAnimation and drawParticles (through
	 * drawFrame) all touch it while holding this object's lock.
	 */
	private final List<Particle> activeParticles = new ArrayList<Particle>();

	/**
	 * Builds three rows of up to six particles, one per sixth of the screen width, starting above
	 * the top edge at -1, -0.3 and -0.6 times travelDistance. A first-column particle with
	 * negative vertical speed is skipped, so a run has 15 to 18 particles.
	 */
	public synchronized void startParticleAnim(Bitmap s, long duration) {
		if (particleRunning) {
			return;
		}
		particleRunning = true;
		animDuration = duration;
		float height = -travelDistance;
		int width = screenWidth;
		int w = s.getWidth();
		float particleWidth = 1f*width/6;
		// Worked example at 3 px per dp, width 1080 and a 100 px bitmap: column width 180,
		// speedInterval (180 - 30) / 100 * 1.2 = 1.8, so speedX falls in [1.44, 1.8).
		float speedInterval = (particleWidth-DisplayUtils.dpToPx(10))/w*1.2f;
		float speedIntervalMin = speedInterval*0.8f;
		float speedXInterval = DisplayUtils.dpToPx(2.5f);
		float speedYInterval = DisplayUtils.dpToPx(1.5f);
		float particleSizeMax = DisplayUtils.dpToPx(6);
		float particleSizeMin = DisplayUtils.dpToPx(5);
		for (int i = 0; i < 6; i++) {
			float speedX = (float) random.nextDouble()*speedInterval;
			if (speedX < speedIntervalMin) {
				speedX = speedIntervalMin;
			}
			// speedY lies between 1.5 dp minus 2.5 dp and 1.5 dp, so it can be negative; an exact
			// zero becomes the upper bound.
			float speedY = speedYInterval - random.nextFloat()*speedXInterval;
			if (speedY == 0) {
				speedY = speedYInterval;
			}

			float angel = random.nextFloat();
			if ((i == 0)&&(speedY<0)){
				continue;
			}
			float particleSize = (particleSizeMax - particleSizeMin)*random.nextFloat()+particleSizeMin;
			Particle particle = createParticle(s, i*particleWidth+random.nextInt(10), height-random.nextInt(10), speedX, speedY, particleSize, angel);
			activeParticles.add(particle);
		}
		height = -travelDistance*0.3f;
		for (int i = 0; i < 6; i++) {
			float speedX = (float) random.nextDouble()*speedInterval;
			if (speedX < speedIntervalMin) {
				speedX = speedIntervalMin;
			}
			float speedY = speedYInterval - random.nextFloat()*speedXInterval;
			if (speedY == 0) {
				speedY = speedYInterval;
			}
			if ((i == 0)&&(speedY<0)){
				continue;
			}
			float angel = random.nextFloat();
			float particleSize = (particleSizeMax - particleSizeMin)*random.nextFloat()+particleSizeMin;
			Particle particle = createParticle(s, i*particleWidth+random.nextInt(5), height-random.nextInt(5), speedX, speedY, particleSize, angel);
			activeParticles.add(particle);
		}
		height = -travelDistance*0.6f;
		for (int i = 0; i < 6; i++) {
			float speedX = (float) random.nextDouble()*speedInterval;
			if (speedX < speedIntervalMin) {
				speedX = speedIntervalMin;
			}
			float speedY = speedYInterval - random.nextFloat()*speedXInterval;
			if (speedY == 0) {
				speedY = speedYInterval;
			}
			if ((i == 0)&&(speedY<0)){
				continue;
			}
			float angel = random.nextFloat();
			float particleSize = (particleSizeMax - particleSizeMin)*random.nextFloat()+particleSizeMin;
			Particle particle = createParticle(s, i*particleWidth+random.nextInt(5), height-random.nextInt(5), speedX, speedY, particleSize, angel);
			activeParticles.add(particle);
		}
		Log.d("vote-anim", "start partical anim, mActiveParticles size:"+activeParticles.size()+", width:"+width+", itemWidth:"+particleWidth);
		// The start time is stamped only after the particles exist, and the loop is started so
		// they are drawn even with no gift objects queued.
		animStartTime = System.currentTimeMillis();
		ensureWorkerRunning();
	}

	/**
	 * The particle gets the screen size first, then its position, speeds, size and angle through
	 * init.
	 */
	private Particle createParticle(Bitmap s, float x, float y, float speedX, float speedY, float particleSize, float angel) {
		Particle particle = new Particle(s, screenWidth, DisplayUtils.getScreenHeight());
		particle.init(x, y, speedX, speedY, particleSize, angel);
		return particle;

	}

	/**
	 * Clears objects, refreshes the width and shows the surface; setVisibility sets praiseShow
	 * true, so it is set false again afterwards.
	 */
	public void showPraise(boolean isFullScreen) {
		clearObjects();
		setFullScreen(isFullScreen);
		VoteSurface.this.setVisibility(View.VISIBLE);
		setPraiseShow(false);
	}
	/**
	 * Leaves visibility as it is and sets praiseShow true.
	 */
	public void hidePraise(boolean isFullScreen) {
		clearObjects();
		setFullScreen(isFullScreen);
		setPraiseShow(true);
	}
}
