/*
 * The size is stored first by init; then, with a current context, initGLResource makes the texture
 * and attaches it to a new framebuffer. release deletes both, after which initGLResource can make
 * them again. A non-zero framebuffer id marks that the GL objects exist, and getTextureID returns
 * 0 until the texture is made.
 */
package com.bribenor;

import android.opengl.GLES20;

import com.nativecore.utils.LogDebug;

/**
 * An offscreen framebuffer with one RGBA texture as its colour attachment.
 */
public class FramebufferCore {
    private static final String TAG = "BaseRender.FramebufferCore";

    private int mWidth;
    private int mHeight;
    private int mFramebufferID;
    /**
     * Single-element array from genTextures; null while no texture exists.
     */
    private int[] mTextures;

    /** Sets the size; -1 for an empty size. */
    public int init(int width, int height) {
        if (width <= 0 || height <= 0) {
            LogDebug.e(TAG, "init() error! width = " + width + ", height = " + height);
            return -1;
        }
        mWidth = width;
        mHeight = height;
        return 0;
    }

    /** Makes the texture and the framebuffer; needs a current EGL context. */
    public void initGLResource() {
        // A repeat call while the objects exist does nothing.
        if (mFramebufferID != 0) {
            return;
        }
        mTextures = BaseGLUtils.genTextures(1, BaseGLUtils.TextureType.TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
        // Null data allocates mWidth × mHeight RGBA pixels at 4 bytes each without filling them;
        // 1280 × 720 takes 3,686,400 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mWidth, mHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        int[] fb = new int[1];
        GLES20.glGenFramebuffers(1, fb, 0);
        mFramebufferID = fb[0];
        // The earlier binding is saved and restored so attaching the texture does not change where
        // the caller draws.
        int previous = BaseGLUtils.getBindingFramebuffer();
        BaseGLUtils.bindFramebuffer(mFramebufferID);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTextures[0], 0);
        BaseGLUtils.bindFramebuffer(previous);
    }

    /** Resizes the texture when the GL resources exist; otherwise only the size is kept. */
    public void setFramebufferSize(int width, int height) {
        // A non-positive or unchanged size returns early and skips any reallocation.
        if (width <= 0 || height <= 0 || (width == mWidth && height == mHeight)) {
            return;
        }
        mWidth = width;
        mHeight = height;
        if (mTextures != null) {
            // Re-specifying level 0 at the new size drops the old contents, while the framebuffer
            // keeps the same attached texture id.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mWidth, mHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    public int getFramebufferID() {
        return mFramebufferID;
    }

    public int getTextureID() {
        return mTextures != null ? mTextures[0] : 0;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void release() {
        // Ids are reset to 0 so initGLResource can make new objects and getTextureID reports 0.
        if (mFramebufferID != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFramebufferID}, 0);
            mFramebufferID = 0;
        }
        if (mTextures != null) {
            BaseGLUtils.deleteTextures(mTextures);
            mTextures = null;
        }
    }
}
