/*
 * Static GLES 2.0 helpers that keep no state beyond the log tag, so callers hold every program,
 * location and texture id themselves. A typical draw runs createProgram, then
 * parseAttribAndUniform or getAttribLocation to find locations, useProgram, vertexAttribPointer,
 * the uniform or uniformTexture calls, and finally drawArrays. genTextures and texImage2D fill
 * textures beforehand. Several helpers skip a location below 0, which GL returns for names the
 * program does not use. genTextures, texImage2D, drawBackgroundColor and the blending drawArrays
 * each undo the binding or capability they set before returning.
 */
package com.bribenor;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.nativecore.utils.LogDebug;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * The GL calls of the render framework in one place: programs and their attributes and uniforms,
 * textures, framebuffers, viewport, clearing and drawing. Every method must run on the thread
 * whose EGL context is current.
 */
public class BaseGLUtils {
    private static final String TAG = "BaseRender.BaseGLUtils";

    /**
     * Maps a texture kind to the GL target that glBindTexture and glTexParameteri need, so callers
     * never handle the raw constants.
     */
    public enum TextureType {
        TEXTURE_2D(GLES20.GL_TEXTURE_2D),
        TEXTURE_EXTERNAL_OES(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

        final int target;

        TextureType(int target) {
            this.target = target;
        }
    }

    /**
     * Source factor for blending in drawArrays, whose destination factor is always
     * ONE_MINUS_SRC_ALPHA. SRC_ALPHA suits plain colours; ONE suits colours already multiplied by
     * their alpha.
     */
    public enum BlendSrcType {
        BLEND_SRC_ALPHA(GLES20.GL_SRC_ALPHA),
        BLEND_SRC_ONE(GLES20.GL_ONE);

        final int factor;

        BlendSrcType(int factor) {
            this.factor = factor;
        }
    }

    /** An active attribute of a linked program. */
    public static class Attrib {
        public String name;
        public int indx;
        public int type;
    }

    /** An active uniform of a linked program. */
    public static class Uniform {
        public String name;
        public int location;
        /**
         * GL type constant, which getTextureType turns into a texture kind for sampler uniforms.
         */
        public int type;
    }

    /**
     * Returns the shader id, or 0 when GL cannot create the shader or compilation fails. On
     * failure the info log is written and the shader is deleted, so nothing is left behind.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            LogDebug.e(TAG, "loadShader() error! " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** Compiles and links the two shaders; 0 on failure. */
    public static int createProgram(String vertexShader, String fragmentShader) {
        // If the fragment shader fails, the vertex shader made here is deleted on the spot,
        // because the shared cleanup at the end is never reached.
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        if (vs == 0) {
            return 0;
        }
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        if (fs == 0) {
            GLES20.glDeleteShader(vs);
            return 0;
        }
        // glCreateProgram returns 0 on failure; linking is then skipped, and that 0 is returned
        // after the shaders are deleted.
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vs);
            GLES20.glAttachShader(program, fs);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] != GLES20.GL_TRUE) {
                LogDebug.e(TAG, "createProgram() error! " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // Shaders are deleted on success and on failure alike. Once attached they are only
        // flagged, and GL frees them together with the program, so the linked program keeps
        // working.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        return program;
    }

    public static void deleteProgram(int program) {
        // 0 is what createProgram returns on failure, so it is skipped here.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
    }

    public static void useProgram(int program) {
        GLES20.glUseProgram(program);
    }

    public static int getAttribLocation(int program, String name) {
        return GLES20.glGetAttribLocation(program, name);
    }

    /** Lists the program's active attributes and uniforms into the two lists. */
    public static void parseAttribAndUniform(int program, List<Attrib> attribs, List<Uniform> uniforms) {
        // Single-element arrays receive GL's output values. size gets each variable's array
        // length, which the records do not store.
        int[] count = new int[1];
        int[] size = new int[1];
        int[] type = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_ATTRIBUTES, count, 0);
        // The index used by the active-attribute query is not the attribute's location, so each
        // location is looked up by name.
        for (int i = 0; i < count[0]; i++) {
            Attrib a = new Attrib();
            a.name = GLES20.glGetActiveAttrib(program, i, size, 0, type, 0);
            a.type = type[0];
            a.indx = GLES20.glGetAttribLocation(program, a.name);
            attribs.add(a);
        }
        // count is reused for the uniform total. A uniform array is reported under its name with a
        // [0] suffix, and its location is that of the first element.
        GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_UNIFORMS, count, 0);
        for (int i = 0; i < count[0]; i++) {
            Uniform u = new Uniform();
            u.name = GLES20.glGetActiveUniform(program, i, size, 0, type, 0);
            u.type = type[0];
            u.location = GLES20.glGetUniformLocation(program, u.name);
            uniforms.add(u);
        }
    }

    /** The texture kind a sampler uniform of this GL type reads; null for other types. */
    public static TextureType getTextureType(int uniformType) {
        if (uniformType == GLES20.GL_SAMPLER_2D) {
            return TextureType.TEXTURE_2D;
        }
        if (uniformType == GLES11Ext.GL_SAMPLER_EXTERNAL_OES) {
            return TextureType.TEXTURE_EXTERNAL_OES;
        }
        // A null result makes uniformTexture return without binding anything.
        return null;
    }

    public static void vertexAttribPointer(int location, int size, FloatBuffer buffer) {
        // A stride of 0 means each vertex's floats follow one another tightly packed.
        vertexAttribPointer(location, size, 0, buffer);
    }

    public static void vertexAttribPointer(int location, int size, int stride, FloatBuffer buffer) {
        // A location below 0 means the program has no such attribute, so nothing is set or
        // enabled.
        if (location < 0) {
            return;
        }
        // Values are plain floats, not normalised, and stride is in bytes. GL reads the client
        // buffer at draw time, so it must stay unchanged until drawArrays.
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, stride, buffer);
        GLES20.glEnableVertexAttribArray(location);
    }

    /**
     * Pairs with vertexAttribPointer, which enabled the array; left enabled, later draws would
     * still read this buffer.
     */
    public static void disableVertexAttribArray(int location) {
        if (location >= 0) {
            GLES20.glDisableVertexAttribArray(location);
        }
    }

    /**
     * The uniform setters act on the program made current by useProgram, and GL ignores location
     * -1.
     */
    public static void uniform1f(int location, float value) {
        GLES20.glUniform1f(location, value);
    }

    public static void uniform1i(int location, int value) {
        GLES20.glUniform1i(location, value);
    }

    /**
     * Each vector and matrix setter sends a single element from offset 0: 2, 3, 9 or 16 floats.
     */
    public static void uniform2fv(int location, float[] value) {
        GLES20.glUniform2fv(location, 1, value, 0);
    }

    public static void uniform3fv(int location, float[] value) {
        GLES20.glUniform3fv(location, 1, value, 0);
    }

    /**
     * transpose is false, so the array must be in column-major order, the order
     * android.opengl.Matrix produces.
     */
    public static void uniformMatrix3fv(int location, float[] matrix) {
        GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0);
    }

    public static void uniformMatrix4fv(int location, float[] matrix) {
        GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
    }

    /** Binds the texture to the unit and points the sampler uniform at it. */
    public static void uniformTexture(int location, int unit, TextureType type, int textureId) {
        // A sampler the program lacks, or a uniform type with no texture kind, skips the whole
        // binding.
        if (location < 0 || type == null) {
            return;
        }
        // unit counts from 0, so unit 2 selects GL_TEXTURE2. The sampler receives the unit number,
        // not the texture id, and the texture stays bound to that unit afterwards.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(type.target, textureId);
        GLES20.glUniform1i(location, unit);
    }

    /** Makes count textures of the kind, with linear filtering and clamped edges. */
    public static int[] genTextures(int count, TextureType type) {
        // A negative count throws when the array is made; a count of 0 gives an empty array and
        // sets no parameters.
        int[] textures = new int[count];
        GLES20.glGenTextures(count, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(type.target, texture);
            // Linear filtering without mipmaps and clamped edges let textures of any width and
            // height work in GLES 2.0, which needs both for sizes that are not powers of two.
            GLES20.glTexParameteri(type.target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(type.target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(type.target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(type.target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // Leaves the target bound to 0 rather than to the last texture generated.
        GLES20.glBindTexture(type.target, 0);
        return textures;
    }

    public static void deleteTextures(int[] textures) {
        // Null or empty arrays are ignored.
        if (textures != null && textures.length > 0) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
        }
    }

    /** Uploads the bitmap into the 2D texture. */
    public static void texImage2D(int texture, Bitmap bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // GLUtils takes the format and type from the bitmap. Only level 0 is filled, which is
        // enough because genTextures sets a filter that uses no mipmaps.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public static void bindFramebuffer(int framebuffer) {
        // Framebuffer 0 is the default framebuffer of the current EGL surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
    }

    /**
     * Reads the current binding so a caller can bind another framebuffer and restore this one
     * later, as FramebufferCore and FramebufferBaseSurface do.
     */
    public static int getBindingFramebuffer() {
        int[] value = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, value, 0);
        return value[0];
    }

    /**
     * Coordinates are pixels measured from the bottom-left corner of the bound framebuffer.
     */
    public static void viewport(int x, int y, int width, int height) {
        GLES20.glViewport(x, y, width, height);
    }

    /**
     * Only the colour buffer is cleared. The clear colour stays set for any later glClear.
     */
    public static void clear(float red, float green, float blue, float alpha) {
        GLES20.glClearColor(red, green, blue, alpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /** Fills only the given rectangle with the colour. */
    public static void drawBackgroundColor(int x, int y, int width, int height, float red, float green, float blue, float alpha) {
        // glClear ignores the viewport, so the scissor test is what confines the fill to the
        // rectangle.
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(x, y, width, height);
        clear(red, green, blue, alpha);
        // Turning the test off again keeps later draws from being clipped to this rectangle.
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    /** Draws a triangle strip of count vertices, blended over what is there when transparent. */
    public static void drawArrays(boolean transparent, BlendSrcType blendSrcType, int count) {
        if (transparent) {
            GLES20.glEnable(GLES20.GL_BLEND);
            // A null blend type falls back to GL_SRC_ALPHA. With BLEND_SRC_ONE, a source red of
            // 0.4 at alpha 0.5 gives 0.4 + 0.5 × the destination red.
            int src = blendSrcType != null ? blendSrcType.factor : GLES20.GL_SRC_ALPHA;
            GLES20.glBlendFunc(src, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        // A strip of 4 vertices makes the two triangles of a quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, count);
        if (transparent) {
            // Blending is switched off again so later opaque draws overwrite instead of mixing.
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    public static void drawArrays(int mode, int first, int count) {
        GLES20.glDrawArrays(mode, first, count);
    }

    /** Clamps a colour component into 0..1. */
    public static float getSaturatedColor(float value) {
        // For example, -0.2 gives 0, 1.5 gives 1 and 0.3 stays 0.3; NaN fails both tests and comes
        // back unchanged.
        return value < 0f ? 0f : (value > 1f ? 1f : value);
    }
}
