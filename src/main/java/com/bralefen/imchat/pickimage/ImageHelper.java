package com.bralefen.imchat.pickimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.LivingLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares picked pictures for an image message: reads their size and writes a compressed JPEG
 * copy (longest side at most MAX_SIDE) into the temp image folder.
 */
public class ImageHelper {

    /** A picture file and its size in pixels. */
    public static class ImageParam {
        public String path;
        public int width;
        public int height;
    }

    private static final String TAG = "ImageHelper";
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private static ImageHelper instance;

    private ImageHelper() {
    }

    public static synchronized ImageHelper getInstance() {
        if (instance == null) {
            instance = new ImageHelper();
        }
        return instance;
    }

    /** The picture's path and size (0 x 0 when it cannot be read). */
    public ImageParam getImageParam(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        ImageParam param = new ImageParam();
        param.path = path;
        param.width = Math.max(0, options.outWidth);
        param.height = Math.max(0, options.outHeight);
        return param;
    }

    /**
     * A compressed JPEG copy of the picture; the original's param when it cannot be read or
     * written.
     */
    public ImageParam compressImage(String path) {
        ImageParam source = getImageParam(path);
        if (source.width <= 0 || source.height <= 0) {
            return source;
        }
        int sample = 1;
        while (Math.max(source.width, source.height) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return source;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE) {
            float scale = MAX_SIDE / (float) longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = new File(DiskUtils.getTempImageDir());
        dir.mkdirs();
        File out = new File(dir, "im_" + System.currentTimeMillis() + "_" + new File(path).getName().hashCode() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } catch (IOException e) {
            LivingLog.error(TAG, "compress failed: " + e.getMessage());
            return source;
        }
        ImageParam result = new ImageParam();
        result.path = out.getAbsolutePath();
        result.width = bitmap.getWidth();
        result.height = bitmap.getHeight();
        bitmap.recycle();
        return result;
    }
}
