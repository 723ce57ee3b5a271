/*
 * Warps the picture around a face before copying it. draw(textureId, face, w, h) turns the face
 * points into a centre, radius and strength in texture space. onPreDraw then hands these to the
 * shader, after which the inherited draw runs. Inside the radius, a texel samples from centre + d
 * * (1 + strength * k²), where k = 1 - dist/radius, so the warp is strongest at the centre and
 * fades to none at the rim. A radius of 0 means a plain copy.
 */
package com.alberen.utils;

import android.graphics.PointF;
import android.opengl.GLES20;

/**
 * Reshapes the face: the picture inside a circle around the face's centre is pulled toward the
 * centre (slimmer, positive strength) or pushed out. The face type picks the strength (0: none).
 * Without face points the picture is copied as it is.
 */
public class FaceShapeFatShader extends CopyShaderEx {
    /**
     * Indexed by face type. Positive values sample farther from the centre and so shrink the face;
     * negative values enlarge it.
     */
    private static final float[] TYPE_STRENGTH = {0f, 0.08f, 0.14f, -0.08f};

    private int mFaceShapeType;
    private final float[] mCenter = new float[2];
    private float mRadius;
    private float mStrength;

    public FaceShapeFatShader(int coordStyle) {
        super(coordStyle);
    }

    @Override
    protected String fragmentBody() {
        return "varying vec2 vTexCoord;\n" +
                "uniform vec2 uCenter;\n" +
                "uniform float uRadius;\n" +
                "uniform float uStrength;\n" +
                "void main() {\n" +
                "    vec2 d = vTexCoord - uCenter;\n" +
                "    float dist = length(d);\n" +
                "    vec2 coord = vTexCoord;\n" +
                "    if (uRadius > 0.0 && dist < uRadius) {\n" +
                "        float k = 1.0 - dist / uRadius;\n" +
                "        coord = uCenter + d * (1.0 + uStrength * k * k);\n" +
                "    }\n" +
                "    gl_FragColor = texture2D(sTexture, coord);\n" +
                "}\n";
    }

    public void setFaceShapeType(int type) {
        mFaceShapeType = type;
    }

    /** Draws the texture reshaped around the face found in a detectWidth x detectHeight frame. */
    public int draw(int textureId, PointF[] face, int detectWidth, int detectHeight) {
        // Reset on every call, so a frame with no usable face or type draws unwarped instead of
        // reusing the last face.
        mRadius = 0f;
        mStrength = 0f;
        if (face != null && face.length > 0 && detectWidth > 0 && detectHeight > 0
                && mFaceShapeType > 0 && mFaceShapeType < TYPE_STRENGTH.length) {
            // Bounding box over the non-null points. A single point or a straight row of points
            // has no area and fails the check below.
            float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (PointF p : face) {
                if (p == null) {
                    continue;
                }
                minX = Math.min(minX, p.x);
                maxX = Math.max(maxX, p.x);
                minY = Math.min(minY, p.y);
                maxY = Math.max(maxY, p.y);
            }
            if (maxX > minX && maxY > minY) {
                // Centre in texture space, with y flipped so that detection y 0 becomes t 1.
                // Example: a box from (200,300) to (520,700) in a 720x1280 frame gives a centre of
                // (0.5, 0.609) and a radius of max(0.444, 0.3125) * 0.6 = 0.267.
                mCenter[0] = (minX + maxX) / 2f / detectWidth;
                mCenter[1] = 1f - (minY + maxY) / 2f / detectHeight;
                mRadius = Math.max((maxX - minX) / detectWidth, (maxY - minY) / detectHeight) * 0.6f;
                mStrength = TYPE_STRENGTH[mFaceShapeType];
            }
        }
        return draw(textureId);
    }

    @Override
    protected void onPreDraw() {
        // Locations are looked up by name on each draw. The program is current here because the
        // base draw calls this hook after glUseProgram.
        GLES20.glUniform2fv(GLES20.glGetUniformLocation(m_program, "uCenter"), 1, mCenter, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(m_program, "uRadius"), mRadius);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(m_program, "uStrength"), mStrength);
        // Passes on to CopyShaderEx, so a listener can still set its own uniforms.
        super.onPreDraw();
    }
}
