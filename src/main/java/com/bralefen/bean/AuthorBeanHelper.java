package com.bralefen.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bralefen.bean.equipments.EquipmentsBean;
import com.engine.imageloader.FrescoImageLoader;

/**
 * Pictures of what a user wears, for avatar views.
 */
public class AuthorBeanHelper {

    /**
     * The avatar border of the user's worn activity equipment, decoded from the image cache; null
     * when none is worn or its image is not cached yet. Reads a file: call it off the main thread.
     */
    public static Bitmap getActivityBorder(EquipmentsBean equipments) {
        if (equipments == null || equipments.activity == null || equipments.activity.border == null
                || TextUtils.isEmpty(equipments.activity.border.url)) {
            return null;
        }
        String path = FrescoImageLoader.getInstance().getCachedFilePath(equipments.activity.border.url);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
