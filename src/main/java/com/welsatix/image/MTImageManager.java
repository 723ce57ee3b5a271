/*
 * Scans a folder for .png and .jpg files, sorts them and wraps their absolute paths in an
 * MTPelnotecInfoManager with the default config. Each failure goes through fail, which logs, tells
 * the listener and returns the negative code. The previous manager is dropped before the scan, so
 * after a failed call getPelnotecManager returns null; release drops both the manager and the
 * listener.
 */
package com.welsatix.image;

import com.welsatix.utils.MTFileUtils;
import com.welsatix.utils.MTLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a segmentation background folder: its pictures (png and jpg, in name order) become the
 * list MTPelnotecInfoManager plays.
 */
public class MTImageManager {
    private static final String TAG = "MTImageManager";

    public interface ImageManagerListener {
        void onError(int error, String message);
    }

    private ImageManagerListener mListener;
    private MTPelnotecInfoManager mPelnotecManager;

    public void setImageManagerListener(ImageManagerListener listener) {
        mListener = listener;
    }

    /**
     * 0 when the folder holds pictures; -23 for a missing folder, -21 for one without pictures
     * (also told to the listener).
     */
    public int initWithPelnotecInfo(String folder, boolean repeatOnce) {
        mPelnotecManager = null;
        if (!MTFileUtils.isPathExists(folder)) {
            return fail(-23, "folder not found: " + folder);
        }
        File[] files = new File(folder).listFiles();
        List<String> images = new ArrayList<String>();
        // listFiles gives null when the path is not a directory or cannot be read; that case ends
        // in -21.
        if (files != null) {
            // File sorts by pathname as text, so "10.png" comes before "2.png".
            Arrays.sort(files);
            for (File f : files) {
                // Lower-cased so ".PNG" and ".Jpg" count; ".jpeg" does not.
                String name = f.getName().toLowerCase();
                if (f.isFile() && (name.endsWith(".png") || name.endsWith(".jpg"))) {
                    images.add(f.getAbsolutePath());
                }
            }
        }
        if (images.isEmpty()) {
            return fail(-21, "no pictures in " + folder);
        }
        mPelnotecManager = new MTPelnotecInfoManager(images, new MTPelnotecInfoBean.MTBasicPelnotecConfigBean(), repeatOnce);
        return 0;
    }

    private int fail(int code, String message) {
        MTLog.e(TAG, message);
        if (mListener != null) {
            mListener.onError(code, message);
        }
        return code;
    }

    public MTPelnotecInfoManager getPelnotecManager() {
        return mPelnotecManager;
    }

    public void release() {
        mPelnotecManager = null;
        mListener = null;
    }
}
