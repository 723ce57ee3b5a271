package com.alberen.derive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.alberen.base.RenderObj;
import com.alberen.utils.ShaderUtils;
import com.nativecore.utils.LogDebug;

/**
 * A picture file as a 2D texture that other renders (the background of the segmentation) read.
 * It draws nothing itself.
 */
public class BitmapRender extends RenderObj {
    private static final String TAG = "BitmapRender";
    private static final int SHADER_STYLE = 1;

    private final int[] m_texture_id = new int[1];
    private int mTextureID = -1;
    private boolean m_bIsReady;

    /** Loads the picture into the texture (on the GL thread); 0, or -1 when it cannot be read. */
    @Override
    public int loadResource(String path) {
        m_bIsReady = false;
        Bitmap bitmap = path != null && path.length() > 0 ? BitmapFactory.decodeFile(path) : null;
        if (bitmap == null) {
            LogDebug.e(TAG, "loadResource cannot decode " + path);
            return -1;
        }
        if (mTextureID <= 0) {
            mTextureID = ShaderUtils.s_genTexId(SHADER_STYLE, m_texture_id);
            ShaderUtils.s_setTexParam(SHADER_STYLE);
        }
        int ret = ShaderUtils.s_texImage2D(SHADER_STYLE, mTextureID, bitmap);
        set_src_wh(bitmap.getWidth(), bitmap.getHeight(), m_dis_mode);
        bitmap.recycle();
        m_bIsReady = ret >= 0;
        return ret;
    }

    @Override
    public boolean IsReady() {
        return m_bIsReady;
    }

    @Override
    public int getTextureId() {
        return mTextureID;
    }

    @Override
    public void release_child() {
        if (mTextureID > 0) {
            GLES20.glDeleteTextures(1, m_texture_id, 0);
            mTextureID = -1;
        }
        m_bIsReady = false;
    }
}
