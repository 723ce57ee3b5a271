/*
 * Reports through the callback in order: onStart, then either onFailure (the info bitmap is
 * invalid or saving fails) or onImageReady with the saved file's absolute path and a null info id.
 * The callback may be null, in which case the image is still made and saved. The composed bitmap
 * is recycled once it is saved, so only the file outlives the call.
 */
package com.bralefen.districtrank.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bralefen.districtrank.view.LiveHostRankView;
import com.bralefen.utils.BitmapUtils;

import java.io.File;

/**
 * Makes the district rank share image: the host's avatar (when it is a local file) above the
 * host info picture, written as a PNG in the app's cache dir.
 */
public class DistrictRankUtil {

    public static void createShareImage(Context context, String avatar, Bitmap info, LiveHostRankView.LiveHostRankCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        if (!BitmapUtils.isValid(info)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        Bitmap avatarBitmap = null;
        if (!TextUtils.isEmpty(avatar) && new File(avatar).isFile()) {
            avatarBitmap = BitmapFactory.decodeFile(avatar);
        }
        // The avatar square is a quarter of the info width, or 0 when there is no avatar, and the
        // canvas grows by that much. For example, an 800x600 info gives a 200px avatar and an
        // 800x800 image.
        int avatarSize = avatarBitmap == null ? 0 : info.getWidth() / 4;
        Bitmap image = Bitmap.createBitmap(info.getWidth(), info.getHeight() + avatarSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        if (avatarBitmap != null) {
            // Centres the avatar: (800 - 200) / 2 = 300, so it spans 300..500. The avatar is
            // scaled into that square whatever its own size.
            int left = (info.getWidth() - avatarSize) / 2;
            canvas.drawBitmap(avatarBitmap, null, new Rect(left, 0, left + avatarSize, avatarSize), null);
        }
        // The info goes just below the avatar band, or at the top when there is no avatar.
        canvas.drawBitmap(info, 0, avatarSize, null);
        // The file name is fixed, so each call overwrites the previous share image.
        File file = new File(context.getCacheDir(), "district_rank_share.png");
        boolean saved = BitmapUtils.saveBitmap(image, file);
        image.recycle();
        if (callback != null) {
            if (saved) {
                callback.onImageReady(file.getAbsolutePath(), null);
            } else {
                callback.onFailure();
            }
        }
    }
}
