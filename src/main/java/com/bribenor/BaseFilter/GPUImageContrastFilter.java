/*
 * Builds a shader that maps each colour channel c to (c - 0.5) × contrast + 0.5 and keeps alpha.
 * For example, at contrast 2 a value of 0.75 becomes 1.0 and 0.25 becomes 0.0. At contrast 0 every
 * pixel becomes flat mid-grey. The value given to the constructor is sent to the shader on
 * initialisation.
 */
package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * Scales each channel away from mid-grey by the contrast (1 unchanged).
 */
public class GPUImageContrastFilter extends BaseFilter {
    private float mContrast;

    private static String fragmentShader(BaseGLUtils.TextureType type) {
        boolean oes = type == BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES;
        return (oes ? "#extension GL_OES_EGL_image_external : require\n" : "") +
                "varying highp vec2 textureCoordinate;\n" +
                (oes ? "uniform samplerExternalOES inputImageTexture;\n" : "uniform sampler2D inputImageTexture;\n") +
                "uniform lowp float contrast;\n" +
                "void main() {\n" +
                "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = vec4((color.rgb - vec3(0.5)) * contrast + vec3(0.5), color.a);\n" +
                "}";
    }

    public GPUImageContrastFilter(float contrast) {
        super(MATRIX_VERTEX_SHADER, fragmentShader(BaseGLUtils.TextureType.TEXTURE_2D));
        // Held until onInit sends it to the shader.
        mContrast = contrast;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Sends the constructor's contrast, or a later value, to the new program.
        setContrast(mContrast);
    }

    public void setContrast(final float value) {
        mContrast = value;
        setFloat(getLocationOfUniform("contrast"), value);
    }
}
