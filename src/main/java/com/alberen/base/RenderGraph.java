/*
 * Switches a camera render chain between a plain mode and a compositing mode whose background is
 * either an image or a video. create_pelnotec_graph builds every render once and links them; open
 * and close_pelnotec then only toggle which renders are enabled and hand pelnotec its texture ids.
 * The current style, the mask size and the render callback are shared by open, IsDrawReady and the
 * per-frame callback, which feeds a mask buffer into the mask render on each texture update.
 */
package com.alberen.base;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.nativecore.utils.LogDebug;
import com.alberen.derive.BitmapRender;
import com.alberen.derive.FBOBaseRender;
import com.alberen.derive.PelnotecRender;
import com.alberen.derive.IntBufferRender;
import com.alberen.derive.SurfaceTextureRender;
import com.alberen.derive.SurfaceTextureRenderPlayer;
import com.alberen.utils.FrameAvaiableCb;
import com.alberen.utils.RenderDetailCb;

import java.nio.IntBuffer;

/**
 * Camera frames pass through the surface texture render into the camera FBO, then into pelnotec,
 * which draws into the root. Create the graph before open, draw or IsDrawReady.
 */
public class RenderGraph {

	/**
	 * Other values passed to open still take the pelnotec path: for example style 3 enables the
	 * chain, disables both backgrounds, gives pelnotec back id 0 with back style 1, and is
	 * recorded, after which IsDrawReady returns false.
	 */
	public static final int RENDER_STYLE_NORMAL =0;
	public static final int RENDER_STYLE_PELNOTEC_IMG =1;
	public static final int RENDER_STYLE_PELNOTEC_VIDEO =2;
	private static final String TAG="RenderGraph";
	private int m_cur_style = RENDER_STYLE_NORMAL;
	private RenderObj m_root= null;
	private PelnotecRender m_pelnotecRender = null;
	private FBOBaseRender m_camera_fbo= null;
	private FBOBaseRender m_mask_fbo= null;
	private BitmapRender m_back_img= null;
	private SurfaceTextureRenderPlayer m_back_video = null;
	private SurfaceTextureRender m_surfaceTextureCamera=null;
	private IntBufferRender m_maskRender=null;
	/**
	 * Stored by create_pelnotec_graph and passed as the buffer size on every mask update.
	 */
	private int m_MaskW=0;
	private int m_MaskH=0;

	private RenderDetailCb m_render_cb=null;
	/**
	 * Normal mode is always ready. Pelnotec styles depend only on their background.
	 */
	public boolean IsDrawReady(){
		boolean ret = false;
		int style = get_render_style();
		switch(style){
			case RENDER_STYLE_NORMAL:
				ret = true;
				break;
			case RENDER_STYLE_PELNOTEC_IMG:
				ret = m_back_img.IsReady();
				break;
			case RENDER_STYLE_PELNOTEC_VIDEO:
				ret = m_back_video.IsReady();
				break;
		}
		return ret;
	}

	public int draw(){
		GLES20.glClearColor(0.0f,0.0f,0.0f,1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// The root's draw result is ignored, so this always returns 0.
		m_pelnotecRender.setReady();
		m_root.draw();
		return 0;
	}

	private void set_render_style(int style) {
		m_cur_style = style;
	}
	
	private int get_render_style() {
		return m_cur_style;
	}
	
	public int close_pelnotec() {	
		if (m_back_video != null) {
			m_back_video.enable(false);
		}
		if (m_back_img != null) {
			m_back_img.enable(false);
		}
		// This guard matters because set_enable dereferences every render without checks.
		if (m_pelnotecRender != null) {
			set_enable(false);
		}
		set_render_style(RENDER_STYLE_NORMAL);
		return 0;
	}
	
	private int proc_pelnotec(int style, String path) {
		int ret = 0;
		// The whole chain is enabled first, then each background is set to its own flag, so at
		// most one background stays on. A failed load returns the loader's own negative code and
		// leaves the chain enabled.
		set_enable(true);
		
		// Pelnotec gets back style 1 for an image and 0 for a video.
		int task_style = 1;
		boolean img_enable = false;
		boolean video_enable = false;
		if(style==RENDER_STYLE_PELNOTEC_IMG){
			img_enable = true;
			video_enable = false;
			task_style = 1;
		}
		else if(style==RENDER_STYLE_PELNOTEC_VIDEO){
			img_enable = false;
			video_enable = true;
			task_style = 0;
		}

		int back_id = 0;
		if (m_back_img != null) {
			m_back_img.enable(img_enable);
			if(img_enable){
				ret = m_back_img.loadResource(path);
				if (ret < 0)
					return ret;
				back_id = m_back_img.getTextureId();
			}	
		}
		if (m_back_video != null) {
			m_back_video.enable(video_enable);
			if(video_enable){
				ret = m_back_video.loadResource(path);
				if (ret < 0)
					return ret;
				back_id = m_back_video.getTextureId();
			}
		}

		// These ids are read after loading, so pelnotec receives the new background texture.
		// back_id stays 0 when neither background was chosen.
		int camera_id = m_camera_fbo.getTextureId();
		int mask_id = m_mask_fbo.getTextureId();
		if ( m_pelnotecRender != null) {	
			m_pelnotecRender.set_back_style(task_style);
			m_pelnotecRender.setTextureId(camera_id, mask_id, back_id);
		}
		
		return ret;
	}
	
	private void set_enable(boolean enable) {
		m_pelnotecRender.enable(enable);
		m_camera_fbo.enable(enable);
		m_mask_fbo.enable(enable);
		m_back_img.enable(enable);
		m_back_video.enable(enable);
		m_maskRender.enable(enable);
	}
	
	private int proc_normal() {
		set_enable(false);
		return 0;
	}
	
	public int open(int style, String path) {
		int ret = 0;
		if (style == RENDER_STYLE_NORMAL) {
			ret = proc_normal();
		}
		else {
			ret = proc_pelnotec(style, path);
		}

		// The style is recorded only on success. For example, if open(1, path) fails with -3 while
		// in normal mode, the chain is disabled again, -3 is returned and the style stays 0. A
		// failure from a pelnotec style leaves the enable states as proc_pelnotec left them.
		if (ret>=0) {
			set_render_style(style);
			LogDebug.i(TAG, "graph open style "+ style);
		}
		else if (get_render_style() == RENDER_STYLE_NORMAL) {
			proc_normal();
		}
		return ret;
	}

	
	/**
	 * The create results are ignored and 0 is always returned. A render that already exists keeps
	 * its old size, so a second call only changes the stored mask size used for buffer updates.
	 */
	public int create_pelnotec_graph(int camera_w, int camera_h, int maskw, int maskh) {
		m_MaskW=maskw;
		m_MaskH=maskh;
		if (m_root == null) {
			m_root = new RenderObj();
			m_root.create(3);
		}
		
		if (m_pelnotecRender == null) {
			m_pelnotecRender = new PelnotecRender();
			m_pelnotecRender.create(3);
			m_pelnotecRender.setDst(m_root);
			m_pelnotecRender.set_dst_viewport(0, 0, camera_w, camera_h);
		}
		if (m_camera_fbo == null) {
			m_camera_fbo = new FBOBaseRender();
			m_camera_fbo.setFBOWH(camera_w,camera_h);
			m_camera_fbo.create(1);
			m_camera_fbo.setDst(m_pelnotecRender);
		}
		if (m_mask_fbo == null) {
			m_mask_fbo = new FBOBaseRender();
			m_mask_fbo.setFBOWH(maskw,maskh);
			m_mask_fbo.create(1);
			m_mask_fbo.setDst(m_pelnotecRender);
		}
		if (m_back_img == null) {
			m_back_img = new BitmapRender();
			m_back_img.create(1);
			m_back_img.setDst(m_pelnotecRender);
		}
		if (m_back_video == null) {
			m_back_video = new SurfaceTextureRenderPlayer(1);
			m_back_video.create(1);
			m_back_video.setDst(m_pelnotecRender);
		}

		if (null == m_surfaceTextureCamera) {
			m_surfaceTextureCamera = new SurfaceTextureRender(1);
			m_surfaceTextureCamera.create(3);
			m_surfaceTextureCamera.setDst(m_camera_fbo);
			m_surfaceTextureCamera.set_dst_viewport(0, 0, camera_w, camera_h);
			m_surfaceTextureCamera.setFrameAvaiableCb(m_frame_avaiable_cb);
		}
		if (null == m_maskRender) {
			m_maskRender = new IntBufferRender(6);
			m_maskRender.create(3);
			m_maskRender.setDst(m_mask_fbo);
			m_maskRender.set_dst_viewport(0,0, m_MaskW,m_MaskH);
		}
		return 0;
	}
	public void setRenderCb(RenderDetailCb cb) {
		m_render_cb = cb;
	}
	
	public SurfaceTexture getSurfaceTexture() {
		if (null != m_surfaceTextureCamera) {
			return m_surfaceTextureCamera.getSurfaceTexture();
		}
		return null;
	}
	
	/**
	 * Only the root is released explicitly; the other renders are just dropped, and the render
	 * callback is kept.
	 */
	public void release() {
		if (m_root != null) {
			m_root.release();
			m_root = null;
		}
		m_pelnotecRender = null;
		m_back_img = null;
		m_back_video = null;
		m_camera_fbo = null;
		m_mask_fbo = null;
		m_surfaceTextureCamera = null;
		m_maskRender = null;
	}
	
	private FrameAvaiableCb m_frame_avaiable_cb = new FrameAvaiableCb() {
		
		@Override
		public void onFrameAvaiable() {
			if(null!=m_render_cb) {
				m_render_cb.onFrameAvaiable();
			}
		}

		@Override
		public int onUpdateTexImage(float[] mtx) {
			// The mask is fed whenever the render and the callback exist, whatever the enable
			// state, so onDetectPelnotec runs on every frame even in normal mode.
			if(null!=m_maskRender) {	
				if (null!=m_render_cb) {
					IntBuffer buffer = m_render_cb.onDetectPelnotec();
					if (null!=buffer) {
						m_maskRender.update_buf(buffer,m_MaskW,m_MaskH,mtx);
					}
				}
			}
			return 0;
		}	
	};
}
