package com.bralefen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * Bitmaps made from text for the recorded video, and image files read from disk.
 */
public class BitmapUtilsLite {
    private static final float LYRICS_SIZE = 30f;
    private static final float LINE_GAP = 6f;

    /**
     * The lyrics line under the line above it (overline, smaller and dimmer), centred, white with a
     * dark shadow, on a transparent bitmap width pixels wide. Null without lyrics or width.
     */
    public static Bitmap createLyricsBitmap(String lyrics, String overline, int width) {
        if (TextUtils.isEmpty(lyrics) || width <= 0) {
            return null;
        }
        Paint main = paint(LYRICS_SIZE, Color.WHITE);
        Paint upper = paint(LYRICS_SIZE * 0.8f, 0xCCFFFFFF);
        Paint.FontMetrics mm = main.getFontMetrics();
        Paint.FontMetrics um = upper.getFontMetrics();
        boolean hasUpper = !TextUtils.isEmpty(overline);
        float upperHeight = hasUpper ? um.descent - um.ascent + LINE_GAP : 0f;
        float height = upperHeight + mm.descent - mm.ascent;
        Bitmap bitmap = Bitmap.createBitmap(width, (int) Math.ceil(height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (hasUpper) {
            canvas.drawText(fit(overline, upper, width), width / 2f, -um.ascent, upper);
        }
        canvas.drawText(fit(lyrics, main, width), width / 2f, upperHeight - mm.ascent, main);
        return bitmap;
    }

    /** Width and height of an image in pixels. */
    public static class BitmapWH {
        public int width;
        public int height;
    }

    /**
     * The image file's size read from its header without decoding the pixels; 0 x 0 when the file
     * is missing or not an image.
     */
    public static BitmapWH getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        BitmapWH wh = new BitmapWH();
        wh.width = Math.max(options.outWidth, 0);
        wh.height = Math.max(options.outHeight, 0);
        return wh;
    }

    /**
     * The decoded image file, or null when it is missing, not an image or too large for memory.
     */
    public static Bitmap decodeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            LivingLog.error("BitmapUtilsLite", "decodeFile out of memory: " + path);
            return null;
        }
    }

    private static Paint paint(float size, int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextSize(size);
        p.setTextAlign(Paint.Align.CENTER);
        p.setShadowLayer(2f, 1f, 1f, 0x80000000);
        return p;
    }

    private static String fit(String text, Paint paint, int width) {
        if (paint.measureText(text) <= width) {
            return text;
        }
        int end = text.length();
        while (end > 0 && paint.measureText(text, 0, end) + paint.measureText("…") > width) {
            end--;
        }
        return text.substring(0, end) + "…";
    }
}
