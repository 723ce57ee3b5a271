/*
 * Draws into a window surface through EglCoreProxy. The constructor installs a target interface
 * whose before hook makes the EGL surface current. Its draw clears and draws the queued sources,
 * and its after hook may set a presentation time before swapping buffers. The EGL surface exists
 * only while both an EglCoreProxy and a native surface are set; it is rebuilt when either of them
 * or the size changes. The init(boolean) flag picks between stamping frames and always swapping a
 * background frame.
 */
package com.bribenor;

import com.hw.gles.EglCoreProxy;
import com.nativecore.utils.LogDebug;

public class EGLSurfaceBaseSurface extends BaseSurface {
  private static final String TAG = "BaseRender.EGLSurfaceBaseSurface";

  /**
   * The native window object and the EGL surface made from it; mEglSurface is null whenever either
   * input is missing.
   */
  private EglCoreProxy mEglCore;
  private Object mSurface;
  private Object mEglSurface;
  private long mPts;
  private boolean mSetPts;

  protected EGLSurfaceBaseSurface() {
    setTargetBaseSurfaceInterface(new TargetBaseSurfaceInterface() {

      @Override
      int beforeDrawSurface() {
        if (!isReadyToDrawSurface()) {
          return DRAW_SURFACE_UNAVAILABLE;
        }
        if (mEglCore.makeCurrent(mEglSurface) < 0) {
          LogDebug.e(TAG, "beforeDrawSurface() error! (mEglCore.makeCurrent() < 0)");
          return DRAW_SURFACE_ERROR;
        }
        return DRAW_SURFACE_OK;
      }

      // Without pts, the target is cleared first, and a frame where no source drew still returns
      // WITH_BACKGROUND_COLOR so that it is swapped. With pts, such a frame stays UNAVAILABLE, and
      // afterDrawSurface then returns without swapping.
      @Override
      int onDrawSurface() {
        if (mSetPts) {
          return super.onDrawSurface();
        }
        BaseGLUtils.clear(mBackgroundRed, mBackgroundGreen, mBackgroundBlue, mBackgroundAlpha);
        if (super.onDrawSurface() != DRAW_SURFACE_OK) {
          return DRAW_SURFACE_WITH_BACKGROUND_COLOR;
        }
        return DRAW_SURFACE_OK;
      }

      @Override
      int afterDrawSurface(int drawSurfaceRet) {
        // Only OK and WITH_BACKGROUND_COLOR frames are swapped; any other result is logged with a
        // stack trace and passed back.
        if (drawSurfaceRet != DRAW_SURFACE_OK && drawSurfaceRet != DRAW_SURFACE_WITH_BACKGROUND_COLOR) {
          LogDebug.w(TAG, "afterDrawSurface() warning! drawSurfaceRet = " + drawSurfaceRet, new Exception(TAG));
          return drawSurfaceRet;
        }
        // The presentation time must be set before swap so it applies to this frame; mPts comes
        // from setPts().
        if (mSetPts) {
          mEglCore.setPresentationTime(mEglSurface, mPts);
        }
        if (mEglCore.swap(mEglSurface) < 0) {
          LogDebug.e(TAG, "afterDrawSurface() error! (mEglCore.swap() < 0)");
          return DRAW_SURFACE_ERROR;
        }
        return drawSurfaceRet;
      }
    });
  }

  public int init(boolean setPts) {
    int ret = super.init();
    if (ret < 0) {
      return ret;
    }
    mSetPts = setPts;
    return 0;
  }
  
  @Override
  public void release() {
    if (getWorkThread() != Thread.currentThread()) {
      LogDebug.e(TAG, "release() error! (getWorkThread() != Thread.currentThread())");
      return;
    }
    // The EGL surface is destroyed while mEglCore is still set, because destroyEglSurface needs it
    // to release the surface; only then is the context dropped.
    setSurface(null);
    setEglContext(null);
    super.release();
  }

  @Override
  public int setSurfaceSize(int width, int height) {
    // A result of 1 (size unchanged) is not an error here, so the EGL surface is still rebuilt and
    // 0 is returned.
    if (super.setSurfaceSize(width, height) < 0) {
      return -1;
    }
    if (EglCoreProxy.haveEGLContext()) {
      destroyEglSurface();
      createEglSurface();
    }
    return 0;
  }
  
  @Override
  protected void onInitGLResource() {
    createEglSurface();
  }

  @Override
  protected void onReleaseGLResource() {
    destroyEglSurface();
  }
  
  @Override
  protected int onDrawSurface() {
    TargetBaseSurfaceInterface targetBaseSurfaceInterface = getTargetBaseSurfaceInterface();
    // The same interface is both the drawer and the target, so its own before and after hooks wrap
    // the draw.
    return targetBaseSurfaceInterface.drawSurfaceOnTarget(targetBaseSurfaceInterface);
  }

  protected void setEglContext(EglCoreProxy eglCore) {
    mEglCore = eglCore;
  }
  
  /**
   * Setting the same object again does nothing. Otherwise the old EGL surface is destroyed before
   * the switch, and a new one is made only for a non-null surface.
   */
  protected void setSurface(Object surface) {
    if (mSurface == surface) {
      return;
    }
    destroyEglSurface();
    mSurface = surface;
    if (mSurface != null) {
      createEglSurface();
    }
  }
  
  protected void setPts(long pts) {
    mPts = pts;
  }

  protected boolean isReadyToDrawSurface() {
    return mEglCore != null && mEglSurface != null && mEglCore.isValid(mEglSurface);
  }
  
  /**
   * Returns -1 without change if the context or surface is missing, or if an EGL surface already
   * exists. A surface that is invalid or cannot be made current is destroyed again. On success it
   * is left current.
   */
  private int createEglSurface() {
    if (mEglCore == null || mSurface == null || mEglSurface != null) {
      return -1;
    }
    mEglSurface = mEglCore.createWindowSurface(mSurface);
    if (null == mEglSurface) {
      return -1;
    }
    if (!mEglCore.isValid(mEglSurface) || mEglCore.makeCurrent(mEglSurface) < 0) {
      destroyEglSurface();
      return -1;
    }
    return 0;
  }
  
  private void destroyEglSurface() {
    // The surface is unbound before it is released. The field is cleared in every case, even when
    // nothing was released.
    if (mEglCore != null && mEglSurface != null && mEglCore.isValid(mEglSurface)) {
      mEglCore.makeNothingCurrent();
      mEglCore.releaseSurface(mEglSurface);
      mEglCore.makeCurrent(null);
    }
    mEglSurface = null;
  }
}
