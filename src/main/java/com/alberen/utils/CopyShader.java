/*
 * Builds one textured-quad program per instance and draws a given texture over the current
 * viewport. The constructor fixes the texture coordinates. init compiles the program for an
 * external or a 2D sampler and caches the attribute and uniform locations. draw binds the texture,
 * uploads both matrices and draws the strip. Subclasses replace the fragment body through
 * fragmentBody and set their own uniforms in onPreDraw, which runs with the program current. Both
 * matrices start as identity and are copied in by their setters.
 */
package com.alberen.utils;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the current viewport, through a vertex and a texture matrix. The texture
 * style (init) chooses an external (0) or a 2D texture; coordinate style 2 flips the picture
 * vertically (bitmaps are stored top row first); copy style 6 blends by alpha, others replace.
 */
public class CopyShader {
    /**
     * aTexCoord is a vec4 fed two floats, so z and w default to 0 and 1. A 4x4 texture matrix such
     * as a camera transform therefore applies its translation.
     */
    private static final String VERTEX =
            "uniform mat4 uVertexMat;\n" +
            "uniform mat4 uTexMat;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uVertexMat * aPosition;\n" +
            "    vTexCoord = (uTexMat * aTexCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_BODY =
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
            "}\n";

    protected final int m_coord_style;
    protected int m_tex_style;
    protected int m_copy_style;
    protected int m_program;
    private int mPositionLoc;
    private int mTexCoordLoc;
    private int mVertexMatLoc;
    private int mTexMatLoc;
    protected final float[] m_vertex_mat = new float[16];
    protected final float[] m_texture_mat = new float[16];
    private final FloatBuffer mVertices;
    private final FloatBuffer mTexCoords;

    public CopyShader(int coordStyle) {
        m_coord_style = coordStyle;
        Matrix.setIdentityM(m_vertex_mat, 0);
        Matrix.setIdentityM(m_texture_mat, 0);
        mVertices = buffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        // Style 2 swaps the t values, so the top edge of the quad samples t 0, the first row
        // stored: a vertical flip.
        mTexCoords = coordStyle == 2
                ? buffer(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f})
                : buffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }

    /**
     * The header declares sTexture, and subclasses replace only the body, so any body must sample
     * sTexture.
     */
    protected String fragmentHeader(int texStyle) {
        return texStyle == 0
                ? "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform samplerExternalOES sTexture;\n"
                : "precision mediump float;\nuniform sampler2D sTexture;\n";
    }

    protected String fragmentBody() {
        return FRAGMENT_BODY;
    }

    /** Builds the program; 0, or -1 when it does not compile. */
    public int init(int texStyle, int copyStyle) {
        m_tex_style = texStyle;
        m_copy_style = copyStyle;
        m_program = ShaderProgram.create(VERTEX, fragmentHeader(texStyle) + fragmentBody());
        if (m_program == 0) {
            return -1;
        }
        // Looked up once per program. After release, init must run again before draw can work.
        mPositionLoc = GLES20.glGetAttribLocation(m_program, "aPosition");
        mTexCoordLoc = GLES20.glGetAttribLocation(m_program, "aTexCoord");
        mVertexMatLoc = GLES20.glGetUniformLocation(m_program, "uVertexMat");
        mTexMatLoc = GLES20.glGetUniformLocation(m_program, "uTexMat");
        return 0;
    }

    public void setVertexMat(float[] matrix) {
        // Exactly 16 floats are copied; a shorter array throws IndexOutOfBoundsException.
        System.arraycopy(matrix, 0, m_vertex_mat, 0, 16);
    }

    public void setTextureMat(float[] matrix) {
        System.arraycopy(matrix, 0, m_texture_mat, 0, 16);
    }

    /** Called with the program current, before the draw. */
    protected void onPreDraw() {
    }

    /** Draws the texture; -1 without a program or texture. */
    public int draw(int textureId) {
        // A texture id of 0 or less, or a program that was never built or was released, returns -1
        // without touching GL state.
        if (m_program == 0 || textureId <= 0) {
            return -1;
        }
        GLES20.glUseProgram(m_program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The binding target comes from the same texture style that chose the sampler type in
        // init.
        GLES20.glBindTexture(ShaderUtils.target(m_tex_style), textureId);
        GLES20.glUniformMatrix4fv(mVertexMatLoc, 1, false, m_vertex_mat, 0);
        GLES20.glUniformMatrix4fv(mTexMatLoc, 1, false, m_texture_mat, 0);
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 0, mVertices);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);
        // Runs after the shared state is set and before blending and the draw, so the subclass or
        // listener sees its own program current.
        onPreDraw();
        // Copy style 6 alpha-blends, so a source alpha of 0.25 keeps 75 percent of the pixel
        // already there. Blending is switched off again right after the draw.
        boolean blend = m_copy_style == 6;
        if (blend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        if (blend) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        GLES20.glDisableVertexAttribArray(mPositionLoc);
        GLES20.glDisableVertexAttribArray(mTexCoordLoc);
        // Leaves no texture or program bound for the GL code that follows.
        GLES20.glBindTexture(ShaderUtils.target(m_tex_style), 0);
        GLES20.glUseProgram(0);
        return 0;
    }

    /**
     * Only the program is deleted. The texture passed to draw is left alone.
     */
    public void release() {
        if (m_program != 0) {
            GLES20.glDeleteProgram(m_program);
            m_program = 0;
        }
    }
}
