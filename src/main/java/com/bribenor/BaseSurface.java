/*
 * Keeps a drawing surface tied to the thread that called init(), and draws the source renders
 * attached to it. Nearly every public method checks that the caller is on that thread and returns
 * -1 (or does nothing) if not. The work is handed to an optional TargetBaseSurfaceInterface, which
 * keeps an ordered queue of source renders. When a draw is requested, it clears to a background
 * color and draws the renders in queue order, inside beforeDrawSurface/afterDrawSurface hooks that
 * subclasses supply. Calls must go init(), then work on the same thread, then release().
 */
package com.bribenor;

import com.nativecore.utils.LogDebug;

import java.util.ArrayList;

public abstract class BaseSurface {
  private static final String TAG = "BribeNor.BaseSurface";
  
  /**
   * The thread that called init(); it is null before init() and after release(), which is what
   * lets init() succeed again.
   */
  private Thread mWorkThread;
  private int mSurfaceWidth;
  private int mSurfaceHeight;
  /**
   * Set by setWantDrawSufrace() and cleared by drawSurface(); while false, drawSurface() returns
   * the cached mDrawSurfaceRet without drawing.
   */
  private boolean mWantDrawSurface;
  private int mDrawSurfaceRet;
  /**
   * May be null; methods that need it return -1 when it is missing, and the others just skip it.
   */
  private TargetBaseSurfaceInterface mTargetBaseSurfaceInterface;

  /**
   * Result codes of a draw; the interface's onDrawSurface starts at DRAW_SURFACE_UNAVAILABLE and
   * moves to DRAW_SURFACE_OK only if some source drew.
   */
  protected static final int DRAW_SURFACE_ERROR = -1;
  protected static final int DRAW_SURFACE_OK = 0;
  protected static final int DRAW_SURFACE_SKIP = 1;
  protected static final int DRAW_SURFACE_UNAVAILABLE = 2;
  protected static final int DRAW_SURFACE_EOF = 3;
  protected static final int DRAW_SURFACE_WITH_BACKGROUND_COLOR = 4;
  
  /**
   * Fails if the surface is already initialised, whatever the thread. Resets the background to
   * opaque black and the size to 0x0, so the first setSurfaceSize with a nonzero size notifies the
   * renders.
   */
  public int init() {
    if (null != mWorkThread) {
      LogDebug.e(TAG, "init() error! (mWorkThread != null)");
      return -1;
    }
    mWorkThread = Thread.currentThread();
    mWantDrawSurface = false;
    mDrawSurfaceRet = DRAW_SURFACE_UNAVAILABLE;
    if (null != mTargetBaseSurfaceInterface) {
      mTargetBaseSurfaceInterface.setBackgroundColor(0f, 0f, 0f, 1.0f);
    }
    mSurfaceWidth = 0;
    mSurfaceHeight = 0;
    return 0;
  }
  
  /**
   * Only the init() thread may release; each queued render is released through the interface
   * before the thread binding is cleared.
   */
  public void release() {
    if (mWorkThread != Thread.currentThread()) {
      LogDebug.e(TAG, "release() error! (mWorkThread != Thread.currentThread())");
      return;
    }
    if (null != mTargetBaseSurfaceInterface) {
      mTargetBaseSurfaceInterface.release();
    }
    mWorkThread = null;
  }
  
  /**
   * Returns -1 for a wrong thread or a negative size, 1 when the size is unchanged, and 0 after
   * storing it and telling each queued render. For example, (640,480) twice in a row returns 0,
   * then 1.
   */
  public int setSurfaceSize(int width, int height) {
    if (mWorkThread != Thread.currentThread()) {
      LogDebug.e(TAG, "setSurfaceSize() error! (mWorkThread != Thread.currentThread())");
      return -1;
    }
    if (width < 0 || height < 0) {
      LogDebug.e(TAG, "setSurfaceSize() error! width = " + width + ", height = " + height);
      return -1;
    }
    if (mSurfaceWidth == width && mSurfaceHeight == height) {
      return 1;
    }
    mSurfaceWidth = width;
    mSurfaceHeight = height;
    if (null != mTargetBaseSurfaceInterface) {
      mTargetBaseSurfaceInterface.surfaceSizeChanged();
    }
    return 0;
  }

  /**
   * Returns -1 off the work thread; a real width is never negative, so -1 always means an error.
   */
  public int getSurfaceWidth() {
    if (mWorkThread != Thread.currentThread()) {
      LogDebug.e(TAG, "getSurfaceWidth() error! (mWorkThread != Thread.currentThread())");
      return -1;
    }
    return mSurfaceWidth;
  }

  public int getSurfaceHeight() {
    if (mWorkThread != Thread.currentThread()) {
      LogDebug.e(TAG, "getSurfaceHeight() error! (mWorkThread != Thread.currentThread())");
      return -1;
    }
    return mSurfaceHeight;
  }

  public int setBackgroundColor(float red, float green, float blue, float alpha) {
    if (mWorkThread != Thread.currentThread() || null == mTargetBaseSurfaceInterface) {
      LogDebug.e(TAG, "setBackgroundColor() error! (mWorkThread != Thread.currentThread() || mTargetBaseSurfaceInterface == null)");
      return -1;
    }
    mTargetBaseSurfaceInterface.setBackgroundColor(red, green, blue, alpha);
    return 0;
  }

  /**
   * Both the caller and the render must be on this surface's work thread; the interface returns -1
   * if the render is not in the queue.
   */
  public int setSourceRenderZOrderAtTheTop(BaseRender sourceRender) {
    if (mWorkThread != Thread.currentThread() || null == mTargetBaseSurfaceInterface) {
      LogDebug.e(TAG, "setSourceRenderZOrderAtTheTop() error! (mWorkThread != Thread.currentThread() || mTargetBaseSurfaceInterface == null)");
      return -1;
    }
    if (null == sourceRender || sourceRender.getWorkThread() != mWorkThread) {
      LogDebug.e(TAG, "setSourceRenderZOrderAtTheTop() error! (sourceRender == null || sourceRender.getWorkThread() != mWorkThread)");
      return -1;
    }
    return mTargetBaseSurfaceInterface.setSourceRenderZOrderAtTheTop(sourceRender);
  }

  public int setSourceRenderZOrderAtTheBottom(BaseRender sourceRender) {
    if (mWorkThread != Thread.currentThread() || null == mTargetBaseSurfaceInterface) {
      LogDebug.e(TAG, "setSourceRenderZOrderAtTheBottom() error! (mWorkThread != Thread.currentThread() || mTargetBaseSurfaceInterface == null)");
      return -1;
    }
    if (null == sourceRender || sourceRender.getWorkThread() != mWorkThread) {
      LogDebug.e(TAG, "setSourceRenderZOrderAtTheBottom() error! (sourceRender == null || sourceRender.getWorkThread() != mWorkThread)");
      return -1;
    }
    return mTargetBaseSurfaceInterface.setSourceRenderZOrderAtTheBottom(sourceRender);
  }

  protected Thread getWorkThread() {
    return mWorkThread;
  }

  /**
   * The subclass's own resources come first, then each queued render's; releaseAllGLResource keeps
   * the same order.
   */
  protected void initAllGLResource() {
    onInitGLResource();
    if (null != mTargetBaseSurfaceInterface) {
      mTargetBaseSurfaceInterface.initAllGLResource();
    }
  }
  
  protected void releaseAllGLResource() {
    onReleaseGLResource();
    if (null != mTargetBaseSurfaceInterface) {
      mTargetBaseSurfaceInterface.releaseAllGLResource();
    }
  }

  protected abstract void onInitGLResource();
  
  protected abstract void onReleaseGLResource();

  /**
   * The flag is also passed to every queued render, so they redraw along with this surface.
   */
  protected void setWantDrawSufrace(boolean wantDrawSufrace) {
    mWantDrawSurface = wantDrawSufrace;
    if (null != mTargetBaseSurfaceInterface) {
      mTargetBaseSurfaceInterface.setWantDrawSufrace(wantDrawSufrace);
    }
  }
  
  /**
   * The flag is cleared before onDrawSurface runs, so a new request made during the draw is kept.
   * Example: after a call returns OK, a second call with no new request returns OK again without
   * drawing.
   */
  protected int drawSurface() {
    if (!mWantDrawSurface) {
      return mDrawSurfaceRet;
    }
    mWantDrawSurface = false;
    mDrawSurfaceRet = onDrawSurface();
    return mDrawSurfaceRet;
  }
  
  protected abstract int onDrawSurface();

  /**
   * Both surfaces must share the work thread and have exactly the same size. This surface's
   * renders are drawn between the target interface's before and after hooks.
   */
  protected int drawSurfaceOnTarget(BaseSurface targetSurface) {
    if (mWorkThread != Thread.currentThread() || null == mTargetBaseSurfaceInterface) {
      LogDebug.e(TAG, "drawSurfaceOnTarget() error! (mWorkThread != Thread.currentThread() || mTargetBaseSurfaceInterface == null)");
      return -1;
    }
    if (null == targetSurface || targetSurface.getWorkThread() != mWorkThread) {
      LogDebug.e(TAG, "drawSurfaceOnTarget() error! (targetSurface == null || targetSurface.getWorkThread() != mWorkThread)");
      return -1;
    }
    if (targetSurface.getSurfaceWidth() != mSurfaceWidth || targetSurface.getSurfaceHeight() != mSurfaceHeight) {
      LogDebug.e(TAG, "drawSurfaceOnTarget() error! framebuffer.getSurfaceWidth() = " + targetSurface.getSurfaceWidth() +
          ", mSurfaceWidth = " + mSurfaceWidth + ", framebuffer.getSurfaceHeight() = " +targetSurface.getSurfaceHeight() +
          ", mSurfaceHeight = " + mSurfaceHeight);
      return -1;
    }
    TargetBaseSurfaceInterface targetInterface = targetSurface.getTargetBaseSurfaceInterface();
    if (null == targetInterface) {
      LogDebug.e(TAG, "drawSurfaceOnTarget() error! (targetInterface == null)");
      return -1;
    }
    return mTargetBaseSurfaceInterface.drawSurfaceOnTarget(targetInterface);
  }

  /**
   * sourceBaseSurface may be null if sourceRender is given. Otherwise a default render is made
   * from the surface.
   */
  protected int drawSurfaceOfSource(SourceBaseSurface sourceBaseSurface, BaseRender sourceRender,
      boolean reInitIfExisted, int postAngle, BaseRender.DisplayMode displayMode, int viewportX, int viewportY,
      int viewportWidth, int viewportHeight) {
    if (mWorkThread != Thread.currentThread() || null == mTargetBaseSurfaceInterface) {
      LogDebug.e(TAG, "drawSurfaceOfSource() error! (mWorkThread != Thread.currentThread() || mTargetBaseSurfaceInterface == null)");
      return -1;
    }
    if (null != sourceBaseSurface && sourceBaseSurface.getWorkThread() != mWorkThread) {
      LogDebug.e(TAG, "drawSurfaceOfSource() error! (sourceBaseSurface != null && sourceBaseSurface.getWorkThread() != mWorkThread)");
      return -1;
    }
    // addSourceRender takes an array, so a single source is wrapped as a one-element array.
    SourceBaseSurface[] sourceBaseSurfaces = (null == sourceBaseSurface) ? null :
        new SourceBaseSurface[] { sourceBaseSurface };
    BaseRender sourceRenderFound = mTargetBaseSurfaceInterface.addSourceRender(null,
        sourceBaseSurfaces, sourceRender, reInitIfExisted);
    if (null == sourceRenderFound) {
      return -1;
    }
    // The angle and viewport go on the render that was actually added, which may be a newly
    // created default.
    sourceRenderFound.setAngle(postAngle);
    sourceRenderFound.setViewport(displayMode, viewportX, viewportY, viewportWidth, viewportHeight);
    // Forces a redraw now, so the new source shows up in the returned result.
    setWantDrawSufrace(true);
    return drawSurface();
  }

  protected void drawSurfaceWithBackgroundColor() {
    if (null != mTargetBaseSurfaceInterface) {
      mTargetBaseSurfaceInterface.drawSurfaceWithBackgroundColor();
    }
  }

  protected void setTargetBaseSurfaceInterface(TargetBaseSurfaceInterface targetBaseSurfaceInterface) {
    mTargetBaseSurfaceInterface = targetBaseSurfaceInterface;
  }
  
  protected TargetBaseSurfaceInterface getTargetBaseSurfaceInterface() {
    return mTargetBaseSurfaceInterface;
  }

  /**
   * An inner, non-static class: it reaches the owning surface through BaseSurface.this and the
   * DRAW_SURFACE codes.
   */
  public abstract class TargetBaseSurfaceInterface {
    
    private static final String TAG = "BribeNor.BaseSurface.TargetBaseSurfaceInterface";

    /**
     * Queue order is draw order: index 0 is drawn first (bottom) and the last entry is drawn on
     * top.
     */
    protected ArrayList<BaseRender> mSourceRenderQueue = new ArrayList<BaseRender>();
    protected float mBackgroundRed, mBackgroundGreen, mBackgroundBlue, mBackgroundAlpha;

    protected TargetBaseSurfaceInterface() {
    }

    /**
     * The loop ends only if each render's release() takes it out of the queue, for example through
     * removeSourceRender.
     */
    void release() {
      while (mSourceRenderQueue.size() > 0) {
        mSourceRenderQueue.get(0).release();
      }
    }

    /**
     * With no render given, a default one comes from the first source surface. If init fails, null
     * is returned and nothing is registered. On success the render is added to every non-null
     * source surface and appended to the queue.
     */
    BaseRender addSourceRender(BaseModel[] models, SourceBaseSurface[] sourceBaseSurfaces,
        BaseRender sourceRender, boolean reInitIfExisted) {
      if (null == sourceRender && null != sourceBaseSurfaces && null != sourceBaseSurfaces[0]) {
        sourceRender = sourceBaseSurfaces[0].newDefaultBaseRender();
      }
      if (null != sourceRender && sourceRender.init(models, sourceBaseSurfaces, BaseSurface.this,
          reInitIfExisted) < 0) {
        sourceRender = null;
      }
      if (null != sourceRender) {
        if (null != sourceBaseSurfaces) {
          for (SourceBaseSurface sourceBaseSurface : sourceBaseSurfaces) {
            if (null != sourceBaseSurface) {
              sourceBaseSurface.addTargetRender(sourceRender);
            }
          }
        }
        mSourceRenderQueue.add(sourceRender);
      }
      return sourceRender;
    }
    
    void removeSourceRender(BaseRender sourceRender) {
      mSourceRenderQueue.remove(sourceRender);
    }
    
    /**
     * Returns null both when no render draws the given surface and when more than one does.
     */
    BaseRender getSourceRender(BaseSurface sourceSurface) {
      BaseRender sourceRenderFound = null;
      for (BaseRender sourceRender : mSourceRenderQueue) {
        if (sourceRender.isSourceSurface(sourceSurface)) {
          if (null != sourceRenderFound) {
            LogDebug.e(TAG, "getSourceRender() error! (sourceSurface is appears more than once.)");
            return null;
          }
          sourceRenderFound = sourceRender;
        }
      }
      return sourceRenderFound;
    }

    int setSourceRenderZOrderAtTheTop(BaseRender sourceRender) {
      // Changing the list inside the for-each is safe only because the method returns at once,
      // before the iterator moves on.
      for (BaseRender sourceRenderListed : mSourceRenderQueue) {
        if (sourceRenderListed == sourceRender) {
          mSourceRenderQueue.remove(sourceRenderListed);
          mSourceRenderQueue.add(sourceRenderListed);
          return 0;
        }
      }
      return -1;
    }

    int setSourceRenderZOrderAtTheBottom(BaseRender sourceRender) {
      for (BaseRender sourceRenderListed : mSourceRenderQueue) {
        if (sourceRenderListed == sourceRender) {
          mSourceRenderQueue.remove(sourceRenderListed);
          mSourceRenderQueue.add(0, sourceRenderListed);
          return 0;
        }
      }
      return -1;
    }

    void surfaceSizeChanged() {
      for (BaseRender sourceRender : mSourceRenderQueue) {
        sourceRender.targetSurfaceSizeChanged();
      }
    }

    void initAllGLResource() {
      for (BaseRender sourceRender : mSourceRenderQueue) {
        sourceRender.onInitGLResource();
      }
    }

    void releaseAllGLResource() {
      for (BaseRender sourceRender : mSourceRenderQueue) {
        sourceRender.onReleaseGLResource();
      }
    }

    void setWantDrawSufrace(boolean wantDrawSufrace) {
      for (BaseRender sourceRender : mSourceRenderQueue) {
        sourceRender.setWantDrawSurface(wantDrawSufrace);
      }
    }
    
    /**
     * Each component goes through BaseGLUtils.getSaturatedColor and is kept for the clears in
     * onDrawSurface and drawSurfaceWithBackgroundColor.
     */
    void setBackgroundColor(float red, float green, float blue, float alpha) {
      mBackgroundRed = BaseGLUtils.getSaturatedColor(red);
      mBackgroundGreen = BaseGLUtils.getSaturatedColor(green);
      mBackgroundBlue = BaseGLUtils.getSaturatedColor(blue);
      mBackgroundAlpha = BaseGLUtils.getSaturatedColor(alpha);
    }
    
    /**
     * Take a queue [A,B,C] where A returns SKIP and B and C return OK: the target is cleared once
     * before B, then B and C are drawn, and OK is returned. If no source returns OK, nothing is
     * cleared and UNAVAILABLE is returned.
     */
    int onDrawSurface() {
      int drawSurfaceRet = DRAW_SURFACE_UNAVAILABLE;
      for (BaseRender sourceRender : mSourceRenderQueue) {
        int sourceDrawSurfaceRet = sourceRender.drawSourceSurfaces();
        if (sourceDrawSurfaceRet != DRAW_SURFACE_OK) {
          continue;
        }
        // Clear once, before the first source that actually drew.
        if (drawSurfaceRet == DRAW_SURFACE_UNAVAILABLE) {
          drawSurfaceRet = DRAW_SURFACE_OK;
          BaseGLUtils.clear(mBackgroundRed, mBackgroundGreen, mBackgroundBlue, mBackgroundAlpha);
        }
        sourceRender.drawTargetSurface();
      }
      return drawSurfaceRet;
    }
    
    /**
     * The target's beforeDrawSurface result is returned as is when it is not OK, with nothing
     * drawn. Otherwise the draw result goes through the target's afterDrawSurface.
     */
    int drawSurfaceOnTarget(TargetBaseSurfaceInterface targetInterface) {
      int drawSurfaceOnTargetRet = targetInterface.beforeDrawSurface();
      if (drawSurfaceOnTargetRet == DRAW_SURFACE_OK) {
        drawSurfaceOnTargetRet = onDrawSurface();
        drawSurfaceOnTargetRet = targetInterface.afterDrawSurface(drawSurfaceOnTargetRet);
      }
      return drawSurfaceOnTargetRet;
    }
    
    /**
     * Draws a frame with only the background color; the afterDrawSurface result is ignored.
     */
    void drawSurfaceWithBackgroundColor() {
      if (beforeDrawSurface() == DRAW_SURFACE_OK) {
        BaseGLUtils.clear(mBackgroundRed, mBackgroundGreen, mBackgroundBlue, mBackgroundAlpha);
        afterDrawSurface(DRAW_SURFACE_OK);
      }
    }
    
    abstract int beforeDrawSurface();
    
    abstract int afterDrawSurface(int drawSurfaceRet);
  }
}
