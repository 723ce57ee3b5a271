/*
 * Source surface that exposes a SurfaceTexture backed by one external OES texture, so a producer
 * can stream frames into it. initGLResource creates the texture and SurfaceTexture and announces
 * it to the listener, either directly or posted to the listener handler; releaseGLResource tears
 * both down and lets the listener decide whether the SurfaceTexture is released. The
 * frame-available callback sets a volatile flag that onDrawSurface consumes on the GL side,
 * latching the frame with updateTexImage and reporting a new frame, no new frame, or no texture
 * yet. release and resetSurfaceTexture do nothing unless called on the work thread.
 */
package com.bribenor;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;

import com.hw.gles.EglCoreProxy;
import com.nativecore.utils.LogDebug;

public class SurfaceTextureBaseSurface extends SourceBaseSurface {
    /**
     * Created and destroyed callbacks run on the listener handler when one is set; otherwise they
     * run on the calling thread.
     */
    public interface SurfaceTextureListener {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);
        boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture); // 返回true则SurfaceTexure.release()
        void onSurfaceTextureUpdating(SurfaceTexture surfaceTexture);
        void onFrameAvailable(SurfaceTexture surfaceTexture);
    }
    protected volatile SurfaceTexture mSurfaceTexture;
    private SurfaceTextureListener mListener;
    private Handler mListenerHandler;
    /**
     * mFrameAvailable is set by the frame callback and cleared by onDrawSurface; mHasTexture turns
     * true once a frame has been consumed and false when the texture is deleted.
     */
    private volatile boolean mFrameAvailable, mHasTexture;
    private int[] mTextures;
    private static final String TAG = "BaseRender.SurfaceTextureBaseSurface";

    /**
     * The listener and handler are stored before initGLResource so the created callback reaches
     * them; with no EGL context the GL objects wait for onInitGLResource.
     */
    public int init(Handler listenerHandler, SurfaceTextureListener listener) {
        if (super.init() < 0) {
            return -1;
        }
        mHasTexture = false;

        mListenerHandler = listenerHandler;
        mListener = listener;
        mFrameAvailable = false;
        if (EglCoreProxy.haveEGLContext()) {
            initGLResource();
        }

        return 0;
    }

    @Override
    public void release() {
        // GL resources must be released on the work thread; from any other thread the call only
        // logs and returns.
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "release() error! (getWorkThread() != Thread.currentThread())");
            return;
        }

        releaseGLResource();
        mListener = null;
        mListenerHandler = null;

        super.release();
    }

    // 释放并重建(mSurfaceTexture)及纹理
    public void resetSurfaceTexture() {
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "resetSurfaceTexture() error! (getWorkThread() != Thread.currentThread())");
            return;
        }

        // Without an EGL context nothing is released or rebuilt.
        if (EglCoreProxy.haveEGLContext()) {
            releaseGLResource();
            initGLResource();
        }
    }

    @Override
    public BaseGLUtils.TextureType getTextureType() {
        return BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES;
    }

    @Override
    public int getTextureID() {
        // Returns 0 while no texture has been generated.
        if (mTextures != null) {
            return mTextures[0];
        }
        return 0;
    }

    @Override
    public int getTextureMatrix(float[] matrix) {
        // The transform is read only after a frame has been consumed; otherwise -1 is returned so
        // the caller can fall back to identity.
        if (mSurfaceTexture != null && mHasTexture) {
            mSurfaceTexture.getTransformMatrix(matrix);
            return 0;
        } else {
            LogDebug.e(TAG, "getTextureMatrix() error! mSurfaceTexture = " + mSurfaceTexture + ", mHasTexture = " + mHasTexture);
            return -1;
        }
    }

    @Override
    protected BaseRender newDefaultBaseRender() {
        return new SquareTexturesBaseRender();
    }

    @Override
    protected void onInitGLResource() {
        initGLResource();
    }

    @Override
    protected void onReleaseGLResource() {
        releaseGLResource();
    }

    // 返回0：有新帧；1：无新帧；2：尚无纹理
    @Override
    protected int onDrawSurface() {
        int ret = 1;

        // The flag is cleared before updating, so a frame arriving during the update is kept for
        // the next draw.
        if (mFrameAvailable) {
            mFrameAvailable = false;

            if (mListener != null) {
                mListener.onSurfaceTextureUpdating(mSurfaceTexture);
            }
            // From Lollipop on, or with no handler, the frame is latched here; below Lollipop with
            // a handler, the frame callback has already called updateTexImage.
            if (mListenerHandler == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // updateTexImage() will throw an exception if the GL context is not current
                    mSurfaceTexture.updateTexImage();
                } catch (Exception e) {
                    LogDebug.e(TAG, "onDrawSurface() mSurfaceTexture.updateTexImage() error! surfaceTexture = " + mSurfaceTexture);
                    // Rethrows with the SurfaceTexture in the message, keeping the caught
                    // exception's cause and stack trace.
                    RuntimeException e_ = new RuntimeException(e.getMessage() + " (surfaceTexture = " + mSurfaceTexture + ")", e.getCause());
                    e_.setStackTrace(e.getStackTrace());
                    throw e_;
                }
            }
            // Set even when the latch happened in the frame callback instead of here.
            mHasTexture = true;
            ret = 0;
        } else if (mHasTexture) {
            ret = 1;
        } else {
            ret = 2;
        }

        return ret;
    }

    private void initGLResource() {
        // An existing texture is reused; the SurfaceTexture is created only when a texture id is
        // available.
        if (mTextures == null) {
            mTextures = BaseGLUtils.genTextures(1, getTextureType());
        }

        if (mSurfaceTexture == null && mTextures != null) {
            mSurfaceTexture = new BaseSurfaceTexture(mTextures[0]);
            // The shared listener checks the instance, so callbacks from a replaced SurfaceTexture
            // are ignored.
            mSurfaceTexture.setOnFrameAvailableListener(mOnFrameAvailableListener);

            if (mListener != null) {
                if (mListenerHandler != null) {
                    // Final copies let the posted task use these values even after the fields are
                    // cleared.
                    final SurfaceTextureListener listener = mListener;
                    final SurfaceTexture surfaceTexture = mSurfaceTexture;
                    mListenerHandler.post(new Runnable() {
                       @Override
                       public void run() {
                           listener.onSurfaceTextureCreated(surfaceTexture);
                       }
                   });
                } else {
                    mListener.onSurfaceTextureCreated(mSurfaceTexture);
                }
            }
        }
    }

    private void releaseGLResource() {
        // With no listener, release() is called here before the reference is dropped. With a
        // listener, release happens only when it returns true.
        if (mSurfaceTexture != null) {
            if (mListener != null) {
                if (mListenerHandler != null) {
                    // Captured so the posted task still sees this SurfaceTexture after the field
                    // is set to null below.
                    final SurfaceTexture surfaceTexture = mSurfaceTexture;
                    final SurfaceTextureListener listener = mListener;
                    mListenerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener.onSurfaceTextureDestroyed(surfaceTexture)) {
                                surfaceTexture.release();
                            }
                        }
                    });
                } else if (mListener.onSurfaceTextureDestroyed(mSurfaceTexture)) {
                    mSurfaceTexture.release();
                }
            } else {
                mSurfaceTexture.release();
            }
            // The reference is dropped in every case, so a listener that returned false keeps the
            // only reference.
            mSurfaceTexture = null;
        }

        // Clearing the flag keeps a pending frame from being latched against a recreated
        // SurfaceTexture.
        mFrameAvailable = false;
        if (mTextures != null) {
            BaseGLUtils.deleteTextures(mTextures);
            mTextures = null;
            mHasTexture = false;
        }
    }

    // Note that the API does not guarantee that the callback will be invoked
    // on a particular thread.
    private SurfaceTexture.OnFrameAvailableListener mOnFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Callbacks may arrive on any thread; only the current SurfaceTexture marks a frame.
            if (surfaceTexture == mSurfaceTexture) {
                mFrameAvailable = true;
                // Below Lollipop with a handler, the frame is latched here, matching the skip in
                // onDrawSurface.
                if (mListenerHandler != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mSurfaceTexture.updateTexImage();
                }
                if (mListener != null) {
                    mListener.onFrameAvailable(mSurfaceTexture);
                }
            }

        }
    };

    /**
     * Logs a warning with a stack trace on every release, then releases normally.
     */
    class BaseSurfaceTexture extends SurfaceTexture {
        BaseSurfaceTexture(int textureId) {
            super(textureId);
        }

        @Override
        public void release() {
            LogDebug.w(TAG, "SurfaceTexture.release() surfaceTexture = " + this, new Exception(TAG));
            super.release();
        }
    }
}
