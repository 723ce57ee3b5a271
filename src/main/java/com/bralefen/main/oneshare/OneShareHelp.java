package com.bralefen.main.oneshare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import com.bralefen.utils.LivingLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap steps of the share card: capture a view, fit the card into the background, draw the two
 * together and save the result as a JPEG.
 */
public class OneShareHelp {
    private static final String TAG = "OneShareHelp";

    /**
     * The view as drawn now, at its laid-out size; null when it has no size yet.
     */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * content scaled (keeping its ratio) to fit inside frame; content itself when there is no frame.
     */
    public static Bitmap resizeToFit(Bitmap frame, Bitmap content) {
        if (content == null || frame == null) {
            return content;
        }
        float scale = Math.min((float) frame.getWidth() / content.getWidth(), (float) frame.getHeight() / content.getHeight());
        int width = Math.max(1, Math.round(content.getWidth() * scale));
        int height = Math.max(1, Math.round(content.getHeight() * scale));
        return Bitmap.createScaledBitmap(content, width, height, true);
    }

    /**
     * A copy of background with foreground drawn at its centre.
     */
    public static Bitmap mergeBitmaps(Bitmap background, Bitmap foreground) {
        if (background == null) {
            return foreground;
        }
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        if (foreground != null) {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(foreground, (result.getWidth() - foreground.getWidth()) / 2f,
                    (result.getHeight() - foreground.getHeight()) / 2f, null);
        }
        return result;
    }

    /**
     * Writes bitmap to path as a JPEG (creating the folder); false when nothing was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LivingLog.error(TAG, "save failed: " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
