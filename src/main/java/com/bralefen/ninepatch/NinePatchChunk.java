package com.bralefen.ninepatch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a stretchable drawable from a bitmap read from a file: a bitmap that already carries a
 * compiled nine-patch chunk, or a raw ".9.png" whose 1-pixel border marks the stretchable parts
 * (top and left) and the content padding (bottom and right) in opaque black. Any other bitmap is
 * drawn as it is.
 */
public final class NinePatchChunk {
    private static final int NO_COLOR = 0x00000001;

    private NinePatchChunk() {
    }

    /**
     * The drawable for bitmap; srcName is the name the drawable reports (may be null).
     */
    public static Drawable create(Context context, Bitmap bitmap, String srcName) {
        Resources res = context.getResources();
        byte[] compiled = bitmap.getNinePatchChunk();
        if (compiled != null && NinePatch.isNinePatchChunk(compiled)) {
            return new NinePatchDrawable(res, bitmap, compiled, new Rect(), srcName);
        }
        if (!isRawNinePatch(bitmap)) {
            return new BitmapDrawable(res, bitmap);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        List<Div> xDivs = blackRuns(bitmap, true, 0);
        List<Div> yDivs = blackRuns(bitmap, false, 0);
        List<Div> xPadding = blackRuns(bitmap, true, height - 1);
        List<Div> yPadding = blackRuns(bitmap, false, width - 1);
        int contentWidth = width - 2;
        int contentHeight = height - 2;
        Rect padding = new Rect();
        if (!xPadding.isEmpty()) {
            padding.left = xPadding.get(0).start;
            padding.right = contentWidth - xPadding.get(xPadding.size() - 1).stop;
        }
        if (!yPadding.isEmpty()) {
            padding.top = yPadding.get(0).start;
            padding.bottom = contentHeight - yPadding.get(yPadding.size() - 1).stop;
        }
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, contentWidth, contentHeight);
        byte[] chunk = serialize(xDivs, yDivs, padding);
        return new NinePatchDrawable(res, content, chunk, padding, srcName);
    }

    /**
     * A raw nine-patch has transparent corners, a border of only transparent or opaque black
     * pixels, and at least one black pixel on the top and on the left edge.
     */
    private static boolean isRawNinePatch(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width < 3 || height < 3) {
            return false;
        }
        if (bitmap.getPixel(0, 0) != Color.TRANSPARENT || bitmap.getPixel(width - 1, 0) != Color.TRANSPARENT
                || bitmap.getPixel(0, height - 1) != Color.TRANSPARENT
                || bitmap.getPixel(width - 1, height - 1) != Color.TRANSPARENT) {
            return false;
        }
        for (int x = 1; x < width - 1; x++) {
            if (!isBorderPixel(bitmap.getPixel(x, 0)) || !isBorderPixel(bitmap.getPixel(x, height - 1))) {
                return false;
            }
        }
        for (int y = 1; y < height - 1; y++) {
            if (!isBorderPixel(bitmap.getPixel(0, y)) || !isBorderPixel(bitmap.getPixel(width - 1, y))) {
                return false;
            }
        }
        return !blackRuns(bitmap, true, 0).isEmpty() && !blackRuns(bitmap, false, 0).isEmpty();
    }

    private static boolean isBorderPixel(int pixel) {
        return pixel == Color.TRANSPARENT || pixel == Color.BLACK;
    }

    /**
     * Runs of black pixels along a border row (horizontal, at y = line) or column (at x = line),
     * in content coordinates (the border pixel left out); stop is exclusive.
     */
    private static List<Div> blackRuns(Bitmap bitmap, boolean horizontal, int line) {
        List<Div> runs = new ArrayList<>();
        int length = (horizontal ? bitmap.getWidth() : bitmap.getHeight()) - 2;
        int start = -1;
        for (int i = 0; i <= length; i++) {
            boolean black = i < length
                    && (horizontal ? bitmap.getPixel(i + 1, line) : bitmap.getPixel(line, i + 1)) == Color.BLACK;
            if (black && start < 0) {
                start = i;
            } else if (!black && start >= 0) {
                runs.add(new Div(start, i));
                start = -1;
            }
        }
        return runs;
    }

    /**
     * The chunk in the layout NinePatch reads: a non-zero first byte, the div and colour counts,
     * two unused offsets, the padding, an unused offset, then the x divs, y divs and one
     * "no colour" per region, all in native byte order.
     */
    private static byte[] serialize(List<Div> xDivs, List<Div> yDivs, Rect padding) {
        int numColors = (xDivs.size() * 2 + 1) * (yDivs.size() * 2 + 1);
        int size = 4 + 4 * 2 + 4 * 4 + 4 + (xDivs.size() * 2 + yDivs.size() * 2 + numColors) * 4;
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) (xDivs.size() * 2));
        buffer.put((byte) (yDivs.size() * 2));
        buffer.put((byte) numColors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (Div div : xDivs) {
            buffer.putInt(div.start);
            buffer.putInt(div.stop);
        }
        for (Div div : yDivs) {
            buffer.putInt(div.start);
            buffer.putInt(div.stop);
        }
        for (int i = 0; i < numColors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
