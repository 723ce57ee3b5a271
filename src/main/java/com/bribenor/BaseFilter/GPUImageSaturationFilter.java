/*
 * Builds a shader that mixes each pixel between its luminance grey and its own colour by the
 * saturation uniform, keeping alpha. The constructor always uses a 2D source, and onInit sends the
 * stored mSaturation to the linked program.
 */
package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * Mixes each colour with its luminance grey: saturation 0 is grey, 1 unchanged, above 1 stronger.
 */
public class GPUImageSaturationFilter extends BaseFilter {
    private float mSaturation = 1.0f;

    private static String fragmentShader(BaseGLUtils.TextureType type) {
        boolean oes = type == BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES;
        return (oes ? "#extension GL_OES_EGL_image_external : require\n" : "") +
                "varying highp vec2 textureCoordinate;\n" +
                (oes ? "uniform samplerExternalOES inputImageTexture;\n" : "uniform sampler2D inputImageTexture;\n") +
                "uniform lowp float saturation;\n" +
                "void main() {\n" +
                "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    lowp float luminance = dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
                "    gl_FragColor = vec4(mix(vec3(luminance), color.rgb, saturation), color.a);\n" +
                "}";
    }

    public GPUImageSaturationFilter() {
        super(MATRIX_VERTEX_SHADER, fragmentShader(BaseGLUtils.TextureType.TEXTURE_2D));
    }

    @Override
    public void onInit() {
        super.onInit();
        setSaturation(mSaturation);
    }

    /**
     * Values above 1 push the colour past itself. For (0.8, 0.2, 0.2) the luminance is 0.3275, so
     * at saturation 2 red becomes 0.3275 + 2 × (0.8 − 0.3275) = 1.2725, and a fixed-point target
     * clamps that to 1.
     */
    public void setSaturation(final float value) {
        mSaturation = value;
        setFloat(getLocationOfUniform("saturation"), value);
    }
}
