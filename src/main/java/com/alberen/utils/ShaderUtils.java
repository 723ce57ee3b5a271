package com.alberen.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Texture helpers of the render graph. style 0 is an external (camera) texture, any other a 2D
 * texture.
 */
public class ShaderUtils {
    static int target(int style) {
        return style == 0 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
    }

    /** Makes a texture of the style into ids[0], leaves it bound and returns its id. */
    public static int s_genTexId(int style, int[] ids) {
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(target(style), ids[0]);
        return ids[0];
    }

    /** Linear filtering and clamped edges for the bound texture of the style. */
    public static int s_setTexParam(int style) {
        int t = target(style);
        GLES20.glTexParameteri(t, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(t, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(t, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(t, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return GLES20.glGetError() == GLES20.GL_NO_ERROR ? 0 : -1;
    }

    /** Uploads the bitmap into the 2D texture; -1 for a missing bitmap or a GL error. */
    public static int s_texImage2D(int style, int textureId, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return GLES20.glGetError() == GLES20.GL_NO_ERROR ? 0 : -1;
    }

    /**
     * The x/y scale that puts a srcW x srcH picture into a dstW x dstH window: mode 0 crops (fills
     * the window, cutting the overflow), mode 1 fits (all of the picture shows), other modes
     * stretch (1, 1).
     */
    public static void s_get_window_scale(int mode, int dstW, int dstH, int srcW, int srcH, PointF out) {
        out.set(1f, 1f);
        if (dstW <= 0 || dstH <= 0 || srcW <= 0 || srcH <= 0 || (mode != 0 && mode != 1)) {
            return;
        }
        float dstRatio = dstW / (float) dstH;
        float srcRatio = srcW / (float) srcH;
        boolean wider = srcRatio > dstRatio;
        if (mode == 0) {
            if (wider) {
                out.x = srcRatio / dstRatio;
            } else {
                out.y = dstRatio / srcRatio;
            }
        } else {
            if (wider) {
                out.y = dstRatio / srcRatio;
            } else {
                out.x = srcRatio / dstRatio;
            }
        }
    }
}
