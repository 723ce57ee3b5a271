package com.bribenor;

import com.nativecore.utils.LogDebug;
import com.welsatix.image.MTGiftInfoManager;

/**
 * Plays a PNG gift: the frames listed by the gift folder's config (config2.ini or config.ini), at
 * the config's image size and the frame rate its durations give, repeated the given number of
 * times (0: without end). EOF reaches the listener after the last frame.
 */
public class PNGListBaseSurface extends PicturesBaseSurface {
    private static final String TAG = "BaseRender.PNGListBaseSurface";
    private static final int DEFAULT_FRAME_RATE = 25;

    private MTGiftInfoManager mGiftInfoManager;

    /**
     * 0 when playback started; PICTURES_ERROR_CODE_INIT_ERROR, or PICTURES_ERROR_CODE_BAT_CONFIG
     * for a folder whose config cannot be read or lists no frames.
     */
    public int init(String folder, int repeatTimes, PicturesBaseSurfaceListener listener) {
        if (super.init(listener) < 0) {
            return PICTURES_ERROR_CODE_INIT_ERROR;
        }
        mGiftInfoManager = new MTGiftInfoManager();
        int ret = mGiftInfoManager.initWithLocalConfig(folder);
        if (ret != 0 || mGiftInfoManager.getGiftImageNum() <= 0) {
            LogDebug.e(TAG, "init() error! initWithLocalConfig(" + folder + ") = " + ret);
            return PICTURES_ERROR_CODE_BAT_CONFIG;
        }
        mGiftInfoManager.setRepeatTimes(repeatTimes);
        int frameDuration = mGiftInfoManager.getImageDurationInMS();
        int frameRate = frameDuration > 0 ? Math.max(1, 1000 / frameDuration) : DEFAULT_FRAME_RATE;
        if (startDecodeThread(mGiftInfoManager.getGiftImageWidth(0), mGiftInfoManager.getGiftImageHeight(0), frameRate) < 0) {
            return PICTURES_ERROR_CODE_INIT_ERROR;
        }
        return 0;
    }

    @Override
    protected String getNextPictureUrl() {
        MTGiftInfoManager manager = mGiftInfoManager;
        return manager != null ? manager.getNextImageUrl() : null;
    }

    @Override
    public void release() {
        if (getWorkThread() != Thread.currentThread()) {
            return;
        }
        // The decode thread is stopped by super.release() before the frame list goes.
        MTGiftInfoManager manager = mGiftInfoManager;
        super.release();
        mGiftInfoManager = null;
        if (manager != null) {
            manager.release();
        }
    }
}
