/*
 * Static helper that compiles vertex and fragment source and links them into a GL program id. Any
 * failure logs the GL info log and returns 0. Callers need a current GL context on their thread.
 */
package com.alberen.utils;

import android.opengl.GLES20;

import com.nativecore.utils.LogDebug;

/**
 * Compiles and links the shaders of the render graph.
 */
public final class ShaderProgram {
    private static final String TAG = "ShaderProgram";

    private ShaderProgram() {
    }

    /**
     * On failure the shader is deleted and 0 is returned.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] ok = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, ok, 0);
        if (ok[0] == 0) {
            LogDebug.e(TAG, "compile error: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** The linked program, or 0. */
    public static int create(String vertex, String fragment) {
        int vs = compile(GLES20.GL_VERTEX_SHADER, vertex);
        // The fragment shader is compiled only if the vertex shader compiled. A 0 from either one
        // ends the call here.
        int fs = vs != 0 ? compile(GLES20.GL_FRAGMENT_SHADER, fragment) : 0;
        if (fs == 0) {
            if (vs != 0) {
                GLES20.glDeleteShader(vs);
            }
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        // Deleting after linking only marks the shaders; GL frees them once the program no longer
        // holds them.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        int[] ok = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, ok, 0);
        if (ok[0] != GLES20.GL_TRUE) {
            LogDebug.e(TAG, "link error: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
