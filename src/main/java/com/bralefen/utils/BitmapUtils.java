package com.bralefen.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers of the app; the file-reading ones (getBitmapSize, decodeFile) live in
 * BitmapUtilsLite.
 */
public class BitmapUtils extends BitmapUtilsLite {

    /**
     * True for a bitmap that can still be drawn (not null, not recycled).
     */
    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Writes bitmap to file as PNG; false when the bitmap is unusable or the file can't be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        return save(bitmap, file, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Writes bitmap to file as JPEG at the given quality (0-100); false when the bitmap is unusable
     * or the file can't be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, int quality) {
        return save(bitmap, file, Bitmap.CompressFormat.JPEG, quality);
    }

    private static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (!isValid(bitmap) || file == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            LivingLog.error("BitmapUtils", "saveBitmap failed: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
