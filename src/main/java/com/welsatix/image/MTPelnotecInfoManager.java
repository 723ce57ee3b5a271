package com.welsatix.image;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a segmentation background and which one shows now: they follow each other every
 * frameDuration milliseconds, over and over, or once, ending on the last, when repeatOnce is set.
 */
public class MTPelnotecInfoManager {
    private final List<String> mImages = new ArrayList<String>();
    private final MTPelnotecInfoBean.MTBasicPelnotecConfigBean mConfig;
    private final boolean mRepeatOnce;
    private long mStart = -1;

    MTPelnotecInfoManager(List<String> images, MTPelnotecInfoBean.MTBasicPelnotecConfigBean config, boolean repeatOnce) {
        mImages.addAll(images);
        mConfig = config;
        mRepeatOnce = repeatOnce;
    }

    public MTPelnotecInfoBean.MTBasicPelnotecConfigBean getBasicPelnotecConfigBean() {
        return mConfig;
    }

    public List<String> getImageUrl() {
        return mImages;
    }

    /** The picture for now; null without pictures. */
    public String getPropertyImageUrl() {
        if (mImages.isEmpty()) {
            return null;
        }
        long now = SystemClock.uptimeMillis();
        if (mStart < 0) {
            mStart = now;
        }
        int duration = Math.max(1, mConfig.frameDuration);
        long frame = (now - mStart) / duration;
        return mImages.get((int) (mRepeatOnce ? Math.min(frame, mImages.size() - 1) : frame % mImages.size()));
    }
}
