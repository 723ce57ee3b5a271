/*
 * Draws a translucent black filled pie over the view's bounds. The setters clamp their input and
 * call invalidate, so every change is redrawn.
 */
package com.bralefen.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring over a backpack item in cool-down: the swept part is the share of max not yet cooled.
 */
public class BackpackProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public BackpackProgressBar(Context context) {
        this(context, null);
    }

    public BackpackProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x99, 0, 0, 0));
        paint.setStyle(Paint.Style.FILL);
    }

    public void setMax(int max) {
        // A max of 0 or less becomes 1, so onDraw never divides by zero.
        this.max = max > 0 ? max : 1;
        invalidate();
    }

    public void setProgress(int progress) {
        // Progress is clamped to the range 0..max. The swept angle therefore stays between 0 and
        // 360 degrees.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        oval.set(0, 0, getWidth(), getHeight());
        // Example: with max 100 and progress 25, left is 270 degrees and the start angle is -90 +
        // 90 = 0. The pie sweeps clockwise from three o'clock and ends at twelve. It shrinks
        // toward twelve o'clock as progress grows.
        float left = 360f * (max - progress) / max;
        canvas.drawArc(oval, -90f + (360f - left), left, true, paint);
    }
}
