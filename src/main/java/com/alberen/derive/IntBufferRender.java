/*
 * Uploads a caller's pixel buffer into this render's own 2D texture and draws that texture into
 * the destination viewport through a CopyShader. create must run first so that the shader exists.
 * update_buf then fills the texture and passes the frame's texture matrix to the shader.
 * drawDst_child draws only once a buffer has arrived. release_child frees the texture and the
 * shader and clears the buffer flag, so the next update_buf makes a fresh texture.
 */
package com.alberen.derive;

import android.opengl.GLES20;

import com.alberen.base.RenderObj;
import com.alberen.utils.CopyShader;

import java.nio.IntBuffer;

/**
 * Draws an ARGB pixel buffer (the segmentation mask) into its destination viewport, turned by the
 * camera frame's transform. A new buffer replaces the texture's pixels each frame.
 */
public class IntBufferRender extends RenderObj {
    /**
     * Passed to CopyShader.init. Style 6 alpha-blends the mask over what is already in the
     * viewport, and any other style replaces it.
     */
    private final int m_copy_style;
    private CopyShader m_copy_shader;
    private final int[] m_texture_id = new int[1];
    private int m_width;
    private int m_height;
    /**
     * Set by the first valid update_buf and cleared by release_child. Until it is set,
     * drawDst_child returns 0 without drawing.
     */
    private boolean m_has_buf;

    public IntBufferRender(int copyStyle) {
        m_copy_style = copyStyle;
    }

    @Override
    public int create(int style) {
        int ret = super.create(style);
        if (ret < 0) {
            return ret;
        }
        // Texture style 1 gives a sampler2D program, which matches the GL_TEXTURE_2D that
        // update_buf fills. Coordinate style 1 keeps the unflipped texture coordinates.
        m_copy_shader = new CopyShader(1);
        return m_copy_shader.init(1, m_copy_style);
    }

    /** Takes width x height pixels for the next draw, with the frame's texture transform. */
    public void update_buf(IntBuffer buffer, int width, int height, float[] matrix) {
        // Empty input leaves the texture and flags as they were, so the next draw shows the last
        // mask again.
        if (buffer == null || width <= 0 || height <= 0) {
            return;
        }
        // Name 0 means no texture yet, either on the first call or after release_child. Only then
        // is one generated and its filters set; later calls just rebind it.
        if (m_texture_id[0] == 0) {
            GLES20.glGenTextures(1, m_texture_id, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_texture_id[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_texture_id[0]);
        }
        // GL reads from the buffer's current position, so the buffer is rewound in case the caller
        // left it advanced.
        buffer.position(0);
        // Storage is reallocated at the given size on each call, so the size may change between
        // frames. The ints are read as bytes in memory order as RGBA.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        m_width = width;
        m_height = height;
        // A null matrix keeps the transform set earlier. Before create there is no shader to
        // receive it.
        if (matrix != null && m_copy_shader != null) {
            m_copy_shader.setTextureMat(matrix);
        }
        m_has_buf = true;
    }

    @Override
    public int drawDst_child() {
        if (!m_has_buf || m_copy_shader == null) {
            return 0;
        }
        GLES20.glViewport(m_dst_offx, m_dst_offy, m_dst_width, m_dst_height);
        return m_copy_shader.draw(m_texture_id[0]);
    }

    @Override
    public int getTextureId() {
        return m_texture_id[0];
    }

    @Override
    public void release_child() {
        if (m_texture_id[0] != 0) {
            GLES20.glDeleteTextures(1, m_texture_id, 0);
            m_texture_id[0] = 0;
        }
        if (m_copy_shader != null) {
            m_copy_shader.release();
            m_copy_shader = null;
        }
        m_has_buf = false;
    }
}
