package com.bribenor;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of pictures (a sticker's frames) at a frame rate, over and over, or the given
 * number of times (0: without end).
 */
public class WallpaperBaseSurface extends PicturesBaseSurface {
    private final List<String> mPictures = new ArrayList<String>();
    private int mRepeatTimes;
    private int mIndex;
    private int mPass;

    /** 0 when playback started, -1 for an empty list, a bad size or rate, or a failed init. */
    public int init(List<String> pictures, int width, int height, int frameRate, int repeatTimes,
                    PicturesBaseSurfaceListener listener) {
        if (pictures == null || pictures.isEmpty()) {
            return -1;
        }
        if (super.init(listener) < 0) {
            return -1;
        }
        synchronized (mPictures) {
            mPictures.clear();
            mPictures.addAll(pictures);
            mIndex = 0;
            mPass = 0;
        }
        mRepeatTimes = repeatTimes > 0 ? repeatTimes : 0;
        return startDecodeThread(width, height, frameRate);
    }

    @Override
    protected String getNextPictureUrl() {
        synchronized (mPictures) {
            if (mPictures.isEmpty()) {
                return null;
            }
            if (mIndex >= mPictures.size()) {
                mPass++;
                if (mRepeatTimes != 0 && mPass >= mRepeatTimes) {
                    return null;
                }
                mIndex = 0;
            }
            return mPictures.get(mIndex++);
        }
    }
}
