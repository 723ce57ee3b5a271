/*
 * Renders each camera frame from the base class's external texture through a beauty filter, then
 * through a face-reshaping pass when the face-shape type is 1 or 2. set_param must run first to
 * allocate the framebuffer holders and shaders at the real frame size. A non-empty model path must
 * be set before drawDst_child, which builds the beauty filter lazily on its first ready frame.
 * Landmarks from FaceDetectCb land in a shared 95-point array that both passes read. getTextureId
 * reports the reshaped output when reshaping is active, otherwise the beauty output.
 */
package com.alberen.derive;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.bralefen.live.hd.GPUImageFilterQhSoften;
import com.nativecore.utils.LogDebug;
import com.alberen.utils.CopyShaderEx;
import com.alberen.utils.EffectParams;
import com.alberen.utils.FBOCtrl;
import com.alberen.utils.FaceDetectCb;
import com.alberen.utils.FaceShapeFatShader;
import com.shader.GlUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class SurfaceTextureRenderEffect extends SurfaceTextureRender {
	private final static String TAG = "SurfaceTextureRenderEffect";
	/**
	 * Two triangles drawn as a strip that spans clip space, matched vertex by vertex with the
	 * texture coordinates below, whose origin is bottom-left.
	 */
	private final static float FULL_RECTANGLE_COORDS[] = { -1.0f, -1.0f, 1.0f,
			-1.0f, -1.0f, 1.0f, 1.0f, 1.0f, };
	private final static float FULL_RECTANGLE_TEX_COORDS[] = { 0.0f, 0.0f,
			1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f };
	private final static FloatBuffer FULL_RECTANGLE_BUF = GlUtil
			.createFloatBuffer(FULL_RECTANGLE_COORDS);
	private final static FloatBuffer FULL_RECTANGLE_TEX_BUF = GlUtil
			.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);

	private FBOCtrl m_shape_fbo = null;
	private FaceShapeFatShader m_shape_shader = null;
	private boolean m_bIsUseFBO = false;
	private int m_nRealWidth = 0;
	private int m_nRealHeight = 0;
	private int m_nCameraRotate = 0;
	/**
	 * Divisor applied to the real size to get the detection size passed to both passes; 1280x720
	 * with 4 gives 320x180, and 0 would throw ArithmeticException in effect_draw.
	 */
	private int m_scale_dectect = 4;
	private FaceDetectCb m_face_cb = null;
	private FBOCtrl m_tex_list = null;
	private String m_beautyModelPath = "";
	/**
	 * Filled in place by the face callback on each query, so no new points are allocated per
	 * frame.
	 */
	private PointF mPointFace[] = null;
	/**
	 * Holds the 95 points as interleaved x,y pairs, so its length of 190 must stay twice the point
	 * count.
	 */
	private float mBeautyPt[] = null;
	private float mSTMatrix[] = new float[16];
	private FloatBuffer mVertexArray = FULL_RECTANGLE_BUF;
	private FloatBuffer mTexCoordArray = FULL_RECTANGLE_TEX_BUF;
	private int makeupMode = 1;
	private float ratioLevel = 0.6f;
	private float softLevel = 0f;
	private float whiteLevel = 0f;
	private float saturateLevel = 0f;
	private float contrastLevel = 0f;
	private float slLevel = 0f;
	private float xlLevel = 0f;
	private float sbLevel = 0f;
	private float eyeLevel = 0f;
	private float cubeLevel = 0f;
	private int imgRotate = 270;
	private int mFaceShapeType = 0;
	private GPUImageFilterQhSoften m_gpubeauty = null;
	private CopyShaderEx m_copy_shader;

	public SurfaceTextureRenderEffect(int id) {
		super(id);
		mPointFace = new PointF[95];
		for (int i = 0; i < 95; i++) {
			mPointFace[i] = new PointF();
		}
		mBeautyPt = new float[190];
	}

	public void setBeautyModelPath(String path) {
		m_beautyModelPath = path;
	}

	public void setFaceDetectCb(FaceDetectCb cb) {
		m_face_cb = cb;
	}

	@Override
	public int getTextureId() {
		if (IsUseFaceShape())
			return m_shape_fbo.get_tex_id(0);
		else
			return m_tex_list.get_tex_id(0);
	}

	/**
	 * A null argument keeps the previous values; effect-parameter indices 0 to 9 feed these fields
	 * in a fixed order that onDraw's argument order follows.
	 */
	public void setEffectParams(EffectParams params) {
		if (params != null) {
			imgRotate = params.getImgRotate();
			makeupMode = params.get_makeup_mode();
			ratioLevel = params.get_effect_param(0);
			softLevel = params.get_effect_param(1);
			whiteLevel = params.get_effect_param(2);
			saturateLevel = params.get_effect_param(3);
			contrastLevel = params.get_effect_param(4);
			slLevel = params.get_effect_param(5);
			xlLevel = params.get_effect_param(6);
			sbLevel = params.get_effect_param(7);
			eyeLevel = params.get_effect_param(8);
			cubeLevel = params.get_effect_param(9);
			mFaceShapeType = params.getFaceShapeType();
			LogDebug.i(TAG, "setEffectParams mode " + makeupMode
					+ " ratioLevel " + ratioLevel + " softLevel " + softLevel
					+ " whiteLevel " + whiteLevel + " saturateLevel "
					+ saturateLevel + " contrastLevel " + contrastLevel
					+ " slLevel " + slLevel + " xlLevel " + xlLevel
					+ " sbLevel " + sbLevel + " eyeLevel " + eyeLevel
					+ " cubeLevel " + cubeLevel + " mFaceShapeType "
					+ mFaceShapeType);
		}
	}

	/**
	 * Each call releases any previous framebuffers and shaders before reallocating them at the new
	 * size, so it can be repeated when the frame size changes. The first negative init result is
	 * returned and the steps after it are skipped; on success, the shape shader's init result is
	 * returned.
	 */
	public int set_param(int width, int height, int rotate, int item_scale) {
		m_nRealWidth = width;
		m_nRealHeight = height;
		m_nCameraRotate = rotate;
		m_scale_dectect = item_scale;

		if (m_tex_list != null) {
			m_tex_list.release();
			m_tex_list = null;
		}
		m_tex_list = new FBOCtrl(5);
		if (m_tex_list != null) {
			int nRet = m_tex_list.init(1, m_nRealWidth, m_nRealHeight);
			if (nRet < 0) {
				return nRet;
			}
			if (m_copy_shader != null) {
				m_copy_shader.release();
				m_copy_shader = null;
			}
			m_copy_shader = new CopyShaderEx(1);
			m_copy_shader.setShaderListener(null);
			nRet = m_copy_shader.init(0, 10);
			if (nRet < 0) {
				return nRet;
			}
		} else {
			return -1;
		}

		if (m_shape_fbo != null) {
			m_shape_fbo.release();
			m_shape_fbo = null;
		}
		m_shape_fbo = new FBOCtrl(5);
		if (m_shape_fbo != null) {
			int nRet = m_shape_fbo.init(1, m_nRealWidth, m_nRealHeight);
			if (nRet < 0) {
				return nRet;
			}

			if (m_shape_shader != null) {
				m_shape_shader.release();
				m_shape_shader = null;
			}
			m_shape_shader = new FaceShapeFatShader(1);
			m_shape_shader.setShaderListener(null);
			return m_shape_shader.init(1, 10);
		} else {
			return -1;
		}
	}

	public void setIsUseFBO(boolean bIsUseFBO) {
		m_bIsUseFBO = bIsUseFBO;
	}

	/**
	 * A level above zero on any of the five shape-related sliders means the beauty pass needs
	 * landmarks.
	 */
	private boolean IsEffectUseFace() {
		if ((slLevel > 0) || (xlLevel > 0) || (sbLevel > 0.0f)
				|| (eyeLevel > 0.0f) || (cubeLevel > 0.0f)) {
			return true;
		}
		return false;
	}

	/**
	 * Only types 1 and 2 enable reshaping; 0, negatives and 3 or above leave it off.
	 */
	private boolean IsUseFaceShape() {
		if ((mFaceShapeType > 0) && (mFaceShapeType < 3)) {
			return true;
		}
		return false;
	}

	/**
	 * onGetFace writes into mPointFace, and its result tells whether those points are valid for
	 * this frame.
	 */
	private boolean IsFaceDetectAvail() {
		if (m_face_cb == null) {
			return false;
		}
		return m_face_cb.onGetFace(mPointFace);
	}

	@SuppressLint("WrongCall")
	private int effect_draw(SurfaceTexture surfaceTexture, int oestextureid,
			float[] matrix) {
		// Stays null, so the filter runs without landmarks, unless a shape-related level is set
		// and detection succeeds.
		float beauty_pt[] = null;
		if (IsEffectUseFace()) {
			if (IsFaceDetectAvail()) {
				beauty_pt = mBeautyPt;
				for (int i = 0; i < mPointFace.length; i++) {
					beauty_pt[2 * i] = mPointFace[i].x;
					beauty_pt[2 * i + 1] = mPointFace[i].y;
				}
			}
		}
		// With FBO use or reshaping on, this hands the filter the framebuffer of m_tex_list slot
		// 0, which the shape pass reads back as its input; otherwise the filter draws to
		// framebuffer 0.
		bind(true);
		int nRet = m_gpubeauty.onDraw(m_nRealWidth / m_scale_dectect,
				m_nRealHeight / m_scale_dectect, imgRotate, 0, 0, m_nRealWidth,
				m_nRealHeight, oestextureid, mVertexArray, mTexCoordArray,
				matrix, beauty_pt, makeupMode, ratioLevel, softLevel,
				whiteLevel, saturateLevel, contrastLevel, slLevel, xlLevel,
				sbLevel, eyeLevel, cubeLevel);
		LogDebug.i(TAG, "mode " + makeupMode + " ratioLevel " + ratioLevel
				+ " softLevel " + softLevel + " whiteLevel " + whiteLevel
				+ " saturateLevel " + saturateLevel + " contrastLevel "
				+ contrastLevel + " slLevel " + slLevel + " xlLevel " + xlLevel
				+ " sbLevel " + sbLevel + " eyeLevel " + eyeLevel
				+ " cubeLevel " + cubeLevel);
		unbind(true);

		// face shape pass draws from the beauty output texture
		if (IsUseFaceShape()) {
			// With FBO use, the reshaped image goes to m_shape_fbo, whose texture getTextureId
			// then returns; without it, the draw targets whatever framebuffer is currently bound.
			if (m_bIsUseFBO) {
				m_shape_fbo.attach(0);
			}
			GLES20.glViewport(m_dst_offx, m_dst_offy, m_dst_width, m_dst_height);
			int textureId = m_tex_list.get_tex_id(0);
			m_shape_shader.setFaceShapeType(mFaceShapeType);
			PointF face_pt[] = null;
			// Reuses points already fetched for the beauty pass; otherwise the callback is asked
			// again, so reshaping can get landmarks even when no beauty level needed them.
			if (beauty_pt != null) {
				face_pt = mPointFace;
			} else if (IsFaceDetectAvail()) {
				face_pt = mPointFace;
			}
			m_shape_shader.draw(textureId, face_pt, m_nRealWidth
					/ m_scale_dectect, m_nRealHeight / m_scale_dectect);
			if (m_bIsUseFBO) {
				m_shape_fbo.detach();
			}
		}
		return nRet;
	}

	/**
	 * Returns 0 without drawing when no new frame is ready, -1 when the model path is empty or
	 * there is no SurfaceTexture, and otherwise the result of effect_draw.
	 */
	@Override
	public int drawDst_child() {
		long begin = System.currentTimeMillis();
		boolean bIsDraw = super.IsFrameReady();
		if (!bIsDraw) {
			return 0;
		}

		GLES20.glViewport(m_dst_offx, m_dst_offy, m_dst_width, m_dst_height);
		LogDebug.i(TAG, "20170509 VIEWPORT width " + m_dst_width + " height "
				+ m_dst_height);
		if (m_gpubeauty == null) {
			if (m_beautyModelPath.equals("")) {
				LogDebug.e(TAG, "m_beautyModelPath empty");
				return -1;
			}
			m_gpubeauty = new GPUImageFilterQhSoften(m_beautyModelPath);
		}

		SurfaceTexture surfaceTexture = super.getSurfaceTexture();
		if (surfaceTexture == null) {
			return -1;
		}

		// The per-frame transform for the external texture, passed to the beauty filter as its
		// texture matrix.
		surfaceTexture.getTransformMatrix(mSTMatrix);
		int oestextureid = super.getTextureId();

		int nRet = effect_draw(surfaceTexture, oestextureid, mSTMatrix);
		if (nRet < 0) {
			return nRet;
		}

		long end = System.currentTimeMillis();
		LogDebug.i(TAG, "20170508 effect draw time " + (end - begin));
		return nRet;
	}

	/**
	 * Reads width x height RGBA pixels from the currently bound framebuffer, flips them to
	 * top-down row order and writes them as a JPEG at quality 75.
	 */
	private void saveFrameEx(File file, int width, int height) {
		int iWidth = width;
		int iHeight = height;
		int iArr[] = new int[iWidth * iHeight];
		IntBuffer iArr_TMP = IntBuffer.allocate(iWidth * iHeight);

		long read_s = System.currentTimeMillis();
		GLES20.glReadPixels(0, 0, iWidth, iHeight, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, iArr_TMP);
		long read_e = System.currentTimeMillis();

		// flip rows vertically
		int[] iArrLast = iArr_TMP.array();
		for (int i = 0; i < iHeight; i++) {
			for (int j = 0; j < iWidth; j++) {
				// GL returns the bottom row first, so with height 4, source row 0 becomes row 3
				// and row 3 becomes row 0.
				iArr[(iHeight - i - 1) * iWidth + j] = iArrLast[i * iWidth + j];
			}
		}

		long convert_s = System.currentTimeMillis();
		Bitmap mBitmap = Bitmap.createBitmap(iWidth, iHeight,
				Bitmap.Config.ARGB_8888);
		mBitmap.copyPixelsFromBuffer(IntBuffer.wrap(iArr));

		long copy_s = System.currentTimeMillis();
		BufferedOutputStream stream = null;
		long compress_s;
		long recycle_s;
		try {
			try {
				stream = new BufferedOutputStream(new FileOutputStream(
						file.toString()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			mBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
			compress_s = System.currentTimeMillis();
			mBitmap.recycle();
			recycle_s = System.currentTimeMillis();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		LogDebug.e(TAG, "glReadPixels " + (read_e - read_s) + " convert "
				+ (convert_s - read_e) + " copyPixelsFromBuffer "
				+ (copy_s - convert_s) + " compress " + (compress_s - copy_s)
				+ " recycle " + (recycle_s - compress_s));
	}

	/**
	 * With flag true, only the framebuffer id is handed to the filter, which binds it itself; flag
	 * false attaches the framebuffer here and tells the filter to use 0.
	 */
	private void bind(boolean flag) {
		if (m_bIsUseFBO || IsUseFaceShape()) {
			if (flag) {
				int fboid = m_tex_list.get_frame_buffer(0);
				m_gpubeauty.set_frame_buffer(fboid);
			} else {
				m_tex_list.attach(0);
				m_gpubeauty.set_frame_buffer(0);
			}
		} else {
			m_gpubeauty.set_frame_buffer(0);
		}
	}

	/**
	 * Detaches only for flag false, matching bind(false), which is the only path that attaches.
	 */
	private void unbind(boolean flag) {
		if (m_bIsUseFBO || IsUseFaceShape()) {
			if (!flag) {
				m_tex_list.detach();
			}
		}
	}

	/**
	 * The landmark arrays are allocated only in the constructor and are dropped here. The
	 * framebuffers and shaders need set_param again before any further drawing.
	 */
	@Override
	public void release_child() {
		if (m_gpubeauty != null) {
			m_gpubeauty.onDestroy();
			m_gpubeauty = null;
		}
		if (m_tex_list != null) {
			m_tex_list.release();
			m_tex_list = null;
		}
		if (m_copy_shader != null) {
			m_copy_shader.release();
			m_copy_shader = null;
		}
		if (m_shape_fbo != null) {
			m_shape_fbo.release();
			m_shape_fbo = null;
		}

		if (m_shape_shader != null) {
			m_shape_shader.release();
			m_shape_shader = null;
		}

		if (mPointFace != null) {
			for (int i = 0; i < 95; i++) {
				mPointFace[i] = null;
			}
			mPointFace = null;
		}
		mBeautyPt = null;
		m_face_cb = null;
		super.release_child();
	}
}
