/*
 * Adjusts colour temperature by blending each pixel toward a warm-tinted copy of itself. The
 * shader overlays the pixel's luminance onto a fixed orange, and setTemperature turns kelvin into
 * the blend weight. The stored temperature starts at 5000 K, and onInit sends it again after
 * linking.
 */
package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * Shifts the colour temperature: 5000 K leaves the image unchanged, lower is cooler, higher warmer.
 */
public class GPUImageWhiteBalanceFilter extends BaseFilter {
    private float mTemperature = 5000.0f;

    private static String fragmentShader(BaseGLUtils.TextureType type) {
        boolean oes = type == BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES;
        return (oes ? "#extension GL_OES_EGL_image_external : require\n" : "") +
                "varying highp vec2 textureCoordinate;\n" +
                (oes ? "uniform samplerExternalOES inputImageTexture;\n" : "uniform sampler2D inputImageTexture;\n") +
                "uniform lowp float temperature;\n" +
                "void main() {\n" +
                "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    mediump vec3 warm = vec3(0.93, 0.54, 0.0);\n" +
                "    mediump float lum = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
                "    mediump vec3 tinted = vec3(lum < 0.5 ? 2.0 * lum * warm.r : 1.0 - 2.0 * (1.0 - lum) * (1.0 - warm.r),\n" +
                "                               lum < 0.5 ? 2.0 * lum * warm.g : 1.0 - 2.0 * (1.0 - lum) * (1.0 - warm.g),\n" +
                "                               lum < 0.5 ? 2.0 * lum * warm.b : 1.0 - 2.0 * (1.0 - lum) * (1.0 - warm.b));\n" +
                "    gl_FragColor = vec4(mix(color.rgb, tinted, temperature), color.a);\n" +
                "}";
    }

    public GPUImageWhiteBalanceFilter() {
        super(MATRIX_VERTEX_SHADER, fragmentShader(BaseGLUtils.TextureType.TEXTURE_2D));
    }

    @Override
    public void onInit() {
        super.onInit();
        setTemperature(mTemperature);
    }

    /** Kelvin; below 5000 K the mix weight is scaled by 0.0004, above by 0.00006. */
    public void setTemperature(final float temperature) {
        mTemperature = temperature;
        // The weight is zero at 5000 K and positive above it. Below 5000 K it is negative, so mix
        // pushes the colour away from the orange tint. For example, 6000 K gives 0.00006 × 1000 =
        // 0.06, and 4000 K gives 0.0004 × −1000 = −0.4.
        float t = temperature < 5000.0f ? 0.0004f * (temperature - 5000.0f) : 0.00006f * (temperature - 5000.0f);
        setFloat(getLocationOfUniform("temperature"), t);
    }
}
