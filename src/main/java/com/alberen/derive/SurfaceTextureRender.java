/*
 * Gives producers a SurfaceTexture bound to a GL texture and draws its latest frame to the
 * destination rectangle with a CopyShader. create builds the shader and texture id, then a
 * BaseThreadEx worker creates the SurfaceTexture on that id. onFrameAvailable counts arriving
 * frames, drawSelf_child latches pending ones with updateTexImage, and drawDst_child draws using
 * the SurfaceTexture's transform matrix. The counters m_nReadCnt and m_nUpdateCnt and the
 * m_bIsReady flag are shared by these callers and guarded by m_obj.
 */
package com.alberen.derive;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.nativecore.utils.LogDebug;
import com.alberen.base.RenderObj;
import com.alberen.utils.CopyShader;
import com.alberen.utils.FrameAvaiableCb;
import com.alberen.utils.ShaderUtils;
import com.utils.thread.BaseThreadEx;

public class SurfaceTextureRender extends RenderObj implements SurfaceTexture.OnFrameAvailableListener
{

    private static final String TAG = "SurfaceTextureRender";

    private static final int MSG_CREATE_SURFACETEXTURE = 0;

    private static final int MSG_RELEASE_SURFACETEXTURE = 1;

    private static final int SHADER_STYLE = 0;

    private CopyShader m_copy_shader = null;

    private int[]m_texture_id = new int[1];

    /**
     * Negative until create succeeds; release_child deletes the texture only when this is
     * positive.
     */
    private int mTextureID = -12345;

    /**
     * Frames signalled by onFrameAvailable since the last reset.
     */
    private int m_nReadCnt = 0 ;

    private boolean m_bIsReady = false;

    /**
     * Frames already latched by drawSelf_child; IsUpdate keeps this at or below m_nReadCnt.
     */
    private int m_nUpdateCnt = 0 ;

    private BaseThreadEx mThread = null ;

    private Object m_obj = new Object();

    private int m_copy_style = 1;

    private float[] mTextureMat = new float[16];

    private FrameAvaiableCb m_avail_cb = null ;

    private int m_coord_style = 1;

    public void setFrameAvaiableCb(FrameAvaiableCb cb)
    {
        m_avail_cb = cb ;
    }

    /**
     * Null until create has run pri_create_surfacetexture, and again after release.
     */
    public SurfaceTexture getSurfaceTexture(){
        return m_surfaceTexture;
    }

    public SurfaceTextureRender(int copy_style)
    {
        m_copy_style = copy_style ;
    }

    private SurfaceTexture m_surfaceTexture;

    @Override
    public int create( int flag )
    {
        LogDebug.i(TAG,"20171027 surfacetexture haschode create "+this.hashCode());
        int ret = super.create(flag);
        if(ret < 0)
        {
            return ret ;
        }

        m_copy_shader = new CopyShader(m_coord_style);
        ret = m_copy_shader.init(SHADER_STYLE, m_copy_style);
        if( ret < 0 )
        {
            return ret ;
        }

        mTextureID = ShaderUtils.s_genTexId(SHADER_STYLE,m_texture_id);
        if(mTextureID < 0 )
        {
            return -1 ;
        }

        ret = ShaderUtils.s_setTexParam(SHADER_STYLE);
        if( ret < 0 )
        {
            return ret ;
        }

        pri_create_surfacetexture();

        return ret ;
    }

    private void pri_create_surfacetexture()
    {
        // The thread field guards against creating a second SurfaceTexture. Setting the listener
        // below depends on SyncQueueEvent having run the task before it returns.
        if( mThread == null )
        {
            mThread = new BaseThreadEx();
            mThread.start();

            mThread.SyncQueueEvent(MSG_CREATE_SURFACETEXTURE, new Runnable() {
                @Override
                public void run() {
                    m_surfaceTexture = new SurfaceTexture(mTextureID);
                    LogDebug.i("test","20171027 SyncQueueEvent createSurfaceTexture");
                }
            });

            m_surfaceTexture.setOnFrameAvailableListener(this);
        }

    }

    private void pri_release_surfacetexture()
    {
        if( mThread != null )
        {
            // The SurfaceTexture is released on the worker thread before that thread is released
            // and cleared, so a later create or reset starts a fresh thread.
            mThread.SyncQueueEvent(MSG_RELEASE_SURFACETEXTURE, new Runnable() {
                @Override
                public void run() {
                    if(m_surfaceTexture != null){
                        LogDebug.i("test","20171027 SyncQueueEvent releaseSurfaceTexture");
                        m_surfaceTexture.release();
                        m_surfaceTexture = null;
                    }
                }
            });
            mThread.release();
            mThread = null ;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture)
    {
        synchronized(m_obj)
        {
            m_bIsReady = true ;
            m_nReadCnt ++ ;
            if(m_avail_cb != null)
            {
                m_avail_cb.onFrameAvaiable();
            }
            LogDebug.i(TAG,"20171027 haschode "+this.hashCode()+" onFrameAvailable "+m_nReadCnt );
        }

    }

    @Override
    public boolean IsReady()
    {
        synchronized(m_obj)
        {
            // At least two signalled frames are required, so after a reset the first frame still
            // gives false and the second gives true.
            if(m_nReadCnt < 2 )
            {
                return false ;
            }
        }
        return true ;
    }

    public void reset()
    {
        // Recreates the SurfaceTexture on the same texture id and zeroes both counters. m_bIsReady
        // keeps its value, so drawDst_child may still draw before a new frame arrives.
        pri_release_surfacetexture();
        pri_create_surfacetexture();

        synchronized(m_obj)
        {
            m_nReadCnt = 0 ;
            m_nUpdateCnt = 0 ;
            LogDebug.i(TAG,"20171027 resetReadyCnt cnt=0  hashcode "+this.hashCode());
        }
    }

    protected boolean IsFrameReady()
    {
        synchronized(m_obj)
        {

            return m_bIsReady;
        }
    }

    private boolean IsUpdate()
    {
        boolean bRet = false ;
        synchronized(m_obj)
        {
            // Each call admits at most one pending frame. With 3 read and 1 updated it returns
            // true and raises the update count to 2, so a backlog drains one frame per
            // drawSelf_child call.
            if(m_nUpdateCnt < m_nReadCnt )
            {
                bRet = true ;
            }

            if(bRet)
            {
                m_nUpdateCnt ++ ;
            }

        }
        return bRet ;
    }

    @Override
    public int drawSelf_child()
    {
        if(IsFrameReady() && IsUpdate() )
        {
            LogDebug.i(TAG,"20171027 haschode "+this.hashCode()+" updateTexImageCnt " + m_nUpdateCnt );
            m_surfaceTexture.updateTexImage();
            if( m_avail_cb != null )
            {
                // The transform matrix is read here only to pass to the callback; drawDst_child
                // reads it again for the shader.
                m_surfaceTexture.getTransformMatrix(mTextureMat);
                m_avail_cb.onUpdateTexImage(mTextureMat);
            }
        }
        return 0 ;
    }

    public void setVertexMat(float[] mat)
    {
        if(m_copy_shader != null){
            m_copy_shader.setVertexMat(mat);
        }
    }

    @Override
    public int drawDst_child()
    {
        int ret = 0;
        if(IsFrameReady() == false )
        {
            return ret ;
        }

        GLES20.glViewport(m_dst_offx,m_dst_offy,m_dst_width,m_dst_height);
        // The matrix is fetched on every draw because the SurfaceTexture can change it after each
        // updateTexImage.
        m_surfaceTexture.getTransformMatrix(mTextureMat);
        m_copy_shader.setTextureMat(mTextureMat);
        ret = m_copy_shader.draw(mTextureID);
        return ret;
    }

    @Override
    public int getTextureId()
    {
        return mTextureID;
    }

    @Override
    public void release_child()
    {
        if (mTextureID > 0) {
            GLES20.glDeleteTextures(1, m_texture_id, 0);
        }

        pri_release_surfacetexture();

        if( m_copy_shader != null )
        {
            m_copy_shader.release();
            m_copy_shader = null ;
        }
        // Clearing the callback stops onFrameAvailable and drawSelf_child from forwarding to it
        // after release.
        m_avail_cb = null ;

    }

}
