/*
 * Renders a single 2D texture source through a shader effect described by ToffeeFilterInfo.
 * Configuration adds filters to the group before the parent runs: for the name "凌波微步" an opacity
 * pre-filter followed by a plain main filter, otherwise one filter built from a fixed vertex
 * shader and the info's fragment shader. After GL init the main filter gets iResolution from the
 * source size, and setCurrentTime feeds iGlobalTime. For the named effect, the first frame clears
 * and draws the pre-filter at full opacity, and later frames draw it at 0.25 with source-alpha
 * blending.
 */
package com.bribenor;

import com.nativecore.utils.LogDebug;
import com.bribenor.BaseFilter.BaseFilter;
import com.bribenor.BaseFilter.GPUImageOpacityFilter;

public class ToffeeFilterBaseRender extends SquareTexturesBaseRender {
    private ToffeeFilterInfo mFilterInfo;
    private boolean mFirst;
    /**
     * Uniform locations from the main filter, -1 until onInitGLResource looks them up.
     */
    private int mResolutionLocation = -1, mGlobalTimeLocation = -1;

    private static final String TAG = "BaseRender.ToffeeEffectBaseRender";

    public ToffeeFilterBaseRender(ToffeeFilterInfo filterInfo) {
        mFilterInfo = filterInfo;
    }

    @Override
    protected int onConfigGLResource(SourceBaseSurface[] sources) {
        // Configuration fails unless the info, its name and both shader strings are present.
        if (mFilterInfo == null || mFilterInfo.mName == null || mFilterInfo.mVertexShader == null || mFilterInfo.mFragmentShader == null) {
            LogDebug.e(TAG, "onConfigGLResource() error! "
                    + "(mFilterInfo == null || mFilterInfo.mName == null || mFilterInfo.mVertexShader == null || mFilterInfo.mFragmentShader == null)");
            return -1;
        }
        // Exactly one source is accepted, and it must be a 2D texture.
        if (sources == null || sources.length != 1 || sources[0] == null || sources[0].getTextureType() != BaseGLUtils.TextureType.TEXTURE_2D) {
            LogDebug.e(TAG, "onConfigGLResource() error! "
                    + "(sources == null || sources.length != 1 || sources[0] == null || sources[0].getTextureType() != BaseGLUtils.TextureType.TEXTURE_2D)");
            return -1;
        }

        if (mFilterInfo.mName.equals("凌波微步")) {
            mBaseFilterGroup.addBaseFilter(new GPUImageOpacityFilter(BaseGLUtils.TextureType.TEXTURE_2D));
            mBaseFilterGroup.addBaseFilter(new BaseFilter(BaseGLUtils.TextureType.TEXTURE_2D));
        } else {
            // Applies vertexMatrix to the quad position and textureMatrix to its texture
            // coordinate, so the parent's mirror, rotation, scale and texture transform reach the
            // effect.
            String vSrc = "uniform mat4 vertexMatrix;\n"
                    + "uniform mat4 textureMatrix;\n"
                    + "attribute vec4 position;\n"
                    + "attribute vec4 inputTextureCoordinate;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "void main() {\n"
                    + "    gl_Position = vertexMatrix * position;\n"
                    + "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n"
                    + "}";
            String fSrc = mFilterInfo.mFragmentShader;
            mBaseFilterGroup.addBaseFilter(new BaseFilter(vSrc, fSrc));
        }

        // Filters are added before the parent runs, so the parent finds a main filter and adds no
        // default.
        return super.onConfigGLResource(sources);
    }

    @Override
    protected void onInitGLResource() {
        super.onInitGLResource();

        // Reset on every GL init, so the next frame clears the pre-filter output again.
        mFirst = true;
        mResolutionLocation = mBaseFilterGroup.getMainBaseFilter().getLocationOfUniform("iResolution");
        mGlobalTimeLocation = mBaseFilterGroup.getMainBaseFilter().getLocationOfUniform("iGlobalTime");

        if (mFilterInfo.mName.equals("凌波微步")) {
            // The opacity pre-filter blends with source alpha.
            mBaseFilterGroup.getPreBaseFilter(0).setTransparent(true, BaseGLUtils.BlendSrcType.BLEND_SRC_ALPHA);
        }

        // iResolution is the source's width and height as floats; sourceSurfaceSizeChanged keeps
        // it current.
        mBaseFilterGroup.getMainBaseFilter().setFloatVec2(mResolutionLocation, new float[] {mSourceBaseSurfaces[0].getSurfaceWidth(), mSourceBaseSurfaces[0].getSurfaceHeight()});
    }

    @Override
    protected void sourceSurfaceSizeChanged(SourceBaseSurface surface) {
        super.sourceSurfaceSizeChanged(surface);

        if (surface == mSourceBaseSurfaces[0]) {
            mBaseFilterGroup.getMainBaseFilter().setFloatVec2(mResolutionLocation, new float[] {surface.getSurfaceWidth(), surface.getSurfaceHeight()});
        }
    }

    @Override
    protected void preDrawTargetSurface() {
        if (mFilterInfo.mName.equals("凌波微步")) {
            // On the first frame a clear to opaque black is queued for the pre-filter's next draw,
            // and opacity is set to 1 so that frame is drawn in full.
            if (mFirst) {
                GPUImageOpacityFilter preFilter = (GPUImageOpacityFilter) mBaseFilterGroup.getPreBaseFilter(0);
                preFilter.runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        BaseGLUtils.clear(0, 0, 0, 1);
                    }
                });
                preFilter.setOpacity(1);
            }
        }

        super.preDrawTargetSurface();

        if (mFilterInfo.mName.equals("凌波微步")) {
            if (mFirst) {
                ((GPUImageOpacityFilter) mBaseFilterGroup.getPreBaseFilter(0)).setOpacity(0.25f);
                mFirst = false;
            }
        }
    }

    public void setCurrentTime(float time) {
        // Passes the value straight to the main filter's iGlobalTime uniform.
        mBaseFilterGroup.getMainBaseFilter().setFloat(mGlobalTimeLocation, time);
    }

    public static class ToffeeFilterInfo {
        public String mName;
        public String mVertexShader;
        public String mFragmentShader;
    }
}
