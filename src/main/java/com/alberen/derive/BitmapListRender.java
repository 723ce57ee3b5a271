/*
 * Loads a still image named by a pelnotec info resource into a GL texture and copies it to the
 * destination rectangle through a CopyShader. create builds the shader first. loadResource then
 * sets up an MTImageManager, uploads the first listed image and marks the render ready, and
 * setDisMode can scale the quad from the image and destination sizes. On each frame drawSelf_child
 * re-uploads the manager's current image into the same texture id, and drawDst_child draws it;
 * release_child frees the texture, the manager and the shader.
 */
package com.alberen.derive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.welsatix.image.MTPelnotecInfoBean;
import com.welsatix.image.MTPelnotecInfoManager;
import com.welsatix.image.MTImageManager;
import com.welsatix.image.MTImagesTexture;
import com.alberen.base.RenderObj;
import com.alberen.utils.CopyShader;
import com.alberen.utils.ShaderUtils;

import java.util.List;

/**
 * Draws one image from a pelnotec info resource as a 2D texture. MTImageManager supplies the image
 * path, and drawSelf_child can replace the image on each frame.
 */
public class BitmapListRender extends RenderObj{

    private static final String TAG = "BitmapListRender";

    private static final boolean mIsUsedSurfaceTexture = false;

    /**
     * Errors reported by the manager are not acted on; callers see failures only through the
     * return codes of loadResource and drawSelf_child.
     */
    class RImageManagerLister implements MTImageManager.ImageManagerListener{

        private RImageManagerLister() {
        }

        @Override
        public void onError(int error, String messsage) {

        }
    }

    private static final int SHADER_STYLE = 1;

    private CopyShader m_copy_shader = null;
    private int[]m_texture_id = new int[1];
    /**
     * Starts at a negative sentinel, so the first loadResource skips deleting a texture and
     * drawSelf_child uploads nothing before a load.
     */
    private int mTextureID = -12345;
    private boolean m_bIsReady = false;
    private int m_copy_style = 6;

    private int m_coord_style = 2;

    private int m_nWidth = 0;
    private int m_nHeight = 0 ;

    /**
     * setDisMode returns this same object, so callers holding it see the values of later calls.
     */
    private PointF m_scale_xy = new PointF();

    private int m_display_mode = -1;

    private float[] mVertexScaleMatrix = null;

    private MTImageManager m_ImageManager = null;
    private MTImagesTexture mImagesTexture;
    private RImageManagerLister m_ImageListener = new RImageManagerLister();

    public BitmapListRender()
    {

    }

    public BitmapListRender(int nCopyStyle)
    {
        m_copy_style = nCopyStyle ;
    }

    public int getTextureId() {
        return mTextureID;
    }


    /**
     * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and the
     * callers turn that into -1.
     */
    private Bitmap getBitmap(String str) {
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeFile(str, null);
        return bitmap;
    }

    @Override
    public boolean IsReady()
    {
        return m_bIsReady ;
    }

    @Override
    public void enable(boolean bflag) {
        super.enable(bflag);
        // Disabling frees the images texture and clears the field, so a repeated disable does
        // nothing more.
        if(!bflag){
            if (mImagesTexture != null) {
                mImagesTexture.release();
                mImagesTexture = null;
            }
        }
    }

    /**
     * Returns initRet or the last GL helper result on success and a negative code on failure.
     * strfile must be non-null because equals is called on it, and an empty path returns -1
     * without creating the manager. If the resource lists no images, mTextureID becomes -1 but the
     * render is still marked ready, so drawDst_child then draws nothing.
     */
    public int loadResource(String strfile) {
        int ret = -1;
        Bitmap bmp = null;

        if(!strfile.equals(""))
        {
            if (m_ImageManager == null) {
                m_ImageManager = new MTImageManager();
                m_ImageManager.setImageManagerListener(m_ImageListener);
            }

            int initRet = m_ImageManager.initWithPelnotecInfo(strfile,false);
            if (initRet < 0) {
                ret = initRet;
            } else {
                MTPelnotecInfoManager tPelnotecInfoManager =  m_ImageManager.getPelnotecManager();
                if(tPelnotecInfoManager != null ){
                    // on any failure below the bitmap is left as is and the render is not marked ready
                    boolean bLoaded = true;
                    ret = initRet;
                    List<String>  imglist = tPelnotecInfoManager.getImageUrl();
                    if (null != imglist && imglist.size() > 0) {
                        String imgurl = imglist.get(0);
                        if (imgurl != null) {

                            // A texture from an earlier load is deleted before a new id is
                            // generated into m_texture_id, so a reload does not keep the old
                            // texture.
                            if (mTextureID > 0) {
                                GLES20.glDeleteTextures(1, m_texture_id, 0);
                            }
                            mTextureID = ShaderUtils.s_genTexId(SHADER_STYLE,m_texture_id);
                            if (mTextureID < 0) {
                                ret = -1;
                                bLoaded = false;
                            } else {
                                ret = ShaderUtils.s_setTexParam(SHADER_STYLE);
                                if (ret < 0) {
                                    bLoaded = false;
                                } else {

                                    bmp = getBitmap(imgurl);

                                    if (bmp == null) {
                                        ret = -1 ;
                                        bLoaded = false;
                                    } else {
                                        //image的宽高与screen不一样, shader中可以缩放和移动
                                        m_nWidth = bmp.getWidth();
                                        m_nHeight = bmp.getHeight();

                                        // The image size is recorded here so set_src_wh and later
                                        // setDisMode scale from the image's own width and height.
                                        set_src_wh(m_nWidth,m_nHeight, m_display_mode);
                                        ret = ShaderUtils.s_texImage2D(SHADER_STYLE,mTextureID, bmp);
                                        if (ret < 0) {
                                            bLoaded = false;
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        mTextureID = -1;
                    }

                    if (bLoaded) {
                        if (bmp != null) {
                            bmp.recycle();
                        }

                        m_bIsReady = true ;
                    }
                }
            }
        }

        if (ret != 0) {
            Log.e(TAG, "loadResource: err:" + ret);
        }

        return ret;
    }

    //表情框必须依赖fabby info json
    public MTPelnotecInfoBean.MTBasicPelnotecConfigBean getPelnotecConfig(){
        // Returns null until loadResource has created the manager and after release_child has
        // cleared it.
        if(m_ImageManager != null) {
            MTPelnotecInfoManager pelnotecManager = m_ImageManager.getPelnotecManager();
            if(pelnotecManager != null){
                return  pelnotecManager.getBasicPelnotecConfigBean();
            }
        }
        return null;
    }

    @Override
    public int create(int flag)
    {
        int ret = super.create(flag);
        if(ret < 0)
        {
            return ret ;
        }


        // The shader exists only after this, so setDisMode with mode 0 or 1 and both draw methods
        // need create to have run.
        m_copy_shader = new CopyShader(m_coord_style);
        ret = m_copy_shader.init(SHADER_STYLE, m_copy_style);
        if( ret < 0 )
        {
            return ret ;
        }

        return ret ;
    }

    @Override
    public int drawSelf_child() {
        //一般资源需要更新，用来显示动效内容，不一样的部分放在child里面实现
        int err = 0;
        Bitmap bitmap = null;
        // Runs every frame: the manager's current property image is decoded and uploaded into the
        // existing texture id, replacing its contents without a new id. A decode failure returns
        // -1, and a decoded bitmap is recycled after the upload.
        if (m_ImageManager != null) {
            MTPelnotecInfoManager pelnotecManager = m_ImageManager.getPelnotecManager();
            if(pelnotecManager != null) {
                String imgurl = pelnotecManager.getPropertyImageUrl();
                // 动态表情图片更新，imgurl 为空或 mTextureID 无效时不更新
                if (imgurl != null && mTextureID >= 0) {
                    bitmap = getBitmap(imgurl);
                    if (bitmap == null) {
                        err = -1;
                    } else {
                        //image的宽高与screen不一样, shader中可以缩放和移动
                        m_nWidth = bitmap.getWidth();
                        m_nHeight = bitmap.getHeight();

                        set_src_wh(m_nWidth, m_nHeight, m_display_mode);
                        err = ShaderUtils.s_texImage2D(SHADER_STYLE, mTextureID, bitmap);
                    }
                }
            }

        }

        if(bitmap != null) {
            bitmap.recycle();
        }
        return err ;
    }

    // setDisMode before draw, or this can't work
    public PointF setDisMode(int displayMode){
        // Only modes 0 and 1 compute a scale. s_get_window_scale compares the destination size
        // with the image size, and the results go into entries 0 and 5 of the column-major 4x4
        // matrix, the x and y scale on its diagonal. Any other mode returns (1, 1) but leaves the
        // shader's vertex matrix as last set.
        m_display_mode = displayMode ;
        if( m_display_mode == 0 || m_display_mode == 1 ){
            // The matrix is allocated and set to identity once; later calls overwrite only the two
            // scale entries.
            if(mVertexScaleMatrix == null) {
                mVertexScaleMatrix = new float[16];
                Matrix.setIdentityM(mVertexScaleMatrix, 0);
            }
            ShaderUtils.s_get_window_scale(m_display_mode, m_dst_width, m_dst_height, m_nWidth, m_nHeight, m_scale_xy);

            mVertexScaleMatrix[0] = m_scale_xy.x;
            mVertexScaleMatrix[5] = m_scale_xy.y;
            m_copy_shader.setVertexMat(mVertexScaleMatrix);
        }else {
            m_scale_xy.x = 1;
            m_scale_xy.y = 1;
        }
        return m_scale_xy ;
    }

    @Override
    public int drawDst_child()
    {
        int ret = 0;

        // Nothing is drawn before a successful load or when the resource listed no image, and 0 is
        // returned in that case.
        if(m_bIsReady == false || mTextureID < 0) {
            return ret;
        }

        GLES20.glViewport(m_dst_offx, m_dst_offy, m_dst_width, m_dst_height);
        ret = m_copy_shader.draw(mTextureID);

        return ret;
    }

    public int getTextureType() {
        return SHADER_STYLE;
    }

    @Override
    public void release_child()
    {
        // m_texture_id holds the id from the last s_genTexId call and is what gets deleted.
        if (mTextureID > 0) {
            GLES20.glDeleteTextures(1, m_texture_id, 0);
        }

        if( m_ImageManager != null )
        {
            m_ImageManager.release();
            m_ImageManager = null ;
        }

        if( m_copy_shader != null )
        {
            m_copy_shader.release();
            m_copy_shader = null ;
        }

    }

}
