/*
 * Keeps the shared state and per-frame flow for a GL renderer that draws one or more source
 * surfaces into one target surface. init ties the object to the calling thread and stores the
 * models, sources, target and default display settings. Every setter and release then works only
 * on that same thread; from any other thread they log and return -1 or do nothing. In a frame,
 * drawSourceSurfaces must run before drawTargetSurface, because drawTargetSurface draws only when
 * the status stored by the last drawSourceSurfaces call is OK. Subclasses supply the GL hooks, and
 * multiply2DScaleMatrix scales a 4x4 matrix to fit the display mode's aspect ratio.
 */
package com.bribenor;

import android.opengl.Matrix;

import com.hw.gles.EglCoreProxy;
import com.nativecore.utils.LogDebug;

public abstract class BaseRender {
    private static final String TAG = "BaseRender.BaseRender";

    /**
     * These four values are the only angles setAngle accepts once the value has been reduced
     * modulo 360.
     */
    public static final int ANGLE_0 = 0;
    public static final int ANGLE_90 = 90;
    public static final int ANGLE_180 = 180;
    public static final int ANGLE_270 = 270;

    /**
     * Only FULL, CLIP and FIT have cases in multiply2DScaleMatrix; LANDSCAPE and PORTRAIT match no
     * case there and keep scale 1, the same as FULL.
     */
    public enum DisplayMode {
        FULL, // 目标画面大小同源画面大小（每个源画面铺满整个目标画面，宽高比不一致的话，图像会被拉伸）
        CLIP, // 源画面不被拉伸（源画面宽高比大于画面时填满画面，剪裁左右画面，小于画面宽高比时填满画面，剪裁上下画面）
        FIT,  // 源画面适应目标画面（源画面宽高比大于画面时填满画面宽，小于画面宽高比时填满画面高）
        LANDSCAPE, // 横屏
        PORTRAIT   // 竖屏
    };
    protected DisplayMode mDisplayMode;     // 显示模式
    protected int mViewportX;             // 视图窗口左下角X坐标
    protected int mViewportY;             // 视图窗口左下角Y坐标
    protected int mViewportWidth;         // 视图窗口宽度
    protected int mViewportHeight;        // 视图窗口高度

    protected int mAngle;                 // 源画面旋转角度
    private boolean mMirrored;          // 画面是否镜像显示

    private boolean mVisible;           // 是否显示

    private float mBackgroundRed;         // 背景颜色R（0.0～1.0）
    private float mBackgroundGreen;       // 背景颜色G（0.0～1.0）
    private float mBackgroundBlue;        // 背景颜色B（0.0～1.0）
    private float mBackgroundAlpha;       // 背景颜色A（0.0～1.0）
    private boolean mDrawBackgroundColor; // 绘制背景颜色

    /**
     * Set by init and cleared by release; the render is removed from the target's render list when
     * it is released.
     */
    protected BaseSurface mTargetBaseSurface;         // 目标BaseSurface
    /**
     * A new array made by init, but it holds the same surface objects the caller passed in.
     */
    protected SourceBaseSurface[] mSourceBaseSurfaces; // 源BaseSurface列表

    protected BaseModel[] mBaseModels;   // BaseModel列表
    protected boolean mTransparent;      // 背景是否透明

    private BaseRenderListener mListener;  // 事件监听器
    /**
     * Null means not initialized: init refuses to run while this is set, and all thread checks
     * compare against it.
     */
    private Thread mWorkThread;            // 工作线程
    /**
     * Starts as UNAVAILABLE after init, so drawTargetSurface draws nothing until a
     * drawSourceSurfaces call returns OK.
     */
    private int mDrawSourceSurfacesRet;    // drawSourceSurfaces()返回值

    // 绘制源画面结果
    public static final int DRAW_SOURCE_SURFACES_ERROR = -1;       // 绘制源画面错误
    public static final int DRAW_SOURCE_SURFACES_OK = 0;           // 绘制源画面正常
    public static final int DRAW_SOURCE_SURFACES_UNAVAILABLE = 1;  // 绘制源画面不可用

    /**
     * Returns 0 on success and -1 on failure. onConfigGLResource runs before mWorkThread is set,
     * so a failed config leaves the render uninitialized and init can be called again.
     */
    public int init(BaseModel[] baseModels,
                    SourceBaseSurface[] sourceBaseSurfaces,
                    BaseSurface targetBaseSurface,
                    boolean transparent) {
        // 检查当前状态
        if (mWorkThread != null) {
            LogDebug.e(TAG, "init() error! (mWorkThread != null)");
            return -1;
        }

        if (targetBaseSurface == null || targetBaseSurface.getTargetBaseSurfaceInterface() == null) {
            LogDebug.e(TAG, "init() error! target == null || target.getTargetBaseSurfaceInterface() == null");
            return -1;
        }

        // 子类配置GL资源
        if (onConfigGLResource(sourceBaseSurfaces) < 0) {
            return -1;
        }

        // 设置工作线程
        mWorkThread = Thread.currentThread();

        // 添加模型列表
        if (baseModels != null && baseModels.length > 0) {
            // A null or empty array leaves the field unchanged. The new array means later changes
            // to the caller's array slots do not reach this render.
            mBaseModels = new BaseModel[baseModels.length];
            for (int i = 0; i < baseModels.length; i++) {
                mBaseModels[i] = baseModels[i];
            }
        }

        // 添加源表面列表
        if (sourceBaseSurfaces != null && sourceBaseSurfaces.length > 0) {
            mSourceBaseSurfaces = new SourceBaseSurface[sourceBaseSurfaces.length];
            for (int i = 0; i < sourceBaseSurfaces.length; i++) {
                 mSourceBaseSurfaces[i] = sourceBaseSurfaces[i];
            }
        }

        // 设置目标表面
        mTargetBaseSurface = targetBaseSurface;
        mTransparent = transparent;


        // 设置默认参数
        mAngle = 0;
        mDisplayMode = DisplayMode.FULL;
        mMirrored = false;
        mVisible = true;

        // init still succeeds when the calling thread has no EGL context; in that case
        // onInitGLResource is not called here.
        mDrawSourceSurfacesRet = DRAW_SOURCE_SURFACES_UNAVAILABLE;
        mDrawBackgroundColor = false;

        // 如果当前线程有EGLContext就初始化子类的GL资源
        if (EglCoreProxy.haveEGLContext()) {
            // 子类初始化GL资源
            onInitGLResource();
        }

        return 0;
    }

    /**
     * Frees subclass GL resources first, then detaches this render from every source and from the
     * target.
     */
    public void release() {
        // 检查当前状态
        if (mWorkThread != Thread.currentThread()) {
            LogDebug.e(TAG, "release() error! (mWorkThread != Thread.currentThread())");
            return;
        }

        // 子类释放GL资源
        onReleaseGLResource();

        // 删除模型列表
        if (mBaseModels != null) {
            for (int i = 0; i < mBaseModels.length; i++) {
                mBaseModels[i] = null;
            }

            mBaseModels = null;
        }

        // 删除源表面列表
        if (mSourceBaseSurfaces != null) {
            for (int i = 0; i < mSourceBaseSurfaces.length; i++) {
                // Each element must be non-null here, because removeTargetRender is called on
                // every slot.
                mSourceBaseSurfaces[i].removeTargetRender(this);
                mSourceBaseSurfaces[i] = null;
            }

            mSourceBaseSurfaces = null;
        }

        // 移除目标表面
        if (mTargetBaseSurface != null) {
            mTargetBaseSurface.getTargetBaseSurfaceInterface().removeSourceRender(this);
            mTargetBaseSurface = null;
        }

        // mWorkThread is cleared last. After this, every setter returns -1 and init can run again.
        mListener = null;

        // 清除工作线程
        mWorkThread = null;
    }

    public int setListener(BaseRenderListener listener) {
        // 检查当前状态
        if (mWorkThread != Thread.currentThread()) {
            LogDebug.e(TAG, "setListener() error! (mWorkThread != Thread.currentThread())");
            return -1;
        }

        mListener = listener;
        return 0;
    }

    public int setViewport(DisplayMode mode, int x, int y, int width, int height) {
        // 检查当前状态
        if (mWorkThread != Thread.currentThread()) {
            LogDebug.e(TAG, "setViewport() error! (mWorkThread != Thread.currentThread())");
            return -1;
        }

        // Rejected sizes leave the previous viewport and mode unchanged. x and y are not checked.
        if (width <= 0 || height <= 0) {
            LogDebug.e(TAG, "setViewport() error! viewportWidth = " + width + ", viewportHeight = " + height);
            return -1;
        }

        mDisplayMode = mode;
        mViewportX = x;
        mViewportY = y;
        mViewportWidth = width;
        mViewportHeight = height;
        return 0;
    }

    public int setAngle(int angle) {
        // 检查当前状态
        if (mWorkThread != Thread.currentThread()) {
            LogDebug.e(TAG, "setAngle() error! (mWorkThread != Thread.currentThread())");
            return -1;
        }

        // Java's % keeps the sign. For example, 450 becomes 90 and is accepted, 360 becomes 0, and
        // -90 stays -90 and is rejected.
        angle = angle % 360;
        // If the reduced angle equals the current one, no check is made and the call returns 0.
        if (mAngle != angle) {
            if (angle == ANGLE_0 || angle == ANGLE_90 || angle == ANGLE_180 || angle == ANGLE_270) {
                mAngle = angle;
            } else {
                LogDebug.e(TAG, "setAngle() error! angle: " + angle);
                return -1;
            }
        }

        return 0;
    }

    public int setMirrored(boolean mirrored) {
        // 检查当前状态
        if (mWorkThread != Thread.currentThread()) {
            LogDebug.e(TAG, "setMirrored() error! (mWorkThread != Thread.currentThread())");
            return -1;
        }

        mMirrored = mirrored;
        return 0;
    }

    public int setVisible(boolean visible) {
        // 检查当前状态
        if (mWorkThread != Thread.currentThread()) {
            LogDebug.e(TAG, "setVisible() error! (mWorkThread != Thread.currentThread())");
            return -1;
        }

        mVisible = visible;
        return 0;
    }

    public int setBackgroundColor(boolean draw, float red, float green, float blue, float alpha) {
        // 检查当前状态
        if (mWorkThread != Thread.currentThread()) {
            LogDebug.e(TAG, "setBackgroundColor() error! (mWorkThread != Thread.currentThread())");
            return -1;
        }

        // The colour channels are stored even when draw is false. They are only used when
        // mDrawBackgroundColor is true.
        mDrawBackgroundColor = draw;

        mBackgroundRed   = BaseGLUtils.getSaturatedColor(red);
        mBackgroundGreen = BaseGLUtils.getSaturatedColor(green);
        mBackgroundBlue  = BaseGLUtils.getSaturatedColor(blue);
        mBackgroundAlpha = BaseGLUtils.getSaturatedColor(alpha);
        return 0;
    }

    protected boolean getMirrored() {
        return mMirrored;
    }

    /**
     * Multiplies matrix in place by an aspect scale. For example, a 1920x1080 source (ratio 1.778)
     * shown in a 1080x1920 display (ratio 0.5625) gives CLIP scaleY 1.778/0.5625 = 3.16, and FIT
     * scaleX 0.5625/1.778 = 0.316.
     */
    protected static void multiply2DScaleMatrix(DisplayMode displayMode,
                                          int sourceWidth, int sourceHeight,
                                          int displayWidth, int displayHeight,
                                          float[] matrix) {
        // 检查matrix
        if (matrix == null || matrix.length != 16) {
            // If the matrix is invalid, it is left untouched and only a log is written.
            LogDebug.e(TAG, "multiply2DScaleMatrix() error! (matrix == null || matrix.length != 16)");
            return;
        }

        float sourceRatio, displayRatio; // 源画面宽高比、目标画面宽高比
        // A zero width or height is treated as ratio 1, which avoids dividing by zero.
        if (sourceWidth == 0 || sourceHeight == 0) {
            sourceRatio = 1.0f;
        } else {
            sourceRatio = (float) sourceWidth / sourceHeight;
        }

        if (displayWidth == 0 || displayHeight == 0) {
            displayRatio = 1.0f;
        } else {
            displayRatio = (float) displayWidth / displayHeight;
        }

        float scaleX = 1.0f, scaleY = 1.0f;
        switch (displayMode) {
            case FULL:
                break;
            case CLIP: {
                // 根据源画面与目标画面的宽高比计算剪裁所需的缩放
                if (sourceRatio > displayRatio) {
                    scaleX = 1.0f;
                    scaleY = sourceRatio / displayRatio;
                } else {
                    scaleX = displayRatio / sourceRatio;
                    scaleY = 1.0f;
                }
                break;
            }
            case FIT: {
                // 如果源画面宽高比大于目标画面宽高比就填满目标画面宽，否则就填满目标画面高
                if (sourceRatio > displayRatio) {
                    scaleX = displayRatio / sourceRatio;
                    scaleY = 1.0f;
                } else {
                    scaleX = 1.0f;
                    scaleY = sourceRatio / displayRatio;
                }
                break;
            }
        }
        float[] scaleMatrix = new float[16];
        Matrix.setIdentityM(scaleMatrix, 0);
        Matrix.scaleM(scaleMatrix, 0, scaleX, scaleY, 1.0f);
        float[] resultMatrix = new float[16];
        // The result is scale × matrix, so the scale is applied after the transform already in
        // matrix. A separate output array is used because multiplyMM must not write into one of
        // its inputs.
        Matrix.multiplyMM(resultMatrix, 0, scaleMatrix, 0, matrix, 0);
        System.arraycopy(resultMatrix, 0, matrix, 0, 16);
    }

    protected abstract boolean isGLResourceInited();
    protected abstract void onDrawTargetSurface();

    protected abstract int onConfigGLResource(SourceBaseSurface[] sourceBaseSurfaces);
    protected abstract void onReleaseGLResource();

    protected abstract void onInitGLResource();
    protected abstract void preDrawTargetSurface();
    protected abstract void sourceSurfaceSizeChanged(SourceBaseSurface sourceTexture);

    /**
     * A null source list gives OK. A result of 2 marks the frame UNAVAILABLE but keeps drawing the
     * other sources. A result of -1 gives ERROR and skips the sources after it. Any other result
     * counts as OK. For example, results 0,2,0 give UNAVAILABLE, and 2,-1,0 give ERROR without
     * drawing the third source.
     */
    protected int drawSourceSurfaces() {
        int ret = DRAW_SOURCE_SURFACES_OK;
        if (mSourceBaseSurfaces != null) {
            for (SourceBaseSurface sourceSurface : mSourceBaseSurfaces) {
                int result = sourceSurface.drawSurface();
                if (result == 2) {          // 源画面当前不可用
                    ret = DRAW_SOURCE_SURFACES_UNAVAILABLE;
                } else if (result == -1) {  // 源画面错误
                    ret = DRAW_SOURCE_SURFACES_ERROR;
                    break;
                }
            }
        }

        mDrawSourceSurfacesRet = ret;
        return ret;
    }

    /**
     * Runs preDraw, then the background, then the viewport, then onDrawTargetSurface, but only
     * when GL is initialized, the render is visible and the last source pass was OK.
     */
    protected void drawTargetSurface() {
        // 调用钩子函数
        if (isGLResourceInited() && mVisible && mDrawSourceSurfacesRet == DRAW_SOURCE_SURFACES_OK) {
            // 预绘制目标画面
            preDrawTargetSurface();

            // 绘制背景颜色
            if (mDrawBackgroundColor) {
                // The background is given its own rectangle, so it is drawn before the viewport is
                // set.
                BaseGLUtils.drawBackgroundColor(mViewportX, mViewportY, mViewportWidth, mViewportHeight, mBackgroundRed, mBackgroundGreen, mBackgroundBlue, mBackgroundAlpha);
            }

            // 设置视口
            BaseGLUtils.viewport(mViewportX, mViewportY, mViewportWidth, mViewportHeight);

            // 绘制目标画面
            onDrawTargetSurface();
        }
    }

    /**
     * Passes the same flag to every source surface. With no sources it does nothing.
     */
    protected void setWantDrawSurface(boolean draw) {
        if (mSourceBaseSurfaces != null) {
            for (SourceBaseSurface sourceSurface : mSourceBaseSurfaces) {
                sourceSurface.setWantDrawSufrace(draw);
            }
        }
    }

    /**
     * Compares by reference, not equals. Before init and after release the target is null, so only
     * a null argument matches.
     */
    protected boolean isTargetSurface(BaseSurface surface) {
        return surface == mTargetBaseSurface;
    }

    /**
     * Compares by reference against each source. With no list it returns false.
     */
    protected boolean isSourceSurface(BaseSurface surface) {
        if (mSourceBaseSurfaces != null) {
            for (SourceBaseSurface sourceSurface : mSourceBaseSurfaces) {
                if (surface == sourceSurface) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Does nothing after release, because release clears the listener.
     */
    protected void targetSurfaceSizeChanged() {
        if (mListener != null) {
            mListener.onTargetSurfaceSizeChanged();
        }
    }

    /**
     * Null before init and after release.
     */
    protected Thread getWorkThread() {
        return mWorkThread;
    }

    public interface BaseRenderListener {
        void onTargetSurfaceSizeChanged();
    }
}
