/*
 * Maps each pixel's colour through a lookup table bound as the second texture. The blue channel
 * picks two neighbouring 16 x 16 tiles, red and green pick a cell inside each, and the two samples
 * are blended by blue's fractional part; alpha is kept.
 */
package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * Colour lookup through a small 64x64 table (4x4 tiles of 16x16, 16 blue levels) given as the render's second source.
 */
public class LookupSmallFilter extends MutilInputBaseFilter {
    private static String fragmentShader(BaseGLUtils.TextureType type) {
        boolean oes = type == BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES;
        // Blue scaled to 0..15 gives tile n at column n mod 4 and row n / 4. Blue 0.5 gives 7.5,
        // so tiles 7 (column 3, row 1) and 8 (column 0, row 2) are mixed 50/50. Each tile spans
        // 0.25 of the table, and the 0.5/64 offset with the (0.25 − 1/64) span puts red or green 0
        // and 1 on the first and last texel centres of a tile.
        return (oes ? "#extension GL_OES_EGL_image_external : require\n" : "") +
                "varying highp vec2 textureCoordinate;\n" +
                (oes ? "uniform samplerExternalOES inputImageTexture;\n" : "uniform sampler2D inputImageTexture;\n") +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main() {\n" +
                "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    highp float blueColor = textureColor.b * 15.0;\n" +
                "    highp vec2 quad1;\n" +
                "    quad1.y = floor(floor(blueColor) / 4.0);\n" +
                "    quad1.x = floor(blueColor) - (quad1.y * 4.0);\n" +
                "    highp vec2 quad2;\n" +
                "    quad2.y = floor(ceil(blueColor) / 4.0);\n" +
                "    quad2.x = ceil(blueColor) - (quad2.y * 4.0);\n" +
                "    highp vec2 texPos1;\n" +
                "    texPos1.x = (quad1.x * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * textureColor.r);\n" +
                "    texPos1.y = (quad1.y * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * textureColor.g);\n" +
                "    highp vec2 texPos2;\n" +
                "    texPos2.x = (quad2.x * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * textureColor.r);\n" +
                "    texPos2.y = (quad2.y * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * textureColor.g);\n" +
                "    lowp vec4 newColor = mix(texture2D(inputImageTexture2, texPos1), texture2D(inputImageTexture2, texPos2), fract(blueColor));\n" +
                "    gl_FragColor = vec4(newColor.rgb, textureColor.a);\n" +
                "}";
    }

    public LookupSmallFilter(BaseGLUtils.TextureType textureType) {
        // One coordinate set and two textures: the source, and the table as inputImageTexture2.
        super(1, 2);
        setShaderString(MATRIX_VERTEX_SHADER, fragmentShader(textureType));
    }
}
