/*
 * Keeps up to mMax framebuffers of one size, each with its own RGBA texture as colour attachment
 * 0. init frees any earlier set and makes a new one. attach saves the current framebuffer binding
 * and binds one of the set, and detach rebinds the saved one. attach and detach must therefore be
 * paired and not nested.
 */
package com.alberen.utils;

import android.opengl.GLES20;

import com.nativecore.utils.LogDebug;

/**
 * A few offscreen framebuffers of one size, each with an RGBA texture. attach draws into one,
 * detach goes back to the framebuffer bound before.
 */
public class FBOCtrl {
    private static final String TAG = "FBOCtrl";

    private final int mMax;
    private int[] mFrameBuffers;
    private int[] mTextures;
    /**
     * A single slot: a second attach before detach overwrites it, so detach then returns to the
     * first attached framebuffer.
     */
    private int mPrevious;

    public FBOCtrl(int max) {
        mMax = max;
    }

    /** Makes count framebuffers of width x height; 0, or -1. */
    public int init(int count, int width, int height) {
        // count must lie in 1..mMax. For example, FBOCtrl(1) rejects init(2, ...).
        if (count <= 0 || count > mMax || width <= 0 || height <= 0) {
            LogDebug.e(TAG, "init error count " + count + " " + width + "x" + height);
            return -1;
        }
        // Any earlier set is freed first, so calling init again resizes.
        release();
        mFrameBuffers = new int[count];
        mTextures = new int[count];
        GLES20.glGenFramebuffers(count, mFrameBuffers, 0);
        GLES20.glGenTextures(count, mTextures, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
            // Null data allocates width x height storage without filling it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Attaches the texture as the framebuffer's colour attachment 0.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mTextures[i], 0);
        }
        // Leaves texture 0 and framebuffer 0 bound, not whatever was bound before init.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return 0;
    }

    /** Draws from now on into framebuffer index; returns its texture, or -1. */
    public int attach(int index) {
        if (mFrameBuffers == null || index < 0 || index >= mFrameBuffers.length) {
            return -1;
        }
        int[] current = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, current, 0);
        mPrevious = current[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[index]);
        return mTextures[index];
    }

    public void detach() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mPrevious);
    }

    public int get_tex_id(int index) {
        return mTextures != null && index >= 0 && index < mTextures.length ? mTextures[index] : -1;
    }

    public int get_frame_buffer(int index) {
        return mFrameBuffers != null && index >= 0 && index < mFrameBuffers.length ? mFrameBuffers[index] : -1;
    }

    /**
     * Once both arrays are null, further calls do nothing.
     */
    public void release() {
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
        if (mTextures != null) {
            GLES20.glDeleteTextures(mTextures.length, mTextures, 0);
            mTextures = null;
        }
    }
}
