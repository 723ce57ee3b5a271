/*
 * Composites three textures in one draw over the destination viewport: the camera frame, a mask
 * whose red channel marks the person, and a background. create builds two programs that differ
 * only in the background's sampler type, and drawDst_child picks one by m_back_style. Texture ids
 * arrive through setTextureId, and the mask weight arrives through setBasicPelnotecConfig. Nothing
 * is drawn until setReady has been called and a positive camera id is set. The shader computes
 * person = mix(1, mask.r, weight * hasBack) and outputs mix(back, camera, person), so with hasBack
 * 0 the camera shows unchanged.
 */
package com.alberen.derive;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.alberen.base.RenderObj;
import com.nativecore.utils.LogDebug;
import com.welsatix.image.MTPelnotecInfoBean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Puts the person over a new background: where the segmentation mask is set the camera picture
 * shows, elsewhere the background (a 2D picture, or a video texture for back style 0). Until a
 * mask exists the camera picture shows alone.
 */
public class PelnotecRender extends RenderObj {
    private static final String TAG = "PelnotecRender";
    private static final String VERTEX =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = aTexCoord;\n" +
            "}\n";

    private int m_camera_id = -1;
    private int m_mask_id = -1;
    private int m_back_id;
    private int m_back_style = 1;
    private int[] m_programs = new int[2];
    private boolean m_ready;
    private float m_mask_weight = 1f;
    private MTPelnotecInfoBean.MTBasicPelnotecConfigBean m_config;
    /**
     * Corners in strip order for GL_TRIANGLE_STRIP. The texture coordinates below map corner to
     * corner with no flip.
     */
    private final FloatBuffer mVertices = buffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    private final FloatBuffer mTexCoords = buffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }

    /**
     * The external variant needs the OES extension line first and declares sBack as
     * samplerExternalOES. Camera and mask stay sampler2D in both variants.
     */
    private static String fragment(boolean externalBack) {
        return (externalBack ? "#extension GL_OES_EGL_image_external : require\n" : "") +
                "precision mediump float;\n" +
                "varying vec2 vTexCoord;\n" +
                "uniform sampler2D sCamera;\n" +
                "uniform sampler2D sMask;\n" +
                (externalBack ? "uniform samplerExternalOES sBack;\n" : "uniform sampler2D sBack;\n") +
                "uniform float uMaskWeight;\n" +
                "uniform float uHasBack;\n" +
                "void main() {\n" +
                "    vec4 camera = texture2D(sCamera, vTexCoord);\n" +
                "    float person = mix(1.0, texture2D(sMask, vTexCoord).r, uMaskWeight * uHasBack);\n" +
                "    vec4 back = texture2D(sBack, vTexCoord);\n" +
                "    gl_FragColor = mix(back, camera, person);\n" +
                "}\n";
    }

    @Override
    public int create(int style) {
        int ret = super.create(style);
        if (ret < 0) {
            return ret;
        }
        // Index 0 is the external-background program and index 1 the 2D one, matching the choice
        // in drawDst_child.
        m_programs[0] = com.alberen.utils.ShaderProgram.create(VERTEX, fragment(true));
        m_programs[1] = com.alberen.utils.ShaderProgram.create(VERTEX, fragment(false));
        // If either build fails, create returns -1. A program that did link stays in m_programs
        // until release_child deletes it.
        if (m_programs[0] == 0 || m_programs[1] == 0) {
            LogDebug.e(TAG, "create: shader error");
            return -1;
        }
        return 0;
    }

    public void setCameraId(int cameraTextureId) {
        m_camera_id = cameraTextureId;
    }

    public void setTextureId(int cameraTextureId, int maskTextureId, int backTextureId) {
        m_camera_id = cameraTextureId;
        m_mask_id = maskTextureId;
        m_back_id = backTextureId;
    }

    /** 0: the background is a video (external) texture; otherwise a 2D picture. */
    public void set_back_style(int style) {
        m_back_style = style;
    }

    public void setBasicPelnotecConfig(MTPelnotecInfoBean.MTBasicPelnotecConfigBean config) {
        m_config = config;
        // A null config falls back to weight 1, so the mask alone decides.
        m_mask_weight = config != null ? config.maskWeight : 1f;
    }

    /** Back to the full mask weight of a plain background. */
    public void resetOutColorMask() {
        m_mask_weight = 1f;
        m_config = null;
    }

    @Override
    public void setReady() {
        m_ready = true;
    }

    @Override
    public boolean IsReady() {
        return m_ready;
    }

    @Override
    public int drawDst_child() {
        // Returns 0 rather than an error when not ready or without a camera texture, so the frame
        // goes on without this render.
        if (!m_ready || m_camera_id <= 0) {
            return 0;
        }
        int program = m_programs[m_back_style == 0 ? 0 : 1];
        if (program == 0) {
            return -1;
        }
        GLES20.glViewport(m_dst_offx, m_dst_offy, m_dst_width, m_dst_height);
        GLES20.glUseProgram(program);
        bind(program, "sCamera", 0, GLES20.GL_TEXTURE_2D, m_camera_id);
        // The initial mask id of -1 is bound as texture 0. uHasBack below then switches the mask
        // off, because the mask id is not positive.
        bind(program, "sMask", 1, GLES20.GL_TEXTURE_2D, Math.max(m_mask_id, 0));
        // Back style 0 binds the background on the external target, which program 0 samples
        // through samplerExternalOES. Any other style binds GL_TEXTURE_2D for program 1.
        bind(program, "sBack", 2, m_back_style == 0 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, m_back_id);
        // Example: with weight 0.5 and mask red 0, person = mix(1, 0, 0.5) = 0.5, so the pixel is
        // half camera and half background. With weight 1 the mask value is used as it is.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uMaskWeight"), m_mask_weight);
        // The flag is 1 only when both the background id and the mask id are positive. Otherwise
        // person is forced to 1 and the camera shows alone.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uHasBack"), m_back_id > 0 && m_mask_id > 0 ? 1f : 0f);
        int pos = GLES20.glGetAttribLocation(program, "aPosition");
        int tex = GLES20.glGetAttribLocation(program, "aTexCoord");
        // The quad comes from client memory at two floats per vertex. Both attributes are disabled
        // again after the draw.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, mVertices);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tex);
        GLES20.glUseProgram(0);
        return 0;
    }

    /**
     * Selects the texture unit, binds the texture there on the given target, and points the named
     * sampler at that unit. It must run after glUseProgram, because glUniform1i acts on the
     * current program.
     */
    private static void bind(int program, String name, int unit, int target, int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, name), unit);
    }

    @Override
    public void release_child() {
        // Only the two programs are deleted. The camera, mask and background textures are held
        // here only as ids and are not deleted.
        for (int i = 0; i < m_programs.length; i++) {
            if (m_programs[i] != 0) {
                GLES20.glDeleteProgram(m_programs[i]);
                m_programs[i] = 0;
            }
        }
        m_ready = false;
    }
}
