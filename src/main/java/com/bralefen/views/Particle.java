package com.bralefen.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One particle of VoteSurface's full-screen animation: the shared bitmap drawn at a given size and
 * turn, moving by a fixed step each frame until it has left the screen.
 */
public class Particle {

	private Bitmap bitmap;
	private final int screenWidth;
	private final int screenHeight;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private float x;
	private float y;
	private float speedX;
	private float speedY;
	private float size;
	private float degrees;

	public Particle(Bitmap bitmap, int screenWidth, int screenHeight) {
		this.bitmap = bitmap;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/**
	 * @param x      left edge in px
	 * @param y      top edge in px; may start above the screen
	 * @param speedX px moved right per frame
	 * @param speedY px moved down per frame (negative moves up)
	 * @param size   edge length drawn, in px
	 * @param angle  turn of the bitmap as a fraction of a full turn, 0..1
	 */
	public void init(float x, float y, float speedX, float speedY, float size, float angle) {
		this.x = x;
		this.y = y;
		this.speedX = speedX;
		this.speedY = speedY;
		this.size = size;
		this.degrees = angle * 360f;
	}

	/**
	 * Alive while it can still cross the screen: not yet past its right or bottom edge, and not
	 * more than a screen height above the top.
	 */
	public boolean isAlive() {
		return bitmap != null && !bitmap.isRecycled()
				&& x < screenWidth && y < screenHeight && y > -screenHeight;
	}

	/** Draws the particle at its place, then moves it one step. */
	public void draw(Canvas canvas) {
		if (!isAlive() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return;
		}
		matrix.reset();
		matrix.postScale(size / bitmap.getWidth(), size / bitmap.getHeight());
		matrix.postRotate(degrees, size / 2, size / 2);
		matrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, matrix, paint);
		x += speedX;
		y += speedY;
	}

	/** Drops the bitmap (shared with the other particles, so it is not recycled here). */
	public void release() {
		bitmap = null;
	}
}
