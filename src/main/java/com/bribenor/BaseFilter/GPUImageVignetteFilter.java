/*
 * Builds a shader that measures each pixel's texture-space distance from the centre point and
 * blends toward the vignette colour with a smoothstep between the start and end distances, keeping
 * alpha. The constructor only stores centre, colour, start and end, and onInit sends all four to
 * the linked program. After that, only the start can be changed.
 */
package com.bribenor.BaseFilter;

import com.bribenor.BaseGLUtils;

/**
 * Darkens the edges toward the vignette colour between the start and end distances from the centre.
 */
public class GPUImageVignetteFilter extends BaseFilter {
    private android.graphics.PointF mCenter;
    private float[] mColor;
    private float mStart;
    private float mEnd;

    private static String fragmentShader(BaseGLUtils.TextureType type) {
        boolean oes = type == BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES;
        return (oes ? "#extension GL_OES_EGL_image_external : require\n" : "") +
                "varying highp vec2 textureCoordinate;\n" +
                (oes ? "uniform samplerExternalOES inputImageTexture;\n" : "uniform sampler2D inputImageTexture;\n") +
                "uniform lowp vec2 vignetteCenter;\n" +
                "uniform lowp vec3 vignetteColor;\n" +
                "uniform highp float vignetteStart;\n" +
                "uniform highp float vignetteEnd;\n" +
                "void main() {\n" +
                "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    lowp float d = distance(textureCoordinate, vignetteCenter);\n" +
                "    lowp float percent = smoothstep(vignetteStart, vignetteEnd, d);\n" +
                "    gl_FragColor = vec4(mix(color.rgb, vignetteColor, percent), color.a);\n" +
                "}";
    }

    public GPUImageVignetteFilter(android.graphics.PointF center, float[] color, float start, float end) {
        super(MATRIX_VERTEX_SHADER, fragmentShader(BaseGLUtils.TextureType.TEXTURE_2D));
        mCenter = center;
        mColor = color;
        mStart = start;
        mEnd = end;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Distances are in texture coordinates, so a centre of (0.5, 0.5) is the middle of the
        // picture. With start 0.3 and end 0.75, a pixel at 0.2 keeps its colour, one at 0.75 or
        // beyond takes the full vignette colour, and one at 0.525 gets percent 0.5.
        setPoint(getLocationOfUniform("vignetteCenter"), mCenter);
        setFloatVec3(getLocationOfUniform("vignetteColor"), mColor);
        setVignetteStart(mStart);
        setFloat(getLocationOfUniform("vignetteEnd"), mEnd);
    }

    public void setVignetteStart(final float value) {
        mStart = value;
        setFloat(getLocationOfUniform("vignetteStart"), value);
    }
}
