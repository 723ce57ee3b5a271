package com.bralefen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Bitmap decoding that keeps memory low: subsampled RGB_565 decodes for previews.
 */
public class LowMemoryBitmapUtils {

    /**
     * The image at path decoded at 1/sampleSize of its size (sampleSize below 1 counts as 1); null
     * when the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int sampleSize) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            LivingLog.error("LowMemoryBitmapUtils", "decode out of memory: " + path);
            return null;
        }
    }
}
