package com.bralefen.live.view.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

/**
 * A sticker placed on the live picture: its resources (config), where it sits in view pixels, and
 * its kind; a text sticker (type 1) also carries the text that capture draws.
 */
public class Sticker {
    public static final int TYPE_PICTURE = 0;
    public static final int TYPE_TEXT = 1;

    private final StickerConfig config;
    private final RectF rect;
    private final int type;
    private String text;

    public Sticker(StickerConfig config, RectF rect, int type, String text) {
        this.config = config;
        this.rect = rect;
        this.type = type;
        this.text = text;
    }

    public StickerConfig getConfig() {
        return config;
    }

    public RectF getRect() {
        return rect;
    }

    public int getType() {
        return type;
    }

    /**
     * The sticker's text drawn white and centred on a transparent bitmap of the sticker's size;
     * null for a sticker without text or size.
     */
    public Bitmap capture() {
        if (rect == null || TextUtils.isEmpty(text)) {
            return null;
        }
        int width = (int) rect.width();
        int height = (int) rect.height();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(height * 0.5f);
        float y = height / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, width / 2f, y, paint);
        return bitmap;
    }
}
