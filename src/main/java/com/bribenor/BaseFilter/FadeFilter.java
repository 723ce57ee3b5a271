/*
 * Builds a fragment shader that samples either an external OES texture or a 2D texture, blends
 * each colour toward 0.15 + 0.75 × colour by the fade uniform, and keeps alpha. For example, at
 * fade 1 black becomes 0.15 and white 0.9, and at fade 0.5 black becomes 0.075 and white 0.95. The
 * fade value is sent when the filter initialises and on every setFade.
 */
package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * Fades the picture: raises the blacks and lowers the whites toward a washed-out look by the fade amount (0 unchanged, 1 strongest).
 */
public class FadeFilter extends BaseFilter {
    /**
     * Kept so that onInit can send the current value to the shader program once it exists.
     */
    private float mFade = 0.5f;

    private static String fragmentShader(BaseGLUtils.TextureType type) {
        boolean oes = type == BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES;
        return (oes ? "#extension GL_OES_EGL_image_external : require\n" : "") +
                "varying highp vec2 textureCoordinate;\n" +
                (oes ? "uniform samplerExternalOES inputImageTexture;\n" : "uniform sampler2D inputImageTexture;\n") +
                "uniform lowp float fade;\n" +
                "void main() {\n" +
                "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    lowp vec3 faded = vec3(0.15) + color.rgb * 0.75;\n" +
                "    gl_FragColor = vec4(mix(color.rgb, faded, fade), color.a);\n" +
                "}";
    }

    public FadeFilter(BaseGLUtils.TextureType textureType) {
        super(MATRIX_VERTEX_SHADER, fragmentShader(textureType));
    }

    @Override
    public void onInit() {
        super.onInit();
        // Sends the stored value, whether the default or one set earlier, to the newly initialised
        // program.
        setFade(mFade);
    }

    public void setFade(final float value) {
        mFade = value;
        // The uniform is looked up by name, so the name must match the one declared in
        // fragmentShader.
        setFloat(getLocationOfUniform("fade"), value);
    }
}
