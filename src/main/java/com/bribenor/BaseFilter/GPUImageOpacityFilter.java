/*
 * Builds a fragment shader that keeps each pixel's colour and multiplies its alpha by the opacity
 * uniform, for either a 2D or an external OES source. The value is kept in mOpacity so onInit can
 * send it to the freshly linked program. For example, a pixel with alpha 0.8 at opacity 0.5 comes
 * out with alpha 0.4.
 */
package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * Scales the alpha of the source by the opacity (0 transparent, 1 unchanged).
 */
public class GPUImageOpacityFilter extends BaseFilter {
    private float mOpacity = 1.0f;

    private static String fragmentShader(BaseGLUtils.TextureType type) {
        // External OES textures need the extension line first and a samplerExternalOES sampler;
        // any other type gets sampler2D.
        boolean oes = type == BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES;
        return (oes ? "#extension GL_OES_EGL_image_external : require\n" : "") +
                "varying highp vec2 textureCoordinate;\n" +
                (oes ? "uniform samplerExternalOES inputImageTexture;\n" : "uniform sampler2D inputImageTexture;\n") +
                "uniform lowp float opacity;\n" +
                "void main() {\n" +
                "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = vec4(color.rgb, color.a * opacity);\n" +
                "}";
    }

    public GPUImageOpacityFilter(BaseGLUtils.TextureType textureType) {
        super(MATRIX_VERTEX_SHADER, fragmentShader(textureType));
    }

    @Override
    public void onInit() {
        super.onInit();
        setOpacity(mOpacity);
    }

    public void setOpacity(final float value) {
        mOpacity = value;
        setFloat(getLocationOfUniform("opacity"), value);
    }
}
