/*
 * Stands in for the co-host (RTC) SDK's GLES 2 helpers
 * (com.qihoo.livecloud.hostin.sdk.agora.elgcore.BaseGLRender): thin calls on GLES20 for the
 * GL thread that owns a current context (none is ever current here; see EglCoreProxy).
 */
package com.qihoo.livecloud.hostin.sdk.agora.elgcore;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Each helper is a thin GLES20 call for the thread holding a current context. genTextures makes
 * one texture with linear filtering and edge clamping and leaves it bound. A draw goes useProgram,
 * then vertexAttribPointer, bindTexture and uniformTexture, then drawArrays. drawArrays always
 * turns blending off again after a blended draw. createShader deletes a shader that fails to
 * compile and answers 0.
 */
public class BaseGLRender {
    public enum TextureType {
        TEXTURE_2D(GLES20.GL_TEXTURE_2D), TEXTURE_EXTERNAL_OES(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

        final int target;

        TextureType(int target) {
            this.target = target;
        }
    }

    public enum BlendSrcType {
        BLEND_SRC_ONE(GLES20.GL_ONE), BLEND_SRC_ALPHA(GLES20.GL_SRC_ALPHA);

        final int factor;

        BlendSrcType(int factor) {
            this.factor = factor;
        }
    }

    public static int[] genTextures(TextureType type) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(type.target, textures[0]);
        GLES20.glTexParameteri(type.target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(type.target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(type.target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(type.target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures;
    }

    /** The compiled shader, or 0 if it does not compile. */
    public static int createShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static void deleteProgram(int program) {
        GLES20.glDeleteProgram(program);
    }

    public static void deleteTextures(int[] textures) {
        GLES20.glDeleteTextures(textures.length, textures, 0);
    }

    public static void clear(float r, float g, float b, float a) {
        GLES20.glClearColor(r, g, b, a);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public static void viewport(int x, int y, int width, int height) {
        GLES20.glViewport(x, y, width, height);
    }

    public static void useProgram(int program) {
        GLES20.glUseProgram(program);
    }

    public static void vertexAttribPointer(int program, String name, int size, FloatBuffer buffer) {
        int location = GLES20.glGetAttribLocation(program, name);
        buffer.position(0);
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 0, buffer);
    }

    public static void uniformMatrix4fv(int program, String name, float[] matrix) {
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, name), 1, false, matrix, 0);
    }

    public static void bindTexture(int unit, TextureType type, int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(type.target, texture);
    }

    public static void uniformTexture(int program, String name, int unit) {
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, name), unit);
    }

    public static void uniform1f(int program, String name, float value) {
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, name), value);
    }

    /** Draws a triangle strip of count vertices, blended with the given source factor if asked. */
    public static void drawArrays(boolean blend, BlendSrcType src, int count) {
        if (blend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(src.factor, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, count);
        if (blend) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }
}
