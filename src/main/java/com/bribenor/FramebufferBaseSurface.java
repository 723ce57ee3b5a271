/*
 * A surface that is both a target, whose source renders draw into an offscreen framebuffer, and a
 * source, whose texture is that framebuffer's colour texture. The target interface set in the
 * constructor brackets each draw: it saves the current framebuffer binding, binds its own, and
 * rebinds the saved one afterwards, so nested offscreen drawing returns to whatever was active.
 * The size comes through setSurfaceSize, and the GL objects come from onInitGLResource, which
 * needs a positive size already set. Both release paths free the same FramebufferCore.
 */
package com.bribenor;

import android.opengl.Matrix;

import com.nativecore.utils.LogDebug;

/**
 * An offscreen surface: its source renders draw into a framebuffer, and its texture can in turn
 * be drawn onto other targets. One source surface can be bound to it, which then sets its size.
 */
public class FramebufferBaseSurface extends SourceBaseSurface {
    private static final String TAG = "BaseRender.FramebufferBaseSurface";

    private final FramebufferCore mFramebuffer = new FramebufferCore();
    private SourceBaseSurface mBoundSourceBaseSurface;
    /**
     * The binding saved when a draw begins and restored when it ends; it is only meaningful
     * between those two calls.
     */
    private int mPreviousFramebuffer;

    public FramebufferBaseSurface() {
        setTargetBaseSurfaceInterface(new TargetBaseSurfaceInterface() {
            @Override
            int beforeDrawSurface() {
                // Id 0 means the GL objects do not exist yet, so the draw is reported unavailable
                // instead of landing in whatever framebuffer is bound.
                if (mFramebuffer.getFramebufferID() == 0) {
                    return DRAW_SURFACE_UNAVAILABLE;
                }
                mPreviousFramebuffer = BaseGLUtils.getBindingFramebuffer();
                BaseGLUtils.bindFramebuffer(mFramebuffer.getFramebufferID());
                return DRAW_SURFACE_OK;
            }

            @Override
            int afterDrawSurface(int drawSurfaceRet) {
                // Passes the draw result through unchanged after restoring the earlier binding.
                BaseGLUtils.bindFramebuffer(mPreviousFramebuffer);
                return drawSurfaceRet;
            }
        });
    }

    @Override
    public int setSurfaceSize(int width, int height) {
        int ret = super.setSurfaceSize(width, height);
        if (ret < 0) {
            return ret;
        }
        // init records the size in FramebufferCore, and onInitGLResource later uses it to size the
        // texture.
        if (mFramebuffer.init(width, height) == 0 && mFramebuffer.getFramebufferID() != 0) {
            mFramebuffer.setFramebufferSize(width, height);
        }
        return ret;
    }

    /** Binds the source drawn into this framebuffer; null unbinds. -1 when another is bound. */
    protected int setBoundSourceBaseSurface(SourceBaseSurface source) {
        // Rebinding the same source, or passing null, always succeeds.
        if (source != null && mBoundSourceBaseSurface != null && source != mBoundSourceBaseSurface) {
            LogDebug.e(TAG, "setBoundSourceBaseSurface() error! another source is bound");
            return -1;
        }
        mBoundSourceBaseSurface = source;
        return 0;
    }

    protected SourceBaseSurface getBoundSourceBaseSurface() {
        return mBoundSourceBaseSurface;
    }

    @Override
    protected void onInitGLResource() {
        // Without a size from setSurfaceSize no framebuffer is made, and beforeDrawSurface then
        // reports the surface unavailable.
        if (getSurfaceWidth() > 0 && getSurfaceHeight() > 0
                && mFramebuffer.init(getSurfaceWidth(), getSurfaceHeight()) == 0) {
            mFramebuffer.initGLResource();
        }
    }

    @Override
    protected void onReleaseGLResource() {
        mFramebuffer.release();
    }

    @Override
    protected int onDrawSurface() {
        TargetBaseSurfaceInterface target = getTargetBaseSurfaceInterface();
        return target.drawSurfaceOnTarget(target);
    }

    @Override
    public BaseGLUtils.TextureType getTextureType() {
        return BaseGLUtils.TextureType.TEXTURE_2D;
    }

    @Override
    public int getTextureID() {
        return mFramebuffer.getTextureID();
    }

    @Override
    public int getTextureMatrix(float[] matrix) {
        // The framebuffer texture needs no flip or crop, so the identity matrix is written.
        Matrix.setIdentityM(matrix, 0);
        return 0;
    }

    @Override
    protected BaseRender newDefaultBaseRender() {
        return new SquareTexturesBaseRender();
    }

    @Override
    public void release() {
        // Only the thread that made the surface may free it; on any other thread nothing is
        // released.
        if (getWorkThread() != Thread.currentThread()) {
            return;
        }
        mBoundSourceBaseSurface = null;
        mFramebuffer.release();
        super.release();
    }
}
