/*
 * Draws the first source surface's texture onto the target as a full-screen quad through a filter
 * group, optionally running pre-filters into offscreen framebuffers first. The constructor builds
 * the quad buffers, onConfigGLResource sizes up to two alternating framebuffers from the first
 * source's size divided by the scale and adds a default filter when none exists, and
 * onInitGLResource initializes the group, the framebuffers and the cached matrix locations. Each
 * frame, preDrawTargetSurface chains the pre-filters through the framebuffers and leaves the last
 * output in mCurrentTextureId. onDrawTargetSurface then builds the mirror, rotate and scale vertex
 * matrix and the source's texture matrix, and draws that texture with the main filter.
 */
package com.bribenor;

import android.opengl.Matrix;

import com.nativecore.utils.LogDebug;
import com.bribenor.BaseFilter.BaseFilter;
import com.bribenor.BaseFilter.BaseFilterGroup;
import com.bribenor.BaseFilter.MutilInputBaseFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class SquareTexturesBaseRender extends BaseRender {
    /**
     * Four vertices of two floats each, shared by every pre-filter and main-filter draw and handed
     * to multi-input filters.
     */
    protected FloatBuffer mPosition, mTextureCoordinate;
    protected BaseFilterGroup mBaseFilterGroup;
    protected int mVertexMatrixLocation, mTextureMatrixLocation;
    /**
     * Divisor applied to the first source's width and height to size the pre-filter framebuffers;
     * the constructor keeps it at least 1.
     */
    protected int mPreFramebufferScale;
    protected int mPreFramebufferWidth, mPreFramebufferHeight;
    /**
     * Stays null when there are no pre-filters; otherwise its length is the smaller of the
     * pre-filter count and 2.
     */
    protected FramebufferCore[] mPreFramebuffers;
    protected BaseGLUtils.BlendSrcType mBlendSrcType;
    private static final String TAG = "BaseRender.SquareTexturesBaseRender";
    protected float[] mIdentityMatrix = new float[16];
    protected float[] mVertexMatrix = new float[16];
    protected float[] mTextureMatrix = new float[16];
    /**
     * Texture the main filter samples: it is reset to the source texture each frame and then
     * replaced by each pre-filter's framebuffer output in turn.
     */
    private int mCurrentTextureId;

    public SquareTexturesBaseRender(BaseFilterGroup baseFilterGroup, int preFramebufferScale) {
        // 位置 & 纹理坐标
        float position[] = new float[] {
            1.0f, -1.0f,
            -1.0f, -1.0f,
            1.0f, 1.0f,
            -1.0f, 1.0f
        };
        // A direct buffer in native byte order at 4 bytes per float, so GL can read it; position
        // is rewound to 0 after the put so reads start at the first vertex.
        mPosition = ByteBuffer.allocateDirect(position.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        mPosition.put(position)
                .position(0);

        // Same vertex order as mPosition, so clip corner (1,-1) samples texture corner (1,0) and
        // (-1,1) samples (0,1).
        float textureCoordinate[] = new float[] {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f
        };
        mTextureCoordinate = ByteBuffer.allocateDirect(textureCoordinate.length * 4)
                             .order(ByteOrder.nativeOrder())
                             .asFloatBuffer();
        mTextureCoordinate.put(textureCoordinate)
                .position(0);

        if (baseFilterGroup != null) {
            mBaseFilterGroup = baseFilterGroup;
        } else {
            mBaseFilterGroup = new BaseFilterGroup();
        }
        // A scale of 0 or below becomes 1, which keeps the framebuffer size division valid.
        mPreFramebufferScale = Math.max(preFramebufferScale, 1);

        // Identity is given to the pre-filters so their offscreen passes are not mirrored, rotated
        // or scaled.
        Matrix.setIdentityM(mIdentityMatrix, 0);
    }

    public SquareTexturesBaseRender() {
        this(null, 1);
    }

    public SquareTexturesBaseRender(BaseFilter baseFilter) {
        this();
        // The filter goes into the empty group created by the no-argument constructor.
        mBaseFilterGroup.addBaseFilter(baseFilter);
    }

    public SquareTexturesBaseRender(BaseFilterGroup baseFilterGroup) {
        this(baseFilterGroup, 1);
    }

    @Override
    public int init(BaseModel[] models, SourceBaseSurface[] sourceBaseSurfaces, BaseSurface targetSurface, boolean transparent) {
        if (super.init(models, sourceBaseSurfaces, targetSurface, transparent) < 0) {
            return -1;
        }

        // Opaque blending is the default; only a transparent render takes the blend source type
        // from the first source, and both are passed to the main filter.
        mBlendSrcType = BaseGLUtils.BlendSrcType.BLEND_SRC_ONE;
        if (transparent) {
            mBlendSrcType = mSourceBaseSurfaces[0].getBlendSrcType();
        }
        mBaseFilterGroup.getMainBaseFilter().setTransparent(mTransparent, mBlendSrcType);

        return 0;
    }

    @Override
    public int setViewport(DisplayMode displayMode, int viewportPosX, int viewportPosY, int viewportWidth, int viewportHeight) {
        int ret = super.setViewport(displayMode, viewportPosX, viewportPosY, viewportWidth, viewportHeight);
        // The group's output size is recomputed only when the viewport change succeeded.
        if (ret == 0) {
            onOutputSizeChanged();
        }
        return ret;
    }

    @Override
    public int setAngle(int angle) {
        int ret = super.setAngle(angle);
        if (ret == 0) {
            onOutputSizeChanged();
        }
        return ret;
    }

    @Override
    protected int onConfigGLResource(SourceBaseSurface[] sources) {
        if (sources == null || sources.length < 1 || sources[0] == null) {
            LogDebug.e(TAG, "onConfigGLResource() error! (sources == null || sources.length < 1 || sources[0] == null)");
            return -1;
        }

        // 预处理滤镜最多使用两个交替的帧缓冲
        int preFramebuffersSize = Math.min(mBaseFilterGroup.getPreBaseFiltersSize(), 2);
        if (preFramebuffersSize > 0) {
            mPreFramebuffers = new FramebufferCore[preFramebuffersSize];
            for (int i = 0; i < mPreFramebuffers.length; ++i) {
                mPreFramebuffers[i] = new FramebufferCore();
            }
            // Integer division, e.g. a 1280x720 source with scale 2 gives 640x360 framebuffers.
            mPreFramebufferWidth = sources[0].getSurfaceWidth() / mPreFramebufferScale;
            mPreFramebufferHeight = sources[0].getSurfaceHeight() / mPreFramebufferScale;
        }
        // With exactly one source and no filter configured, a plain filter for that source's
        // texture type is added; with several sources and no main filter, configuration fails
        // below.
        if (mBaseFilterGroup.getMainBaseFilter() == null && sources.length == 1) {
            // 默认渲染
            mBaseFilterGroup.addBaseFilter(new BaseFilter(sources[0].getTextureType()));
        }
        if (mBaseFilterGroup.getMainBaseFilter() == null) {
            LogDebug.e(TAG, "onConfigGLResource() error! (mBaseFilterGroup.getMainBaseFilter() == null)");
            return -1;
        }

        return 0;
    }

    @Override
    protected void onInitGLResource() {
        // Returns early if the group is already initialized, so framebuffers and matrix locations
        // are not set up twice.
        if (mBaseFilterGroup.isInitialized()) {
            return;
        }
        if (mBaseFilterGroup.init(this) < 0) {
            return;
        }
        for (int i = 0; i < mBaseFilterGroup.getPreBaseFiltersSize(); ++i) {
            BaseFilter baseFilter = mBaseFilterGroup.getPreBaseFilter(i);
            // Both matrices of every pre-filter are identity, so only the main pass applies
            // display transforms.
            baseFilter.setUniformMatrix4f(baseFilter.getVertexMatrixLocation(), mIdentityMatrix);
            baseFilter.setUniformMatrix4f(baseFilter.getTextureMatrixLocation(), mIdentityMatrix);
        }

        // Runs after the group has initialized, so the filters receive the first source's size.
        onOutputSizeChanged();

        if (mPreFramebuffers != null) {
            for (FramebufferCore framebuffer : mPreFramebuffers) {
                if (framebuffer != null) {
                    // The framebuffer's GL objects are created only when sizing it succeeds.
                    if (framebuffer.init(mPreFramebufferWidth, mPreFramebufferHeight) == 0) {
                        framebuffer.initGLResource();
                    }
                }
            }
        }

        // These locations are cached for onDrawTargetSurface, which skips a matrix whose location
        // is -1.
        mVertexMatrixLocation = mBaseFilterGroup.getMainBaseFilter().getVertexMatrixLocation();
        mTextureMatrixLocation = mBaseFilterGroup.getMainBaseFilter().getTextureMatrixLocation();
    }

    @Override
    protected void onReleaseGLResource() {
        // Framebuffers are released before the filter group.
        if (mPreFramebuffers != null) {
            for (FramebufferCore framebuffer : mPreFramebuffers) {
                if (framebuffer != null) {
                    framebuffer.release();
                }
            }
        }
        if (mBaseFilterGroup.isInitialized()) {
            mBaseFilterGroup.release();
        }
    }

    @Override
    protected boolean isGLResourceInited() {
        return mBaseFilterGroup.isInitialized();
    }

    @Override
    protected void sourceSurfaceSizeChanged(SourceBaseSurface surface) {
        // Only the pre-filter framebuffers depend on source size here, and only the first source's
        // size is used.
        if (mPreFramebuffers == null) {
            return;
        }
        if (surface == mSourceBaseSurfaces[0]) {
            mPreFramebufferWidth = mSourceBaseSurfaces[0].getSurfaceWidth() / mPreFramebufferScale;
            mPreFramebufferHeight = mSourceBaseSurfaces[0].getSurfaceHeight() / mPreFramebufferScale;
            for (FramebufferCore framebuffer : mPreFramebuffers) {
                if (framebuffer != null) {
                    framebuffer.setFramebufferSize(mPreFramebufferWidth, mPreFramebufferHeight);
                }
            }
        }
    }

    @Override
    protected void preDrawTargetSurface() {
        // Every frame starts from the first source's texture, whatever the previous frame's
        // pre-filters produced.
        mCurrentTextureId = mSourceBaseSurfaces[0].getTextureID();

        mBaseFilterGroup.runPendingOnDrawTasks();

        int preFilterSize = mBaseFilterGroup.getPreBaseFiltersSize();
        if (preFilterSize > 0) {
            // Remembers the bound framebuffer so the main draw returns to it after the offscreen
            // passes; the viewport is switched to the scaled framebuffer size for those passes.
            int framebufferID = BaseGLUtils.getBindingFramebuffer();
            BaseGLUtils.viewport(0, 0, mPreFramebufferWidth, mPreFramebufferHeight);
            for (int i = 0; i < preFilterSize; ++i) {
                BaseFilter baseFilter = mBaseFilterGroup.getPreBaseFilter(i);
                // Pass i writes to framebuffer i % 2 while reading the previous output, e.g. with
                // two pre-filters: source to fb0, fb0 to fb1, and the main filter reads fb1.
                FramebufferCore framebuffer = mPreFramebuffers[i % 2];
                BaseGLUtils.bindFramebuffer(framebuffer.getFramebufferID());
                baseFilter.onDraw(mCurrentTextureId, mPosition, mTextureCoordinate);
                mCurrentTextureId = framebuffer.getTextureID();
            }
            // 还原
            BaseGLUtils.bindFramebuffer(framebufferID);
        }
    }

    @Override
    protected void onDrawTargetSurface() {
        // The vertex matrix is built as mirror, then rotation applied on the left, then the
        // display-mode scale.
        if (mVertexMatrixLocation != -1) {
            Matrix.setIdentityM(mVertexMatrix, 0);

            // mirror
            if (getMirrored()) {
                // Negating the x scale flips the image horizontally.
                mVertexMatrix[0] = -1.0f;
            }
            // rotate
            if (mAngle != 0) {
                float[] rotateMatrix = new float[16];
                Matrix.setRotateM(rotateMatrix, 0, mAngle, 0, 0, 1);
                // Rotation is about the z axis by mAngle degrees; the clone keeps the input
                // separate from the result array that multiplyMM writes.
                Matrix.multiplyMM(mVertexMatrix, 0, rotateMatrix, 0, mVertexMatrix.clone(), 0);
            }
            // scale
            int surfaceWidth, surfaceHeight;
            // For 90 and 270 degrees the source's width and height are swapped, e.g. 1280x720 is
            // scaled as 720x1280 so the rotated aspect ratio fits the viewport.
            if (mAngle == 0 || mAngle == 180) {
                surfaceWidth = mSourceBaseSurfaces[0].getSurfaceWidth();
                surfaceHeight = mSourceBaseSurfaces[0].getSurfaceHeight();
            } else {
                surfaceWidth = mSourceBaseSurfaces[0].getSurfaceHeight();
                surfaceHeight = mSourceBaseSurfaces[0].getSurfaceWidth();
            }
            multiply2DScaleMatrix(mDisplayMode, mViewportWidth, mViewportHeight, surfaceWidth, surfaceHeight, mVertexMatrix);

            mBaseFilterGroup.getMainBaseFilter().setUniformMatrix4f(mVertexMatrixLocation, mVertexMatrix);
        }
        if (mTextureMatrixLocation != -1) {
            // Falls back to identity when the source reports no texture matrix with a negative
            // result.
            if (mSourceBaseSurfaces[0].getTextureMatrix(mTextureMatrix) < 0) {
                Matrix.setIdentityM(mTextureMatrix, 0);
            }
            mBaseFilterGroup.getMainBaseFilter().setUniformMatrix4f(mTextureMatrixLocation, mTextureMatrix);
        }
        // Draws the last pre-filter output, or the source texture when there are no pre-filters.
        mBaseFilterGroup.getMainBaseFilter().onDraw(mCurrentTextureId, mPosition, mTextureCoordinate);
    }

    private void onOutputSizeChanged() {
        // The group always receives the first source's full size, not the scaled framebuffer size.
        mBaseFilterGroup.onOutputSizeChanged(mSourceBaseSurfaces[0].getSurfaceWidth(), mSourceBaseSurfaces[0].getSurfaceHeight());
    }

    /**
     * Gives a multi-input filter the same texture coordinates as the quad for the input at index.
     */
    public void onSetAttribTextureCoordinate(MutilInputBaseFilter mutilInputBaseFilter,int index){
        mutilInputBaseFilter.setAttribTextureCoordinate(index, mTextureCoordinate
        );
    }
    public void onSetUniformTexture(MutilInputBaseFilter mutilInputBaseFilter,int index){
        // Input indexes start at 1 here: index 1 binds the texture of mSourceBaseSurfaces[0].
        mutilInputBaseFilter.setUniformTexture(index, mSourceBaseSurfaces[index-1].getTextureID());
    }
}
