/*
 * Builds a four-texture color filter whose fragment shader first maps each source pixel through a
 * color lookup table, then adjusts each channel with a curve texture weighted by an overlay
 * texture, and finally blends the result with the source. The constructor picks one of two
 * fragment shaders, differing only in the sampler type of the first input, and pairs it with the
 * same vertex shader. The rendering itself happens in the parent class, which receives the shader
 * strings here.
 */
package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * Adds no state or methods of its own; the choice of shader strings made in the constructor is all
 * that it contributes.
 */
public class ExtMlpMeishixiangcunFilter extends MutilInputBaseFilter {
    /**
     * Fragment shader for an ordinary 2D source texture. It treats inputImageTexture2 as a
     * 64-pixel-wide table of 16 blue slices laid out in a 4x4 grid, with red and green selecting a
     * position inside each slice. The half-texel offset of 0.5/64 keeps samples off slice edges.
     * Two adjacent slices are blended by the fractional blue value: blue 0.5 gives blueColor 7.5,
     * so the floor slice 7 sits at column 3, row 1 and the ceiling slice 8 at column 0, row 2.
     * With red 0, texPosf.x is 0.75 + 0.0078125, and the two samples are mixed equally.
     */
    public final static String EXT_MLP_MEISHIXIANGCUN_FRAGMENT_SHADER_2D =
                    "varying vec2 textureCoordinate;\n" +
                    "varying vec2 textureCoordinate2;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform sampler2D inputImageTexture2;\n" +
                    "uniform sampler2D inputImageTexture3;\n" +
                    "uniform sampler2D inputImageTexture4;\n" +
                    "void main() {\n" +
                    "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "    // step 1\n" +
                    "    highp float blueColor = textureColor.b * 15.0;\n" +
                    "    highp vec2 quadf;\n" +
                    "    quadf.y = floor(floor(blueColor) / 4.0);\n" +
                    "    quadf.x = floor(blueColor) - (quadf.y * 4.0);\n" +
                    "    highp vec2 quadc;\n" +
                    "    quadc.y = floor(ceil(blueColor) / 4.0);\n" +
                    "    quadc.x = ceil(blueColor) - (quadc.y * 4.0);\n" +
                    "    highp vec2 texPosf;\n" +
                    "    texPosf.x = (quadf.x * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * textureColor.r);\n" +
                    "    texPosf.y = (quadf.y * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * textureColor.g);\n" +
                    "    highp vec2 texPosc;\n" +
                    "    texPosc.x = (quadc.x * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * textureColor.r);\n" +
                    "    texPosc.y = (quadc.y * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * textureColor.g);\n" +
                    "    lowp vec4 newColorf = texture2D(inputImageTexture2, texPosf);\n" +
                    "    lowp vec4 newColorc = texture2D(inputImageTexture2, texPosc);\n" +
                    "    lowp vec4 newMixColor = mix(newColorf, newColorc, fract(blueColor));\n" +
                    "    // inputImageTexture3\n" +
                    "    vec4 lightness = texture2D(inputImageTexture3, textureCoordinate2);\n" +
                    "    lightness.r = lightness.r/lightness.a;\n" +
                    "    lightness.g = lightness.g/lightness.a;\n" +
                    "    lightness.b = lightness.b/lightness.a;\n" +
                    "    newMixColor.r = mix(newMixColor.r,texture2D( inputImageTexture4, vec2(lightness.r,newMixColor.r)).r, lightness.a);\n" +
                    "    newMixColor.g = mix(newMixColor.g,texture2D( inputImageTexture4, vec2(lightness.g,newMixColor.g)).g, lightness.a);\n" +
                    "    newMixColor.b = mix(newMixColor.b,texture2D( inputImageTexture4, vec2(lightness.b,newMixColor.b)).b, lightness.a);\n" +
                    "    // last mix\n" +
                    "    gl_FragColor = mix(textureColor, newMixColor, 0.8);\n" +
                    "}";

    /**
     * Same pipeline as the 2D shader, but the first input is a samplerExternalOES, which needs the
     * GL_OES_EGL_image_external extension line. The overlay in inputImageTexture3 is divided by
     * its alpha to undo premultiplication. Each channel then looks up the curve texture at
     * (overlay channel, current channel), and the overlay alpha weights that lookup. The final mix
     * keeps 20% of the source and 80% of the filtered color.
     */
    public final static String EXT_MLP_MEISHIXIANGCUN_FRAGMENT_SHADER_OES =
                    "#extension GL_OES_EGL_image_external : require\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "varying vec2 textureCoordinate2;\n" +
                    "uniform samplerExternalOES inputImageTexture;\n" +
                    "uniform sampler2D inputImageTexture2;\n" +
                    "uniform sampler2D inputImageTexture3;\n" +
                    "uniform sampler2D inputImageTexture4;\n" +
                    "void main() {\n" +
                    "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "    // step 1\n" +
                    "    highp float blueColor = textureColor.b * 15.0;\n" +
                    "    highp vec2 quadf;\n" +
                    "    quadf.y = floor(floor(blueColor) / 4.0);\n" +
                    "    quadf.x = floor(blueColor) - (quadf.y * 4.0);\n" +
                    "    highp vec2 quadc;\n" +
                    "    quadc.y = floor(ceil(blueColor) / 4.0);\n" +
                    "    quadc.x = ceil(blueColor) - (quadc.y * 4.0);\n" +
                    "    highp vec2 texPosf;\n" +
                    "    texPosf.x = (quadf.x * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * textureColor.r);\n" +
                    "    texPosf.y = (quadf.y * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * textureColor.g);\n" +
                    "    highp vec2 texPosc;\n" +
                    "    texPosc.x = (quadc.x * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * textureColor.r);\n" +
                    "    texPosc.y = (quadc.y * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * textureColor.g);\n" +
                    "    lowp vec4 newColorf = texture2D(inputImageTexture2, texPosf);\n" +
                    "    lowp vec4 newColorc = texture2D(inputImageTexture2, texPosc);\n" +
                    "    lowp vec4 newMixColor = mix(newColorf, newColorc, fract(blueColor));\n" +
                    "    // inputImageTexture3\n" +
                    "    vec4 lightness = texture2D(inputImageTexture3, textureCoordinate2);\n" +
                    "    lightness.r = lightness.r/lightness.a;\n" +
                    "    lightness.g = lightness.g/lightness.a;\n" +
                    "    lightness.b = lightness.b/lightness.a;\n" +
                    "    newMixColor.r = mix(newMixColor.r,texture2D( inputImageTexture4, vec2(lightness.r,newMixColor.r)).r, lightness.a);\n" +
                    "    newMixColor.g = mix(newMixColor.g,texture2D( inputImageTexture4, vec2(lightness.g,newMixColor.g)).g, lightness.a);\n" +
                    "    newMixColor.b = mix(newMixColor.b,texture2D( inputImageTexture4, vec2(lightness.b,newMixColor.b)).b, lightness.a);\n" +
                    "    // last mix\n" +
                    "    gl_FragColor = mix(textureColor, newMixColor, 0.8);\n" +
                    "}";

    /**
     * The texture type decides only which fragment shader is used; both branches pass an identical
     * vertex shader.
     */
    public ExtMlpMeishixiangcunFilter(BaseGLUtils.TextureType besselTextureType) {
        super(1, 4);
        if (besselTextureType == BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES) {
            // The vertex shader passes two coordinates. textureCoordinate goes through
            // textureMatrix and is used only for the source sample. textureCoordinate2 stays
            // untransformed, so the overlay in inputImageTexture3 keeps its own orientation
            // whatever the source's matrix is.
            setShaderString(
                    "uniform mat4 vertexMatrix;\n" +
                    "uniform mat4 textureMatrix;\n" +
                    "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "varying vec2 textureCoordinate2;\n" +
                    "void main() {\n" +
                    "    gl_Position = vertexMatrix * position;\n" +
                    "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
                    "    textureCoordinate2 = inputTextureCoordinate.xy;\n" +
                    "}", EXT_MLP_MEISHIXIANGCUN_FRAGMENT_SHADER_OES);
        } else {
            // Every texture type other than TEXTURE_EXTERNAL_OES falls through to the sampler2D
            // shader, including any values added to the enum later.
            setShaderString(
                    "uniform mat4 vertexMatrix;\n" +
                    "uniform mat4 textureMatrix;\n" +
                    "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "varying vec2 textureCoordinate2;\n" +
                    "void main() {\n" +
                    "    gl_Position = vertexMatrix * position;\n" +
                    "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
                    "    textureCoordinate2 = inputTextureCoordinate.xy;\n" +
                    "}", EXT_MLP_MEISHIXIANGCUN_FRAGMENT_SHADER_2D);
        }
    }
}
