/*
 * Sharpens or softens with a five-tap cross. The vertex shader computes the four neighbour
 * coordinates one texel apart and the two weights from sharpness, and the fragment shader
 * subtracts the weighted neighbours from the boosted centre. The texel size comes from
 * onOutputSizeChanged and sharpness from setSharpness, and onInit sends the stored sharpness again
 * after linking.
 */
package com.bribenor.BaseFilter;

/**
 * Sharpens (positive sharpness) or softens (negative) by weighing each pixel against its four
 * neighbours, one output pixel apart.
 */
public class GPUImageSharpenFilter extends BaseFilter {
    /**
     * The weights are 1 + 4s for the centre and s for each neighbour, so they sum to 1 and a flat
     * area stays unchanged: with s = 0.5, a uniform grey of 0.4 gives 0.4 × 3 − 1.6 × 0.5 = 0.4.
     * Top adds the height step and bottom subtracts it, in texture space.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 vertexMatrix;\n" +
            "uniform mat4 textureMatrix;\n" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform float imageWidthFactor;\n" +
            "uniform float imageHeightFactor;\n" +
            "uniform float sharpness;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 leftTextureCoordinate;\n" +
            "varying vec2 rightTextureCoordinate;\n" +
            "varying vec2 topTextureCoordinate;\n" +
            "varying vec2 bottomTextureCoordinate;\n" +
            "varying float centerMultiplier;\n" +
            "varying float edgeMultiplier;\n" +
            "void main() {\n" +
            "    gl_Position = vertexMatrix * position;\n" +
            "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
            "    vec2 w = vec2(imageWidthFactor, 0.0);\n" +
            "    vec2 h = vec2(0.0, imageHeightFactor);\n" +
            "    leftTextureCoordinate = textureCoordinate - w;\n" +
            "    rightTextureCoordinate = textureCoordinate + w;\n" +
            "    topTextureCoordinate = textureCoordinate + h;\n" +
            "    bottomTextureCoordinate = textureCoordinate - h;\n" +
            "    centerMultiplier = 1.0 + 4.0 * sharpness;\n" +
            "    edgeMultiplier = sharpness;\n" +
            "}";

    /**
     * Alpha comes from the centre sample only; the neighbours feed RGB. Negative sharpness blurs:
     * at s = −0.2 the centre weight is 0.2 and each neighbour adds 0.2, a plain average of the
     * five taps.
     */
    private static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 leftTextureCoordinate;\n" +
            "varying highp vec2 rightTextureCoordinate;\n" +
            "varying highp vec2 topTextureCoordinate;\n" +
            "varying highp vec2 bottomTextureCoordinate;\n" +
            "varying highp float centerMultiplier;\n" +
            "varying highp float edgeMultiplier;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 l = texture2D(inputImageTexture, leftTextureCoordinate).rgb;\n" +
            "    vec3 r = texture2D(inputImageTexture, rightTextureCoordinate).rgb;\n" +
            "    vec3 t = texture2D(inputImageTexture, topTextureCoordinate).rgb;\n" +
            "    vec3 b = texture2D(inputImageTexture, bottomTextureCoordinate).rgb;\n" +
            "    gl_FragColor = vec4(c.rgb * centerMultiplier - (l + r + t + b) * edgeMultiplier, c.a);\n" +
            "}";

    private float mSharpness = 0.0f;

    public GPUImageSharpenFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        setSharpness(mSharpness);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Zero or negative sizes are skipped, so no division by zero reaches the uniforms. For a
        // 720-pixel-wide output the horizontal step is 1/720 of the texture width.
        if (width > 0 && height > 0) {
            setFloat(getLocationOfUniform("imageWidthFactor"), 1.0f / width);
            setFloat(getLocationOfUniform("imageHeightFactor"), 1.0f / height);
        }
    }

    public void setSharpness(final float sharpness) {
        mSharpness = sharpness;
        setFloat(getLocationOfUniform("sharpness"), sharpness);
    }
}
