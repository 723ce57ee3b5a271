package com.alberen.base;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.welsatix.base.MTWeakContext;
import com.nativecore.utils.LogDebug;
import com.alberen.derive.BitmapListRender;
import com.alberen.derive.BitmapRender;
import com.alberen.derive.FBOBaseRender;
import com.alberen.derive.PelnotecRender;
import com.alberen.derive.IntBufferRender;
import com.alberen.derive.SurfaceTextureRenderEffect;
import com.alberen.derive.SurfaceTextureRenderPlayer;
import com.alberen.derive.VR360Render;
import com.alberen.utils.EffectParams;
import com.alberen.utils.FaceDetectCb;
import com.alberen.utils.FrameAvaiableCb;
import com.alberen.utils.RenderDetailCb;
import com.alberen.utils.RenderErrCb;

import java.nio.IntBuffer;

/**
 * Builds the render chain: the camera effect render and the background renders feed the pelnotec
 * render, which draws into the root. The mask buffer render feeds the mask FBO, which also feeds
 * pelnotec. Call setContext and setErrCb before create_effect_graph. Call create_effect_graph before
 * draw, open or IsDrawReady, which use the renders without null checks.
 */
public class RenderEffectGraph {

	public static final int RENDER_STYLE_NORMAL =0;
	public static final int RENDER_STYLE_PELNOTEC_IMG =1;
	public static final int RENDER_STYLE_PELNOTEC_VIDEO =2;
	public static final int RENDER_STYLE_PELNOTEC_IMGLIST =3;
	public static final int RENDER_STYLE_PELNOTEC_VR =4;
	private static final String TAG="RenderEffectGraph";

	private MTWeakContext mWeakContext;
	private int m_cur_style = RENDER_STYLE_NORMAL;
	private RenderObj m_root= null;
	private PelnotecRender m_pelnotecRender = null;

	private SurfaceTextureRenderEffect m_effectRender = null;
	private FBOBaseRender m_mask_fbo= null;
	private BitmapRender m_back_img= null;
	private BitmapListRender m_back_imglist= null;
	private VR360Render m_back_vr360= null;
	private SurfaceTextureRenderPlayer m_back_video = null;
	private IntBufferRender m_maskRender=null;
	private int m_MaskW=0;
	private int m_MaskH=0;

	private RenderDetailCb m_render_cb=null;
	private RenderErrCb m_err_cb=null;

	public void setEffectParams(EffectParams param) {
		if(m_effectRender!=null) {
			m_effectRender.setEffectParams(param);
		}
	}

	public void setContext(Context context) {
		mWeakContext = new MTWeakContext(context);
	}

	/**
	 * An unknown style gives false. All styles need the effect render ready, and pelnotec styles also
	 * need their background ready.
	 */
	public boolean IsDrawReady(){
		boolean ret = false;
		int style = get_render_style();
		switch(style){
			case RENDER_STYLE_NORMAL:
				ret = m_effectRender.IsReady();
				break;
			case RENDER_STYLE_PELNOTEC_IMG:
				ret = m_effectRender.IsReady()&&m_back_img.IsReady();
				break;
			case RENDER_STYLE_PELNOTEC_VIDEO:
				ret = m_effectRender.IsReady()&&m_back_video.IsReady();
				break;
			case RENDER_STYLE_PELNOTEC_IMGLIST:
				ret = m_effectRender.IsReady()&&m_back_imglist.IsReady();
				break;
			case RENDER_STYLE_PELNOTEC_VR:
				ret = m_effectRender.IsReady()&&m_back_vr360.IsReady();
				break;
		}
		return ret;
	}

	/**
	 * The camera texture id is pushed to pelnotec on every frame. When the id is -1, pelnotec keeps the
	 * last id it was given.
	 */
	public int draw(){
		GLES20.glClearColor(0.0f,0.0f,0.0f,1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		m_pelnotecRender.setReady();

		if(-1 != m_effectRender.getTextureId()) {
			m_pelnotecRender.setCameraId(m_effectRender.getTextureId());
		}

		return m_root.draw();
	}

	private void set_render_style(int style) {
		m_cur_style = style;
	}
	
	private int get_render_style() {
		return m_cur_style;
	}
	
	/**
	 * Goes back to normal mode as open(RENDER_STYLE_NORMAL) does: the pelnotec chain is disabled and
	 * the effect render draws straight out again.
	 */
	public int close_pelnotec() {	
		if (m_back_video != null) {
			m_back_video.enable(false);
		}
		if (m_back_img != null) {
			m_back_img.enable(false);
		}
		if (m_back_imglist!=null) {
			m_back_imglist.enable(false);
		}
		if(m_back_vr360!=null){
			m_back_vr360.enable(false);
		}
		if (m_maskRender != null) {
			proc_normal();
			m_effectRender.setIsUseFBO(false);
		}
		set_render_style(RENDER_STYLE_NORMAL);
		return 0;
	}
	
	/**
	 * Everything is enabled first, then every background is disabled, so only the background for
	 * this style ends up enabled. A failed video load returns -901, and a failed image, VR or
	 * image list load returns -902. That background stays enabled after a failed load unless open
	 * was called in normal mode.
	 */
	private int proc_pelnotec(int style, String path) {
		int ret = 0;
		set_enable(true);
		
		int task_style = 1;
		int back_id = 0;

		if(m_back_img!=null) m_back_img.enable(false);
		if(m_back_imglist!=null) m_back_imglist.enable(false);
		if(m_back_video!=null) m_back_video.enable(false);
		if(m_back_vr360!=null) m_back_vr360.enable(false);

		if (null != m_pelnotecRender) {
			m_pelnotecRender.resetOutColorMask();
		}

		// Video uses back style 0, image and VR keep the default of 1, and the image list takes
		// its own texture type. If the background render is null, back_id stays 0.
		if(style==RENDER_STYLE_PELNOTEC_VIDEO){
			task_style = 0;
			if(m_back_video!=null) {
				m_back_video.enable(true);
				ret = m_back_video.loadResource(path);
				if (ret < 0)
					return -901;
				back_id = m_back_video.getTextureId();
			}
		}
		else if(style==RENDER_STYLE_PELNOTEC_IMG){
			if(m_back_img!=null){
				m_back_img.enable(true);
				ret = m_back_img.loadResource(path);
				if (ret < 0)
					return -902;
				back_id = m_back_img.getTextureId();	
			}
		}
		else if(RENDER_STYLE_PELNOTEC_VR==style){
			if(m_back_vr360!=null){
				m_back_vr360.enable(true);
				ret = m_back_vr360.loadResource(path);
				if (ret < 0)
					return -902;
				back_id = m_back_vr360.getTextureId();
			}
		}
		else if (style==RENDER_STYLE_PELNOTEC_IMGLIST){
			if(m_back_imglist!=null){
				// the image list decides the back style by its texture type
				task_style = m_back_imglist.getTextureType();
				m_back_imglist.enable(true);
				ret=m_back_imglist.loadResource(path);
				if (ret < 0)
					return -902;
				back_id = m_back_imglist.getTextureId();
				if (m_pelnotecRender != null) {
					m_pelnotecRender.setBasicPelnotecConfig(m_back_imglist.getPelnotecConfig());
				}
			}
		}

		// These ids are read after loadResource, so pelnotec gets the texture of the newly loaded
		// background.
		int camera_id = m_effectRender.getTextureId();
		int mask_id = m_mask_fbo.getTextureId();
		if ( m_pelnotecRender != null) {	
			m_pelnotecRender.set_back_style(task_style);
			m_pelnotecRender.setTextureId(camera_id, mask_id, back_id);
		}
		
		return ret;
	}
	
	/**
	 * Every render must already exist. The effect render is never toggled, so it stays active in
	 * both modes.
	 */
	private void set_enable(boolean enable) {
		m_pelnotecRender.enable(enable);
		m_mask_fbo.enable(enable);
		m_back_img.enable(enable);
		m_back_imglist.enable(enable);
		m_back_video.enable(enable);
		m_back_vr360.enable(enable);
		m_maskRender.enable(enable);
	}
	
	private int proc_normal() {
		set_enable(false);
		return 0;
	}

	public void setBeautyModelPath(String modelPath) {
		if(m_effectRender!=null) {
			m_effectRender.setBeautyModelPath(modelPath);
		}
	}

	/**
	 * Normal mode draws the effect straight out. Pelnotec modes draw it into an FBO for pelnotec to
	 * composite. The style is recorded only on success; a failure from normal mode disables the
	 * pelnotec chain again, while after a failure from a pelnotec style enable states may have changed.
	 */
	public int open(int style, String path) {
		int ret = 0;
		if (style == RENDER_STYLE_NORMAL) {
			ret = proc_normal();
			if (ret<0) return ret;
			m_effectRender.setIsUseFBO(false);
		}
		else {
			ret = proc_pelnotec(style, path);
			if (ret<0 && get_render_style() == RENDER_STYLE_NORMAL) proc_normal();
			if (ret<0) return ret;
			m_effectRender.setIsUseFBO(true);
		}

		set_render_style(style);
		LogDebug.i(TAG, "graph open style "+ style);
		return ret;
	}


	public void set_enc_test_viewport(int ix, int iy, int w, int h) {
		if(m_effectRender!=null){
			m_effectRender.set_dst_viewport(ix, iy, w, h);
		}
	}
	/**
	 * The mask size is stored first because onUpdateTexImage uses it. If the effect render rejects
	 * the sizes, the mask FBO and mask render keep their old size. Renders not yet created are
	 * silently skipped.
	 */
	public int set_param(int preview_w, int preview_h,
			int send_w, int send_h, int mask_w, int mask_h) {
		m_MaskW=mask_w;
		m_MaskH=mask_h;
		if (m_pelnotecRender != null) {
			m_pelnotecRender.set_dst_viewport(0, 0, preview_w, preview_h);
		}
		int ret = 0;
		if (m_effectRender != null) {
			LogDebug.i(TAG,"20170509 set_param width "+ preview_w + " height " +preview_h);
			ret = m_effectRender.set_param(preview_w, preview_h, send_w, send_h);
			if (ret<0) return ret;

			m_effectRender.set_dst_viewport(0,0,preview_w, preview_h);
		}
		if (null != m_mask_fbo) {
			m_mask_fbo.setFBOWH(mask_w,mask_h);
		}
		if (null != m_maskRender) {
			m_maskRender.set_dst_viewport(0,0, mask_w,mask_h);
		}
		return ret;
	}
	/**
	 * Each node is built only while its field is null, so repeated calls keep the existing nodes.
	 * Returns -1 at the VR step when no context was set, after the earlier nodes are already
	 * built.
	 */
	public int create_effect_graph(FaceDetectCb jniCb) {
		int ret = 0;
		if (m_root == null) {
			m_root = new RenderObj();
			ret = m_root.create(3);
			if (ret < 0) return ret;
		}
		
		if (m_pelnotecRender == null) {
			m_pelnotecRender = new PelnotecRender();
			ret = m_pelnotecRender.create(3);
			if (ret < 0) return ret;
			m_pelnotecRender.setDst(m_root);
			// set m_pelnotecRender viewport when real camera preview	size ready
		}
		if (m_effectRender == null) {
			m_effectRender = new SurfaceTextureRenderEffect(1);
			ret = m_effectRender.create(3);
			if (ret < 0) return ret;
			m_effectRender.setFaceDetectCb(jniCb);
			m_effectRender.setFrameAvaiableCb(m_frame_avaiable_cb);
			m_effectRender.setDst(m_pelnotecRender);
			// set m_effectRender viewport when real camera preview	size ready
		}
		if (m_mask_fbo == null) {
			m_mask_fbo = new FBOBaseRender();
			ret = m_mask_fbo.create(1);
			if (ret < 0) return ret;
			m_mask_fbo.setDst(m_pelnotecRender);
			// set m_mask_fbo w/h when ready
		}
		if (m_back_img == null) {
			m_back_img = new BitmapRender();
			ret = m_back_img.create(1);
			if (ret < 0) return ret;
			m_back_img.setDst(m_pelnotecRender);
		}
		if (m_back_imglist == null){
			m_back_imglist = new BitmapListRender();
			ret = m_back_imglist.create(1);
			if(ret < 0) return ret;
			m_back_imglist.setDst(m_pelnotecRender);
		}
		if (m_back_video == null) {
			m_back_video = new SurfaceTextureRenderPlayer(1);
			ret = m_back_video.create(1);
			if (ret < 0) return ret;
			m_back_video.setDst(m_pelnotecRender);
			// The error callback is copied here once. Calling setErrCb after this does not reach
			// the video render.
			m_back_video.setErrCb(m_err_cb);
		}
		if(m_back_vr360==null){
			if (null == mWeakContext) return -1;
			m_back_vr360 = new VR360Render(1);
			m_back_vr360.setContext(mWeakContext.getContext());
			ret = m_back_vr360.create(1);
			if(ret<0) return ret;
			m_back_vr360.setDst(m_pelnotecRender);
		}
		if (null == m_maskRender) {
			m_maskRender = new IntBufferRender(6);
			ret = m_maskRender.create(3);
			if (ret < 0) return ret;
			// set maskRender enable when pelnotec control
			// set m_mask viewport when real camera preview size ready	
			m_maskRender.setDst(m_mask_fbo);
		}
		
		
		return ret;
	}

	public void setRenderCb(RenderDetailCb cb) {
		m_render_cb = cb;
	}

	public void setErrCb(RenderErrCb cb) {
		m_err_cb = cb;
	}

	public SurfaceTexture getSurfaceTexture() {
		if (null != m_effectRender) {
			return m_effectRender.getSurfaceTexture();
		}
		return null;
	}

	public void changeCamera(){
		if(m_effectRender!=null) {
			LogDebug.i(TAG,"20170509 changeCamera");
			m_effectRender.reset();
		}
	}

	public void release() {
		if (m_root != null) {
			m_root.release();
			m_root = null;
		}
		m_pelnotecRender = null;
		m_back_img = null;
		m_back_imglist = null;
		m_back_vr360 = null;
		m_back_video = null;
		m_effectRender = null;
		m_mask_fbo = null;
		m_maskRender = null;
		m_render_cb=null;
		m_err_cb=null;
	}
	/**
	 * Fields are read at call time, so setRenderCb works before or after the graph is built. The
	 * mask is fed only while the mask render is enabled, which means only in pelnotec mode.
	 */
	private FrameAvaiableCb m_frame_avaiable_cb = new FrameAvaiableCb() {
		
		@Override
		public void onFrameAvaiable() {
			if(null!=m_render_cb) {
				m_render_cb.onFrameAvaiable();
			}
		}

		@Override
		public int onUpdateTexImage(float[] mtx) {
			if(null!=m_maskRender&&null!=m_render_cb&& m_maskRender.is_enable()) {
				IntBuffer buffer = m_render_cb.onDetectPelnotec();
				if (null!=buffer) {
					m_maskRender.update_buf(buffer,m_MaskW,m_MaskH,mtx);
				}
			}
			return 0;
		}
	};


	/**
	 * Normal and unknown styles give an empty string.
	 */
	public static String getPelnotecStyleName(int style) {
		String str = "";
		switch(style) {
		case RenderEffectGraph.RENDER_STYLE_PELNOTEC_VIDEO:
			str = "pelnotec_vid";
			break;
		case RenderEffectGraph.RENDER_STYLE_PELNOTEC_IMG:
			str = "pelnotec_img";	
			break;
		case RenderEffectGraph.RENDER_STYLE_PELNOTEC_VR:
			str = "pelnotec_VR";
			break;
		case RenderEffectGraph.RENDER_STYLE_PELNOTEC_IMGLIST:
			str = "pelnotec_png";
			break;
		}
		return str;
	}
}
