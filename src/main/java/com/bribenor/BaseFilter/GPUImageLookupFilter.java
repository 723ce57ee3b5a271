/*
 * Recolours each pixel through a lookup table read from the second input. The pixel's blue channel
 * picks two neighbouring tiles of the table, its red and green channels pick a point inside each
 * tile, and the two table colours are blended by the fractional part of blue. The source alpha is
 * kept.
 */
package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * Colour lookup through a 512x512 table (8x8 tiles of 64x64, 64 blue levels) given as the render's second source.
 */
public class GPUImageLookupFilter extends MutilInputBaseFilter {
    /**
     * Example: blue 0.5 gives 31.5, so tiles 31 (row 3, column 7) and 32 (row 4, column 0) are
     * blended half and half. The 0.5/512 offset and the span of 0.125 - 1/512 map red or green 0
     * and 1 to the centres of a tile's first and last texels. This keeps sampling inside the tile.
     */
    private static String fragmentShader(BaseGLUtils.TextureType type) {
        boolean oes = type == BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES;
        return (oes ? "#extension GL_OES_EGL_image_external : require\n" : "") +
                "varying highp vec2 textureCoordinate;\n" +
                (oes ? "uniform samplerExternalOES inputImageTexture;\n" : "uniform sampler2D inputImageTexture;\n") +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main() {\n" +
                "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    highp float blueColor = textureColor.b * 63.0;\n" +
                "    highp vec2 quad1;\n" +
                "    quad1.y = floor(floor(blueColor) / 8.0);\n" +
                "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n" +
                "    highp vec2 quad2;\n" +
                "    quad2.y = floor(ceil(blueColor) / 8.0);\n" +
                "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n" +
                "    highp vec2 texPos1;\n" +
                "    texPos1.x = (quad1.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n" +
                "    texPos1.y = (quad1.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n" +
                "    highp vec2 texPos2;\n" +
                "    texPos2.x = (quad2.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n" +
                "    texPos2.y = (quad2.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n" +
                "    lowp vec4 newColor = mix(texture2D(inputImageTexture2, texPos1), texture2D(inputImageTexture2, texPos2), fract(blueColor));\n" +
                "    gl_FragColor = vec4(newColor.rgb, textureColor.a);\n" +
                "}";
    }

    /**
     * The texture type chooses the sampler for the first input only. The table is always sampled
     * as a 2D texture.
     */
    public GPUImageLookupFilter(BaseGLUtils.TextureType textureType) {
        super(1, 2);
        setShaderString(MATRIX_VERTEX_SHADER, fragmentShader(textureType));
    }
}
