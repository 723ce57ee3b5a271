/*
 * Holds a Bitmap and uploads it into one 2D GL texture that renders can sample. The texture id is
 * created at init() if a GL context exists, or later through onInitGLResource. The upload is lazy:
 * onDrawSurface uploads once per bitmap and skips after that. Setting a new bitmap clears
 * mHasTexture so the next draw uploads again. The surface recycles a bitmap on replacement or
 * release only when it was handed over with recycleWhenRelease true.
 */
package com.bribenor;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.hw.gles.EglCoreProxy;
import com.nativecore.utils.LogDebug;

public class BitmapBaseSurface extends SourceBaseSurface {
  private static final String TAG = "BaseRender.BitmapBaseSurface";

  private int[] mTextures;
  protected Bitmap mBitmap;
  private boolean mRecycleWhenRelease;
  protected boolean mHasTexture;

  /**
   * The bitmap is checked before the base init, so a bad bitmap leaves the surface uninitialised.
   */
  public int init(Bitmap bitmap, boolean recycleWhenRelease) {
    if (null == bitmap || bitmap.isRecycled()) {
      LogDebug.e(TAG, "init() error! (bitmap == null || bitmap.isRecycled())");
      return -1;
    }
    if (init() < 0) {
      return -1;
    }
    setBitmap(bitmap, recycleWhenRelease);
    return 0;
  }

  @Override
  public int init() {
    if (super.init() < 0) {
      return -1;
    }
    if (EglCoreProxy.haveEGLContext()) {
      initGLResource();
    }
    // A fresh surface has no bitmap, so nothing is uploaded yet.
    mHasTexture = false;
    mBitmap = null;
    mRecycleWhenRelease = true;
    return 0;
  }
  
  @Override
  public void release() {
    if (getWorkThread() != Thread.currentThread()) {
      LogDebug.e(TAG, "release() error! (getWorkThread() != Thread.currentThread())");
      return;
    }
    releaseGLResource();
    if (null != mBitmap) {
      if (mRecycleWhenRelease) {
        mBitmap.recycle();
      }
      mBitmap = null;
    }
    super.release();
  }
  
  public int setBitmap(Bitmap bitmap, boolean recycleWhenRelease) {
    if (null == bitmap || bitmap.isRecycled()) {
      LogDebug.e(TAG, "setBitmap() error! (bitmap == null || bitmap.isRecycled())");
      return -1;
    }
    if (getWorkThread() != Thread.currentThread()) {
      LogDebug.e(TAG, "setBitmap() error! (getWorkThread() != Thread.currentThread())");
      return -1;
    }
    // The old bitmap is recycled only if this surface owned it. mHasTexture is reset so the new
    // pixels get uploaded.
    if (null != mBitmap) {
      if (mRecycleWhenRelease) {
        mBitmap.recycle();
      }
      mBitmap = null;
      mHasTexture = false;
    }
    mBitmap = bitmap;
    mRecycleWhenRelease = recycleWhenRelease;
    // Setting the size to the bitmap's dimensions notifies the queued renders when it changes.
    setSurfaceSize(mBitmap.getWidth(), mBitmap.getHeight());
    return 0;
  }
  
  @Override
  public BaseGLUtils.TextureType getTextureType() {
    return BaseGLUtils.TextureType.TEXTURE_2D;
  }
  
  @Override
  public int getTextureID() {
    // Returns 0 when no texture has been generated, such as before a GL context exists or after
    // release.
    if (null != mTextures) {
      return mTextures[0];
    }
    return 0;
  }
  
  @Override
  public int getTextureMatrix(float[] mvpMatrix) {
    // Flip the texture vertically.
    Matrix.setIdentityM(mvpMatrix, 0);
    // With column-major storage, index 5 is the y scale and index 13 the y offset, so v maps to 1
    // - v; for example v = 0 becomes 1.
    mvpMatrix[5] = -1.0f;
    mvpMatrix[13] = 1.0f;
    return 0;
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

  @Override
  protected int onDrawSurface() {
    // Once the bitmap is uploaded, drawing returns SKIP until a new bitmap or new GL resources
    // clear mHasTexture.
    if (mHasTexture) {
      return DRAW_SURFACE_SKIP;
    }
    BaseGLUtils.texImage2D(mTextures[0], mBitmap);
    mHasTexture = true;
    return DRAW_SURFACE_OK;
  }

  private void initGLResource() {
    if (null == mTextures) {
      mTextures = BaseGLUtils.genTextures(1, getTextureType());
    }
  }
  
  /**
   * Clearing mHasTexture makes the next texture get the bitmap again after GL resources are
   * rebuilt.
   */
  private void releaseGLResource() {
    if (null != mTextures) {
      BaseGLUtils.deleteTextures(mTextures);
      mTextures = null;
      mHasTexture = false;
    }
  }
}
