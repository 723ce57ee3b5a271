/*
 * Runs a single GL pass that draws the external camera texture into a rectangle, blurring skin
 * while sparing edges, whitening, and then applying saturation and contrast. The shader program
 * and the lookup texture are built lazily by the first onDraw on the GL thread, and onDestroy
 * deletes both, so a later onDraw rebuilds them. When the model picture cannot be decoded,
 * whitening falls back to blending towards white. set_frame_buffer chooses the target for all
 * later draws.
 */
package com.bralefen.live.hd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.alberen.utils.ShaderProgram;
import com.nativecore.utils.LogDebug;

import java.nio.FloatBuffer;

/**
 * The camera beauty pass: smooths skin (an average of the surrounding pixels blended in by the
 * soft level, kept off edges), whitens through the colour table of the model picture (a 512x512
 * lookup, blended by the white level) and adjusts saturation and contrast. Face shape levels are
 * left to the face shape pass that follows. Draws into the framebuffer given by set_frame_buffer.
 */
public class GPUImageFilterQhSoften {
    private static final String TAG = "GPUImageFilterQhSoften";
    /**
     * Passes each position through unchanged and multiplies the texture coordinate by uTexMatrix,
     * the camera's transform.
     */
    private static final String VERTEX =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
            "}\n";
    /**
     * Blue picks one of 64 cells in an 8x8 grid of 64px squares, and red and green address a point
     * inside that cell, inset by half a texel. For example, blue 0.5 gives b = 31.5, which blends
     * cell 31 (column 7, row 3) with cell 32 (column 0, row 4) half and half. The blur averages 25
     * taps, and any pixel that differs from that average by 0.25 or more counts as a full edge and
     * keeps its own colour.
     */
    private static final String FRAGMENT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform samplerExternalOES sCamera;\n" +
            "uniform sampler2D sLookup;\n" +
            "uniform vec2 uStep;\n" +
            "uniform float uSoft;\n" +
            "uniform float uWhite;\n" +
            "uniform float uSaturate;\n" +
            "uniform float uContrast;\n" +
            "uniform float uHasLookup;\n" +
            "vec4 lookup(vec4 c) {\n" +
            "    float b = c.b * 63.0;\n" +
            "    vec2 q1 = vec2(floor(b) - floor(floor(b) / 8.0) * 8.0, floor(floor(b) / 8.0));\n" +
            "    vec2 q2 = vec2(ceil(b) - floor(ceil(b) / 8.0) * 8.0, floor(ceil(b) / 8.0));\n" +
            "    vec2 t = vec2(0.5 / 512.0) + (0.125 - 1.0 / 512.0) * c.rg;\n" +
            "    vec4 c1 = texture2D(sLookup, q1 * 0.125 + t);\n" +
            "    vec4 c2 = texture2D(sLookup, q2 * 0.125 + t);\n" +
            "    return mix(c1, c2, fract(b));\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(sCamera, vTexCoord);\n" +
            "    vec3 sum = vec3(0.0);\n" +
            "    for (int i = -2; i <= 2; i++) {\n" +
            "        for (int j = -2; j <= 2; j++) {\n" +
            "            sum += texture2D(sCamera, vTexCoord + vec2(float(i), float(j)) * uStep).rgb;\n" +
            "        }\n" +
            "    }\n" +
            "    vec3 blur = sum / 25.0;\n" +
            "    float edge = clamp(length(c.rgb - blur) * 4.0, 0.0, 1.0);\n" +
            "    vec3 rgb = mix(c.rgb, blur, uSoft * (1.0 - edge));\n" +
            "    if (uHasLookup > 0.5) {\n" +
            "        rgb = mix(rgb, lookup(vec4(rgb, 1.0)).rgb, uWhite);\n" +
            "    } else {\n" +
            "        rgb = mix(rgb, vec3(1.0), uWhite * 0.15);\n" +
            "    }\n" +
            "    float lum = dot(rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    rgb = mix(vec3(lum), rgb, 1.0 + uSaturate);\n" +
            "    rgb = (rgb - 0.5) * (1.0 + uContrast) + 0.5;\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n" +
            "}\n";

    private final String mModelPath;
    private int mProgram;
    /**
     * glGenTextures writes its result into an array, hence one slot; the slot stays 0 when no
     * lookup picture could be loaded.
     */
    private final int[] mLookup = new int[1];
    /**
     * A value of 0 means onDraw does not bind a framebuffer and draws into whatever the caller has
     * bound.
     */
    private int mFrameBuffer;

    public GPUImageFilterQhSoften(String modelPath) {
        mModelPath = modelPath;
    }

    /** The framebuffer the next draws go to (0: the one bound by the caller). */
    public void set_frame_buffer(int frameBuffer) {
        mFrameBuffer = frameBuffer;
    }

    private boolean ensureProgram() {
        // The program and the lookup texture are created only once; a failed build leaves mProgram
        // at 0, so the next draw tries again.
        if (mProgram != 0) {
            return true;
        }
        mProgram = ShaderProgram.create(VERTEX, FRAGMENT);
        if (mProgram == 0) {
            return false;
        }
        // If the picture is missing or cannot be decoded, the pass still works, with uHasLookup
        // set to 0 and the shader's 15% blend towards white used instead.
        Bitmap table = mModelPath != null ? BitmapFactory.decodeFile(mModelPath) : null;
        if (table != null) {
            GLES20.glGenTextures(1, mLookup, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLookup[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // The bitmap is uploaded to the GL texture here, so it can be recycled straight away.
            android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, table, 0);
            table.recycle();
        } else {
            LogDebug.e(TAG, "no lookup table at " + mModelPath);
        }
        return true;
    }

    /**
     * Draws the camera texture through the beauty pass into x, y, width x height. The detection
     * size, rotation, face points, mode, ratio and the face shape levels (sl, xl, sb, eye, cube)
     * are not used by this pass. 0, or -1 when the shaders cannot be built.
     */
    public int onDraw(int detectWidth, int detectHeight, int rotate, int x, int y, int width, int height,
                      int cameraTexture, FloatBuffer vertices, FloatBuffer texCoords, float[] texMatrix,
                      float[] facePoints, int mode, float ratio, float soft, float white, float saturate,
                      float contrast, float sl, float xl, float sb, float eye, float cube) {
        // All these GL calls need the context in which this object's program was built to be
        // current on the calling thread.
        if (!ensureProgram()) {
            return -1;
        }
        // Only a set framebuffer is bound, and it is unbound again at the end of the draw.
        if (mFrameBuffer != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        }
        GLES20.glViewport(x, y, width, height);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "sCamera"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLookup[0]);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "sLookup"), 1);
        // This flag, rather than the sampler, selects the whitening branch, because texture 0 is
        // still bound to unit 1 when there is no table.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram, "uHasLookup"), mLookup[0] != 0 ? 1f : 0f);
        // Texture coordinates span 0 to 1, so a step of 2/width is two pixels, and the ±2 taps
        // reach four pixels out; at width 720 the step is about 0.0028. A zero size gives a step
        // of 0, which turns the blur into plain copies of the pixel.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(mProgram, "uStep"),
                width > 0 ? 2f / width : 0f, height > 0 ? 2f / height : 0f);
        // Softening and whitening are clamped to between 0 and 1, while saturation and contrast
        // are not: saturation 0 leaves colour unchanged and -1 turns it grey, and contrast 0.2
        // moves 0.8 to 0.86.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram, "uSoft"), clamp(soft));
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram, "uWhite"), clamp(white));
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram, "uSaturate"), saturate);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgram, "uContrast"), contrast);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false, texMatrix, 0);
        int pos = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int tex = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        // Positions and texture coordinates are read as two floats per vertex, and four vertices
        // make the quad drawn below, so each buffer must hold at least eight floats.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tex);
        GLES20.glUseProgram(0);
        // Afterwards framebuffer 0 is bound, not whatever the caller had bound before the draw.
        if (mFrameBuffer != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        return 0;
    }

    private static float clamp(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

    /**
     * Both handles are reset to 0, so a later onDraw builds the program and reloads the table from
     * scratch.
     */
    public void onDestroy() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        if (mLookup[0] != 0) {
            GLES20.glDeleteTextures(1, mLookup, 0);
            mLookup[0] = 0;
        }
    }
}
