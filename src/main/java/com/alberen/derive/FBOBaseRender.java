/*
 * Renders into an offscreen framebuffer held by an FBOCtrl, then copies its texture to the
 * destination rectangle with a CopyShaderEx. setFBOWH must build the framebuffer and create must
 * build the shader before drawing. Drawing between draw_bind_child and draw_unbind_child lands in
 * the framebuffer, and drawDst_child draws the texture id recorded by the last bind.
 */
package com.alberen.derive;

import android.opengl.GLES20;

import com.alberen.base.RenderObj;
import com.alberen.utils.CopyShaderEx;
import com.alberen.utils.FBOCtrl;
import com.alberen.utils.ShaderCb;

public class FBOBaseRender extends RenderObj {

    private static final String TAG = "FBOBaseRender";
    private CopyShaderEx m_copy_shader = null;
    private FBOCtrl m_tex_list = null;

    private int mTextureId = -1;

    private int mFBOW = 0 ;
    private int mFBOH = 0 ;
    private int m_copy_style = 1 ;
    private int m_coord_style = 1;
    private ShaderCb m_shader_cb = null;

    private  int m_magic = 0;


    /**
     * The listener is handed to the shader only inside create, so it must be set before create to
     * take effect.
     */
    public void setShaderListener(ShaderCb shader_cb){
        m_shader_cb = shader_cb;
    }

    public FBOBaseRender()
    {
    }

    public FBOBaseRender( int nCopyStyle )
    {
        m_copy_style = nCopyStyle ;
    }

    @Override
    public void draw_bind_child()
    {
        if (super.is_enable() == false) {
            return;
        }

        if( m_tex_list != null )
        {
            // The texture id returned by attach is what drawDst_child later draws, and the
            // viewport is set to the framebuffer size so drawing fills it.
            mTextureId = m_tex_list.attach(0);
            GLES20.glViewport(0, 0, mFBOW, mFBOH);
        }
    }

    /***
     * 设置 magic 值
     * @param magic
     */
    public void set_magic(int magic){
        m_magic = magic;
    }

    public int get_magic(){
        return m_magic;
    }

    @Override
    public void draw_unbind_child()
    {
        if (super.is_enable() == false) {
            return;
        }

        if( m_tex_list != null )
        {
            m_tex_list.detach();
        }
    }

    /**
     * Returns -1 for a non-positive width or height. Otherwise any existing FBOCtrl is released
     * and a new one is built on every call, even for an unchanged size. mFBOW and mFBOH change
     * only when init returns non-negative.
     */
    public int setFBOWH(int nW ,int nH )
    {
        int ret = -1 ;
        if( nW > 0 && nH > 0 )
        {
            if( nW != mFBOW || nH != mFBOH || m_tex_list != null )
            {
                if( m_tex_list != null )
                {
                    m_tex_list.release();
                    m_tex_list = null ;
                }
            }

            m_tex_list = new FBOCtrl(5);
            if( m_tex_list == null )
            {
                return ret ;
            }

            ret = m_tex_list.init(1,nW,nH);
            if( ret >= 0 )
            {
                mFBOW = nW ;
                mFBOH = nH ;
            }
        }

        return ret ;
    }


    @Override
    public int create( int flag )
    {
        int ret = super.create(flag);
        if(ret < 0)
        {
            return ret ;
        }

        m_copy_shader = new CopyShaderEx(m_coord_style);
        m_copy_shader.setShaderListener(m_shader_cb);
        ret = m_copy_shader.init(1, m_copy_style );
        if( ret < 0 )
        {
            return ret ;
        }

        return ret ;
    }

    @Override
    public int drawSelf_child() {return 0 ;}

    @Override
    public int drawDst_child()
    {
        int ret = 0;
        // mTextureId stays -1 until draw_bind_child has attached the framebuffer.
        GLES20.glViewport(m_dst_offx,m_dst_offy,m_dst_width,m_dst_height);

        ret = m_copy_shader.draw(mTextureId);
        return ret;
    }

    @Override
    public int getTextureId()
    {
        // Requires setFBOWH to have run, since m_tex_list is used here without a null check.
        return m_tex_list.get_tex_id(0);
    }

    @Override
    public void release_child()
    {
        if( m_tex_list != null ) {
            m_tex_list.release();
            m_tex_list = null;
        }

        if( m_copy_shader != null )
        {
            m_copy_shader.release();
            m_copy_shader = null ;
        }

    }


}
