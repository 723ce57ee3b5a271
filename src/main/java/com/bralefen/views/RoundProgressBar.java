/*
 * Draws a progress ring with its percentage. setProgress clamps the value and invalidates. onDraw
 * paints a faint full ring, then a white arc whose sweep is the value's share of 100, then the
 * number centred in the view. The stroke width and text size are scaled by screen density in the
 * constructor.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress (0 to 100) grows, the percentage in
 * its middle.
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Values outside 0..100 are held to the nearest end. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke, so the ring's outer edge stays inside the view and
        // isn't clipped.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        ringPaint.setColor(0x55FFFFFF);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.WHITE);
        // The arc starts at -90 degrees, the top; a progress of 25 sweeps 360 * 25 / 100 = 90
        // degrees, ending at the right.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, ringPaint);
        // ascent is negative, so subtracting the mean of descent and ascent puts the text's
        // vertical middle on the view's centre line.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
    }
}
