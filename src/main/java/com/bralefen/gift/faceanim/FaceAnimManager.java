package com.bralefen.gift.faceanim;

import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.utils.FileUtils;

/**
 * Fetches the faceU, interactive and doodle gift effects as GiftVideoManager fetches the
 * frame-sequence ones: each zip is unpacked under the faceeff folder into a folder named by its
 * version, the folder the renderer reads.
 */
public class FaceAnimManager extends GiftVideoManager {
    private static FaceAnimManager instance;

    private FaceAnimManager() {
    }

    public static synchronized FaceAnimManager getInstance() {
        if (instance == null) {
            instance = new FaceAnimManager();
        }
        return instance;
    }

    @Override
    protected String getEffectDir() {
        return FileUtils.getFaceEffDir();
    }
}
