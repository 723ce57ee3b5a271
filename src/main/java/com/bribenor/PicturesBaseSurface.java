/*
 * Shows a sequence of still pictures on a SurfaceTexture at a fixed frame rate. init registers a
 * texture listener with the base class and creates a decode thread, which startDecodeThread then
 * sizes and starts on the work thread. The thread's timer raises a request flag each period. Each
 * request pulls the next path from getNextPictureUrl, decodes it and draws it onto a Surface built
 * over the texture. startDecodeThread and the texture listener hand that Surface to the thread,
 * and release stops the thread before tearing down the base.
 */
package com.bribenor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.nativecore.utils.LogDebug;
import com.utils.timer.BaseTimer;
import com.utils.timer.BaseTimerTask;

public abstract class PicturesBaseSurface extends SurfaceTextureBaseSurface {

	private static final String TAG = "BaseRender.PicturesBaseSurface";

	public interface PicturesBaseSurfaceListener {
		/**
		 * Called on the decode thread; EOF comes with PICTURES_ERROR_CODE_OK and a failed decode
		 * with PICTURES_ERROR_CODE_DECODE_ERROR.
		 */
		public void onPicturesStateChanged(PicturesBaseSurface surface, int state, int error_code); // state = PICTURES_STATE_EOF | PICTURES_STATE_ERROR
	}

	public static final int PICTURES_STATE_EOF = 0;
	public static final int PICTURES_STATE_ERROR = -1;

	public static final int PICTURES_ERROR_CODE_OK = 0;
	public static final int PICTURES_ERROR_CODE_INIT_ERROR = -1;
	public static final int PICTURES_ERROR_CODE_FILE_NOT_EXIST = -101;
	public static final int PICTURES_ERROR_CODE_BAT_CONFIG = -102;
	public static final int PICTURES_ERROR_CODE_DECODE_ERROR = -103;

	private DecodeThread mDecodeThread = null; // should bitmapDecode in worker thread
	private PicturesBaseSurfaceListener mListener;

	/**
	 * Zero until startDecodeThread succeeds; a positive value marks the thread as started and sets
	 * the timer period.
	 */
	private int mFrameRate;

	/**
	 * Reset by init and set after the first EOF callback, so EOF is reported at most once per
	 * init.
	 */
	private boolean mHasReportedEof;

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	public PicturesBaseSurface() {
	}

	/**
	 * Returns -1 for a null listener or a failed base init, leaving this class's fields unchanged;
	 * the decode thread is only constructed here and runs only after startDecodeThread.
	 */
	public int init(PicturesBaseSurfaceListener listener) {
		if (listener == null) {

			LogDebug.e(TAG, "init() error! (listener == null)");
			return -1;
		}

		if (super.init(null, mSurfaceTextureListener) < 0) {

			return -1;
		}
		mListener = listener;
		mHasReportedEof = false;

		mFrameRate = 0;

		mDecodeThread = new DecodeThread();
		return 0;
	}

	/**
	 * Off the work thread it logs and does nothing. DecodeThread.release blocks until the loop has
	 * exited, so no draw or callback overlaps clearing the listener and the base release.
	 */
	public void release() {
		if (getWorkThread() != Thread.currentThread()) {

			LogDebug.e(TAG, "release() error! (getWorkThread() != Thread.currentThread())");
			return;
		}

		if (mDecodeThread != null) {
			mDecodeThread.release();
			mDecodeThread = null;
		}

		mListener = null;

		super.release();
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	protected int startDecodeThread(int surfaceWidth, int surfaceHeight, int frameRate) {
		// Returns -1 off the work thread, for a non-positive size or rate, after release, or on a
		// second call, since mFrameRate is set only here.
		if (getWorkThread() != Thread.currentThread()) {

			LogDebug.e(TAG, "startDecodeThread() error! (getWorkThread() != Thread.currentThread())");
			return -1;
		}

		if (surfaceWidth <= 0 || surfaceHeight <= 0 || frameRate <= 0) {

			LogDebug.e(TAG, "startDecodeThread() error! surfaceWidth = " + surfaceWidth + ", surfaceHeight = " + surfaceHeight + "frameRate = " + frameRate);
			return -1;
		}

		if (mDecodeThread == null || mFrameRate > 0) {

			LogDebug.e(TAG, "startDecodeThread() error! mDecodeThread = " + mDecodeThread + ", mFrameRate = " + mFrameRate);
			return -1;
		}

		setSurfaceSize(surfaceWidth, surfaceHeight);

		// Set before start so the new thread reads it for its timer period.
		mFrameRate = frameRate;

		// A texture that already exists is set up here; one created later is handled by
		// onSurfaceTextureCreated with the size stored by setSurfaceSize.
		if (mSurfaceTexture != null) {

			mSurfaceTexture.setDefaultBufferSize(surfaceWidth, surfaceHeight);

			mDecodeThread.setSurface(mSurfaceTexture);
		}
		mDecodeThread.start();
		return 0;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	protected abstract String getNextPictureUrl();

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	class DecodeThread extends Thread {		

		/**
		 * Guarded by this thread's monitor, which setSurface and the drawing step both hold, so
		 * the Surface is not swapped or released mid-draw.
		 */
		private Surface mSurface;

		private boolean mShouldExit;
		/**
		 * True until start, so release on a thread that never started returns at once instead of
		 * waiting.
		 */
		private boolean mExited = true;

		/**
		 * Set by the timer task and cleared by guardedRun; ticks arriving while a picture is being
		 * drawn merge into one request.
		 */
		private boolean mRequestDecode;

		private BaseTimer mDecodeBaseTimer;

		public DecodeThread() {			
		}

		public void release() {
			synchronized (this) {
				mShouldExit = true;
				notifyAll();
				while (!mExited) {
					try {
						wait();
					} catch (InterruptedException ex) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		public synchronized void setSurface(SurfaceTexture surfaceTexture) {
			if (surfaceTexture != null) {
				if (mSurface != null) {
					mSurface.release();
				}
				mSurface = new Surface(surfaceTexture);
			} else {
				if (mSurface != null) {
					mSurface.release();
					mSurface = null;
				}
			}
		}

		/**
		 * mExited is cleared under the lock before the thread starts, so a release after start
		 * waits for run to finish.
		 */
		public synchronized void start() {
			mExited = false;
			super.start();
		}

		@Override
		public void run() {
			try {
				mDecodeBaseTimer = new BaseTimer();
				// Fires at once and then every 1000 / mFrameRate ms with integer division, e.g. 30
				// gives 33 ms.
				mDecodeBaseTimer.schedule(new BaseTimerTask() {
					public void run() {
						synchronized (mDecodeThread) {
							mRequestDecode = true;
							mDecodeThread.notifyAll();
						}
					}
				}, 0, 1000 / mFrameRate);				

				guardedRun();
			} catch (InterruptedException e) {
				// fall thru and exit normally
			} finally {				

				// Runs however the loop ends (exit request, EOF or exception): the timer stops and
				// the Surface is released before waiters are woken.
				if (mDecodeBaseTimer != null) {
					mDecodeBaseTimer.release();
					mDecodeBaseTimer = null;
				}

				synchronized (this) {					
					if (mSurface != null) {
						mSurface.release();
						mSurface = null;
					}
					mExited = true;
					notifyAll();
				}
			}
		}

		private void guardedRun() throws InterruptedException {

			Paint paint = new Paint();
			// SRC copies the bitmap's pixels, alpha included, instead of blending them with the
			// previous picture.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			try {
				while (true) {					
					synchronized (this) {
						while (true) {

							// Exit is checked before a pending request, so a queued tick cannot
							// delay release.
							if (mShouldExit) {
								return;
							}

							if (mRequestDecode) {

								mRequestDecode = false;
								break;
							}
							wait();
						}
					}

					// Called outside the lock, so a slow subclass does not block setSurface or
					// release.
					String picture_url = getNextPictureUrl();
					if (picture_url == null) {

						if (mListener != null && !mHasReportedEof) {

							mListener.onPicturesStateChanged(PicturesBaseSurface.this, PICTURES_STATE_EOF, PICTURES_ERROR_CODE_OK);
							mHasReportedEof = true;
						}
						break;
					} else {

						Bitmap bitmap = BitmapFactory.decodeFile(picture_url);
						if (bitmap == null) {

							LogDebug.e(TAG, "guardedRun() error! (BitmapFactory.decodeFile(" + picture_url + ") == null)");

							if (mListener != null) {

								mListener.onPicturesStateChanged(PicturesBaseSurface.this, PICTURES_STATE_ERROR, PICTURES_ERROR_CODE_DECODE_ERROR);
							}
							// A failed decode is reported and the loop waits for the next tick
							// rather than stopping.
							continue;
						}

						synchronized (this) {

							if (mSurface != null) {

								Canvas canvas = mSurface.lockCanvas(null);
								// Drawn unscaled from the top-left corner, whatever the buffer
								// size set in startDecodeThread.
								canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
								mSurface.unlockCanvasAndPost(canvas);
							}
						}
						bitmap.recycle();
					}
				}
			} finally {				
			}
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
	private SurfaceTextureListener mSurfaceTextureListener = new SurfaceTextureListener() {

		@Override
		public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {			

			// Covers a texture that arrives after init, sizing its buffer from the stored surface
			// size.
			if (mDecodeThread != null) {

				surfaceTexture.setDefaultBufferSize(getSurfaceWidth(), getSurfaceHeight());
				mDecodeThread.setSurface(surfaceTexture);
			}			
		}

		@Override
		public void onSurfaceTextureUpdating(SurfaceTexture surfaceTexture) {
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {			

			if (mDecodeThread != null) {
				// Only drops the Surface; the thread keeps running and skips drawing until a new
				// texture is created.
				mDecodeThread.setSurface(null);
			}
			return true;
		}

		@Override
		public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		}
	};
}
