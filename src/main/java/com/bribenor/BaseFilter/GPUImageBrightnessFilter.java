/*
 * Builds a shader that adds the brightness uniform to red, green and blue and keeps alpha. For
 * example, a brightness of 0.2 turns a channel at 0.5 into 0.7. The value is stored and sent again
 * to the shader when the filter initialises.
 */
package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * Adds a brightness offset (-1..1, 0 unchanged) to each colour channel.
 */
public class GPUImageBrightnessFilter extends BaseFilter {
    private float mBrightness = 0.0f;

    private static String fragmentShader(BaseGLUtils.TextureType type) {
        boolean oes = type == BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES;
        return (oes ? "#extension GL_OES_EGL_image_external : require\n" : "") +
                "varying highp vec2 textureCoordinate;\n" +
                (oes ? "uniform samplerExternalOES inputImageTexture;\n" : "uniform sampler2D inputImageTexture;\n") +
                "uniform lowp float brightness;\n" +
                "void main() {\n" +
                "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = vec4(color.rgb + vec3(brightness), color.a);\n" +
                "}";
    }

    public GPUImageBrightnessFilter() {
        // This filter always uses the 2D sampler. The OES branch of fragmentShader is never taken
        // here.
        super(MATRIX_VERTEX_SHADER, fragmentShader(BaseGLUtils.TextureType.TEXTURE_2D));
    }

    @Override
    public void onInit() {
        super.onInit();
        // Sends the stored brightness, 0 unless it was set earlier, to the new program.
        setBrightness(mBrightness);
    }

    public void setBrightness(final float value) {
        mBrightness = value;
        setFloat(getLocationOfUniform("brightness"), value);
    }
}
