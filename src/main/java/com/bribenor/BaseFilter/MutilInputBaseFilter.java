package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

import java.nio.FloatBuffer;

/**
 * A filter reading more than one texture: inputImageTexture is the source as usual, and
 * inputImageTexture2..N come from the render's further sources (source i-1 for texture i), each
 * bound to its own texture unit. Extra texture coordinate sets inputTextureCoordinate2..M take the
 * render's square coordinates.
 */
public class MutilInputBaseFilter extends BaseFilter {
    private final int mTextureCoordinateCount;
    private final int mTextureCount;
    private int[] mTextureCoordinateLocations;
    private int[] mTextureLocations;

    /**
     * @param textureCoordinateCount coordinate sets the vertex shader takes (1 = only the main one)
     * @param textureCount textures the fragment shader samples (1 = only the source)
     */
    public MutilInputBaseFilter(int textureCoordinateCount, int textureCount) {
        super();
        mTextureCoordinateCount = textureCoordinateCount;
        mTextureCount = textureCount;
    }

    @Override
    public void onInit() {
        super.onInit();
        mTextureCoordinateLocations = new int[mTextureCoordinateCount + 1];
        for (int i = 2; i <= mTextureCoordinateCount; i++) {
            mTextureCoordinateLocations[i] = getLocationOfAttrib("inputTextureCoordinate" + i);
        }
        mTextureLocations = new int[mTextureCount + 1];
        for (int i = 2; i <= mTextureCount; i++) {
            mTextureLocations[i] = getLocationOfUniform("inputImageTexture" + i);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        if (mSquareTexturesBaseRender == null) {
            return;
        }
        for (int i = 2; i <= mTextureCoordinateCount; i++) {
            mSquareTexturesBaseRender.onSetAttribTextureCoordinate(this, i);
        }
        for (int i = 2; i <= mTextureCount; i++) {
            mSquareTexturesBaseRender.onSetUniformTexture(this, i);
        }
    }

    /** Points coordinate set index (2..M) at the buffer. */
    public void setAttribTextureCoordinate(int index, FloatBuffer textureCoordinate) {
        if (mTextureCoordinateLocations != null && index >= 2 && index <= mTextureCoordinateCount) {
            BaseGLUtils.vertexAttribPointer(mTextureCoordinateLocations[index], 2, textureCoordinate);
        }
    }

    /** Binds texture index (2..N) to unit index-1. */
    public void setUniformTexture(int index, int textureId) {
        if (mTextureLocations != null && index >= 2 && index <= mTextureCount && mTextureLocations[index] >= 0) {
            BaseGLUtils.uniformTexture(mTextureLocations[index], index - 1, BaseGLUtils.TextureType.TEXTURE_2D, textureId);
        }
    }
}
