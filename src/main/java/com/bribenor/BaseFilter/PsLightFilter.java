/*
 * Soft-light blends the second texture over the source, then weighs the result by the light
 * layer's alpha, so transparent parts of the layer leave the picture unchanged. The source may be
 * a 2D or an external OES texture; the layer is always 2D.
 */
package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * Soft-light blend of the render's second source (the light layer) over the picture, as the soft light mode of image editors does.
 */
public class PsLightFilter extends MutilInputBaseFilter {
    private static String fragmentShader(BaseGLUtils.TextureType type) {
        boolean oes = type == BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES;
        // Mid-grey in the layer is neutral: base 0.25 with blend 0.5 stays 0.25 in both branches.
        // Blend 0.75 takes the sqrt branch and gives 0.5 × 0.5 + 2 × 0.25 × 0.25 = 0.375.
        return (oes ? "#extension GL_OES_EGL_image_external : require\n" : "") +
                "varying highp vec2 textureCoordinate;\n" +
                (oes ? "uniform samplerExternalOES inputImageTexture;\n" : "uniform sampler2D inputImageTexture;\n") +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main() {\n" +
                "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate);\n" +
                "    lowp vec3 base = textureColor.rgb;\n" +
                "    lowp vec3 blend = overlay.rgb;\n" +
                "    lowp vec3 lightened = mix(2.0 * base * blend + base * base * (1.0 - 2.0 * blend),\n" +
                "                              sqrt(base) * (2.0 * blend - 1.0) + 2.0 * base * (1.0 - blend), step(0.5, blend));\n" +
                "    gl_FragColor = vec4(mix(base, lightened, overlay.a), textureColor.a);\n" +
                "}";
    }

    public PsLightFilter(BaseGLUtils.TextureType textureType) {
        super(1, 2);
        setShaderString(MATRIX_VERTEX_SHADER, fragmentShader(textureType));
    }
}
