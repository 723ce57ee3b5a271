/*
 * Renders a perspective view of an equirectangular panorama into a 720x1280 offscreen texture
 * through FBOCtrl, which other renders sample via getTextureId. create builds the program.
 * loadResource uploads the panorama and, on its first success, makes the framebuffer. Only after
 * that does drawSelf_child draw, and setYaw may turn the view between frames. Each draw saves the
 * caller's viewport and framebuffer binding and puts them back afterwards.
 */
package com.alberen.derive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.alberen.base.RenderObj;
import com.alberen.utils.FBOCtrl;
import com.alberen.utils.ShaderProgram;
import com.alberen.utils.ShaderUtils;
import com.nativecore.utils.LogDebug;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A 360 degree panorama (equirectangular picture) as a background: each frame the view looking
 * along the current yaw is projected into an offscreen texture that other renders read.
 */
public class VR360Render extends RenderObj {
    private static final String TAG = "VR360Render";
    private static final int OUT_WIDTH = 720;
    private static final int OUT_HEIGHT = 1280;
    private static final String VERTEX =
            "attribute vec4 aPosition;\n" +
            "varying vec2 vPos;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vPos = aPosition.xy;\n" +
            "}\n";
    /**
     * Each pixel becomes a ray from the eye through a plane at distance 1. The ray's longitude,
     * shifted by uYaw, and its latitude index the panorama. At the view centre with yaw 0 the ray
     * is (0,0,1) and lon is 0, so uv is (0.5, 0.5), the middle of the picture. fract wraps the
     * longitude across the picture's left and right seam.
     */
    private static final String FRAGMENT =
            "precision mediump float;\n" +
            "varying vec2 vPos;\n" +
            "uniform sampler2D sPano;\n" +
            "uniform float uYaw;\n" +
            "uniform vec2 uHalfFov;\n" +
            "void main() {\n" +
            "    vec3 dir = normalize(vec3(vPos.x * uHalfFov.x, vPos.y * uHalfFov.y, 1.0));\n" +
            "    float lon = atan(dir.x, dir.z) + uYaw;\n" +
            "    float lat = asin(dir.y);\n" +
            "    vec2 uv = vec2(fract(lon / 6.2831853 + 0.5), 0.5 - lat / 3.1415927);\n" +
            "    gl_FragColor = texture2D(sPano, uv);\n" +
            "}\n";

    private final int m_style;
    private WeakReference<Context> m_context;
    private final int[] m_pano = new int[1];
    private FBOCtrl m_fbo;
    private int m_program;
    private boolean m_ready;
    private float m_yaw;
    private final FloatBuffer mVertices;

    public VR360Render(int style) {
        m_style = style;
        // 32 bytes hold the 8 floats of the quad's four corners.
        mVertices = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertices.put(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f}).position(0);
    }

    public void setContext(Context context) {
        m_context = new WeakReference<Context>(context);
    }

    @Override
    public int create(int style) {
        int ret = super.create(style);
        if (ret < 0) {
            return ret;
        }
        m_program = ShaderProgram.create(VERTEX, FRAGMENT);
        return m_program != 0 ? 0 : -1;
    }

    /** Loads the panorama picture; 0, or -1 when it cannot be read. */
    @Override
    public int loadResource(String path) {
        m_ready = false;
        Bitmap bitmap = path != null && path.length() > 0 ? BitmapFactory.decodeFile(path) : null;
        if (bitmap == null) {
            LogDebug.e(TAG, "loadResource cannot decode " + path);
            return -1;
        }
        // The panorama texture is made only once and is refilled by later loads.
        if (m_pano[0] == 0) {
            ShaderUtils.s_genTexId(1, m_pano);
            ShaderUtils.s_setTexParam(1);
        }
        int ret = ShaderUtils.s_texImage2D(1, m_pano[0], bitmap);
        // The bitmap is recycled as soon as its pixels are uploaded, whether or not the upload
        // succeeded.
        bitmap.recycle();
        if (ret < 0) {
            return ret;
        }
        // The output framebuffer is made only on the first successful load. If it cannot be made,
        // m_fbo stays null and the load returns -1, while the uploaded panorama texture is kept.
        if (m_fbo == null) {
            m_fbo = new FBOCtrl(1);
            if (m_fbo.init(1, OUT_WIDTH, OUT_HEIGHT) < 0) {
                m_fbo = null;
                return -1;
            }
        }
        m_ready = true;
        return 0;
    }

    /** Turns the view; radians around the vertical axis. */
    public void setYaw(float yaw) {
        m_yaw = yaw;
    }

    @Override
    public boolean IsReady() {
        return m_ready;
    }

    @Override
    public int drawSelf_child() {
        if (!m_ready || m_program == 0 || m_fbo == null) {
            return 0;
        }
        int[] viewport = new int[4];
        // The caller's viewport is read first and restored at the end, because this draw switches
        // to the output's fixed size.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        // attach also saves the framebuffer bound now, and detach below rebinds it.
        m_fbo.attach(0);
        GLES20.glViewport(0, 0, OUT_WIDTH, OUT_HEIGHT);
        GLES20.glUseProgram(m_program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_pano[0]);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(m_program, "sPano"), 0);
        // Yaw adds directly to longitude, so π/2 moves the view centre from u 0.5 to 0.75, a
        // quarter turn. With the half-FOV below, the top edge looks up by asin(1.778 / 2.04),
        // about 1.06 rad or 61 degrees.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(m_program, "uYaw"), m_yaw);
        // 90 degrees across the short side; the long side follows the output's shape.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(m_program, "uHalfFov"), 1f, OUT_HEIGHT / (float) OUT_WIDTH);
        int pos = GLES20.glGetAttribLocation(m_program, "aPosition");
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, mVertices);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glUseProgram(0);
        m_fbo.detach();
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        return 0;
    }

    @Override
    public int getTextureId() {
        // 0 until the first successful load has made the framebuffer.
        return m_fbo != null ? m_fbo.get_tex_id(0) : 0;
    }

    /**
     * The framebuffer is freed too, so the next loadResource makes a new one. Because the program
     * is deleted, create must run again before anything is drawn.
     */
    @Override
    public void release_child() {
        if (m_pano[0] != 0) {
            GLES20.glDeleteTextures(1, m_pano, 0);
            m_pano[0] = 0;
        }
        if (m_fbo != null) {
            m_fbo.release();
            m_fbo = null;
        }
        if (m_program != 0) {
            GLES20.glDeleteProgram(m_program);
            m_program = 0;
        }
        m_ready = false;
    }
}
