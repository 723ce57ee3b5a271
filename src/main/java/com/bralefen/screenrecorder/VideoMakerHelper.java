/*
 * Draws a centred music title onto a transparent bitmap, with the singer's name beneath it when
 * given, sized to fit the text lines. Each text is shortened with an ellipsis to the width.
 */
package com.bralefen.screenrecorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * Pictures laid over a recorded video.
 */
public class VideoMakerHelper {
    private static final float TITLE_SIZE = 32f;
    private static final float NAME_SIZE = 24f;
    private static final float LINE_GAP = 8f;

    /**
     * The music title over the singer's name, white with a dark shadow on a transparent bitmap
     * maxWidth wide; a text too long for the width ends in an ellipsis. Null without a title or
     * width.
     */
    public static Bitmap createMusicTitleBitmap(String title, String nickname, int maxWidth) {
        if (TextUtils.isEmpty(title) || maxWidth <= 0) {
            return null;
        }
        Paint titlePaint = textPaint(TITLE_SIZE);
        Paint namePaint = textPaint(NAME_SIZE);
        String line1 = fit(title, titlePaint, maxWidth);
        String line2 = TextUtils.isEmpty(nickname) ? null : fit(nickname, namePaint, maxWidth);
        Paint.FontMetrics m1 = titlePaint.getFontMetrics();
        Paint.FontMetrics m2 = namePaint.getFontMetrics();
        // Line height is descent minus ascent, ascent being negative. For example, ascent -30 and
        // descent 8 give 38.
        float h1 = m1.descent - m1.ascent;
        float h2 = line2 == null ? 0 : LINE_GAP + m2.descent - m2.ascent;
        // The height is rounded up so the last line is not cut. For example, a 38 title plus the 8
        // gap and a 28 name line gives 74.
        Bitmap bitmap = Bitmap.createBitmap(maxWidth, (int) Math.ceil(h1 + h2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A baseline at -ascent puts the glyph tops at y 0. The x is the middle because the paints
        // align text to the centre.
        canvas.drawText(line1, maxWidth / 2f, -m1.ascent, titlePaint);
        if (line2 != null) {
            canvas.drawText(line2, maxWidth / 2f, h1 + LINE_GAP - m2.ascent, namePaint);
        }
        return bitmap;
    }

    private static Paint textPaint(float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(2f, 1f, 1f, 0x80000000);
        return paint;
    }

    private static String fit(String text, Paint paint, int maxWidth) {
        if (paint.measureText(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "…";
        int end = text.length();
        // Drops one char at a time until the prefix plus the ellipsis fits. If nothing fits, end
        // reaches 0 and only the ellipsis is returned.
        while (end > 0 && paint.measureText(text, 0, end) + paint.measureText(ellipsis) > maxWidth) {
            end--;
        }
        return text.substring(0, end) + ellipsis;
    }
}
