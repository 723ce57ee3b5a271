/*
 * A TextureView that gives its SurfaceTexture to a player and fits the video into the view with a
 * transform matrix. Surface availability, destruction, pause, resume and query all go through
 * setSurface, which forwards to the player with an operation label only between onPlay and onStop.
 * setVideoRatio, setDisplayMode, setRotate, setTranslate and view size changes each recompute the
 * matrix in updateTransform, which does nothing until a nonzero video ratio is set. render_proc
 * handles two codes: it re-sends the surface on a query and logs size changes.
 */
package com.qihoo.videocloud.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;
import com.qihoo.livecloud.utils.PlayerLogger;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;

public class QHVCTextureView extends TextureView implements TextureView.SurfaceTextureListener, ILiveCloudDisplay {
    private final static String TAG = "TexturePlayView";
    private IQHVCPlayerAdvanced mLiveCloudPlayer;
    /**
     * Set through setHandle and used only in log output.
     */
    private int handle = 0;
    /**
     * Keeps the current SurfaceTexture between callbacks so resume and query can send it again.
     */
    private DisplayCtrl m_dis_ctrl = null;
    private boolean m_is_play = false;

    /**
     * Video width divided by height; 0 disables updateTransform.
     */
    private float mVideoRatio = 0;
    /**
     * -1 means not yet chosen; the first updateTransform takes the player's getRenderMode, or 0
     * when no player is set.
     */
    private int mVideoRendMode = -1;
    /**
     * Pixel offset of the video box; 0 on an axis means centre on that axis, so an offset of
     * exactly 0 cannot be requested.
     */
    private int mTranslateX = 0;
    private int mTranslateY = 0;
    /**
     * Rotation added to the player's own rotate property.
     */
    private float mRotateZ = 0;

    class DisplayCtrl {
        private SurfaceTexture m_surfaceTexture = null;

        public DisplayCtrl() {
        }

        public void setSurfaceTexture(SurfaceTexture surfacetexture){
            m_surfaceTexture = null;
            m_surfaceTexture = surfacetexture;
        }

        public SurfaceTexture getSurfaceTexture() {
            return m_surfaceTexture;
        }
    }


    public QHVCTextureView(Context context) {
        super(context);
        initialize();
    }

    public QHVCTextureView(Context inContext, AttributeSet inAttributeSet) {
        super(inContext, inAttributeSet);
        initialize();
    }

    public void setPlayer(IQHVCPlayerAdvanced player) {
        mLiveCloudPlayer = player;
    }

    private void initialize() {
        m_dis_ctrl = new DisplayCtrl();
        setSurfaceTextureListener(this);
    }

    @Override
    public void setHandle(int handle) {
        PlayerLogger.e(TAG, "setPlayerId handle=" + handle);
        this.handle = handle;
    }

    @Override
    public void stopRender() {
        PlayerLogger.d(TAG, "stopRender");
    }

    public void onPlay(){
        m_is_play = true;
        PlayerLogger.i(TAG, "on_play");
    }

    public void onStop() {
        m_is_play = false;
        PlayerLogger.i(TAG, "on_stop");
    }

    @Override
    public void startRender() {
        PlayerLogger.d(TAG, "startRender");
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        PlayerLogger.d(TAG, "onSurfaceTextureAvailable width=" + width + " height=" + height);
        // The texture is stored even when not playing, so a later resume or query can send it.
        m_dis_ctrl.setSurfaceTexture(surfaceTexture);
        setSurface("new", m_dis_ctrl.getSurfaceTexture());
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        PlayerLogger.d(TAG, "onSurfaceTextureDestroyed");
        // Returning true lets the TextureView release the texture itself; the player is told with
        // a null surface.
        m_dis_ctrl.setSurfaceTexture(null);
        setSurface("destroy", m_dis_ctrl.getSurfaceTexture());
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void setSurface(String operate, SurfaceTexture surfaceTexture){
        PlayerLogger.i(TAG, "setSurface texture=" + surfaceTexture + " m_is_play=" + m_is_play +" handle="+handle);
        // Before onPlay nothing reaches the player, so a surface created earlier arrives only
        // through a later resume or query.
        if(m_is_play) {
            if (mLiveCloudPlayer != null){
                mLiveCloudPlayer.setSurface(operate, surfaceTexture);
            }
            // Destroy and pause pass null, so no transform is applied for them.
            if(surfaceTexture != null) {
                updateTransform();
            }
        }
    }

    public void pauseSurface() {
        PlayerLogger.i(TAG, "pauseSurface");
        setSurface("pause", null);
    }

    public void resumeSurface() {
        PlayerLogger.i(TAG, "resumeSurface");
        setSurface("resume", m_dis_ctrl.getSurfaceTexture());
    }

    // what: 1 = query surface, 2 = size changed (param packs width << 16 | height)
    public void render_proc(long var, long param){

        if(var == 1L){
            PlayerLogger.d(TAG, "suface DEVICE_RENDER_QUERY_SURFACE");
            SurfaceTexture surfaceTexture = m_dis_ctrl.getSurfaceTexture();
            if(surfaceTexture != null){
                setSurface("query", surfaceTexture);
            }
        }else if(var == 2L){
            // Width is in the upper 16 bits, e.g. param (1280 << 16) | 720 = 83886800 gives width
            // 1280 and height 720.
            int width = (int)(0xFFFF & (param >> 16));
            int height = (int)(0xFFFF & param);
            // The size is only logged; the transform is not recomputed here.
            PlayerLogger.d(TAG, "suface change " + param + " width " + width +
                    " height " + height);
        }
    }

    /**
     *
     * @param w Width.
     * @param h Height.
     * @param oldw Old Width.
     * @param oldh Old Height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        PlayerLogger.d(TAG, "TextureView onSizeChanged  width " + w + " height " + h);
        // The view's width and height feed the target rectangle, so a resize needs a new matrix.
        updateTransform();
    }

    public void setVideoRatio(float videoRatio) {
        mVideoRatio = videoRatio;
        PlayerLogger.d(TAG, "TextureView setVideoRatio renderMode: " + mVideoRendMode + " videoRatio: " + videoRatio);
        updateTransform();
    }

    private void updateTransform() {
        if (mVideoRatio == 0) {
            return;
        }
        if (mVideoRendMode == -1) {
            if(mLiveCloudPlayer != null) {
                mVideoRendMode = mLiveCloudPlayer.getRenderMode();
            } else {
                mVideoRendMode = 0;
            }
        }

        double videoRatio = mVideoRatio;
        float realRotateZ = 0.0f;
        if (mLiveCloudPlayer != null) {
            realRotateZ = mLiveCloudPlayer.getPropertyRotate();
        }
        int width = getWidth();
        int height = getHeight();
        // A frame that the player turns by 90 or 270 degrees inverts the aspect, e.g. 16/9 becomes
        // 0.5625.
        if (realRotateZ == 90 || realRotateZ == 270) {
            videoRatio = 1.0 / mVideoRatio;
        }
        float rotateZ = realRotateZ + mRotateZ ;
        // Only an exact combined angle of 90 or 270 swaps the box; a sum such as 360 is not
        // matched.
        if (rotateZ == 90 || rotateZ == 270) {
            width = getHeight();
            height = getWidth();
        }

        // mode 0 fits the video inside the view, mode 1 fills the view
        if (mVideoRendMode == 0) {
            if (width <= (double)height*videoRatio) {
                height = (int) ((double) width / videoRatio + 0.5);
            } else {
                width = (int)((double) height*videoRatio + 0.5);
            }
        } else if (mVideoRendMode == 1) {
            if (width >= (double)height*videoRatio) {
                height = (int) ((double) width / videoRatio + 0.5);
            } else {
                width = (int) ((double)height*videoRatio + 0.5);
            }
        }
        // dest is the whole view, in unrotated view coordinates.
        RectF dest = new RectF(0, 0, getWidth(), getHeight());

        float left = mTranslateX;
        float top = mTranslateY;
        if (left == 0) {
            // Centring on the example above gives left (1080 - 1080) / 2 = 0 and top (1920 - 608)
            // / 2 = 656.
            left = (dest.width() - width)/2;
        }

        if (top == 0) {
            top = (dest.height() - height)/2;
        }
        RectF src = new RectF(left, top, left + width, top + height);
        PlayerLogger.d(TAG, "TextureView updateTransform  left " + src.left + " top " + src.top + " right " + src.right + " bottom " + src.bottom);

        try {
        Matrix matrix = new Matrix();
        if (matrix != null) {
            Matrix pre = getMatrix();
            if (pre != null) {
                matrix.set(pre);
            }
            // Maps the whole view onto the computed box, then rotates about the view centre by the
            // combined angle.
            matrix.setRectToRect(dest, src, Matrix.ScaleToFit.FILL);
            matrix.postRotate(rotateZ, dest.centerX(), dest.centerY());
            setTransform(matrix);
        }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void setDisplayMode(int mode){
        PlayerLogger.i(TAG, "setDisplayMode mode : " + mode);
        // Takes effect at once, replacing any mode read from the player.
        mVideoRendMode = mode;
        updateTransform();
    }

    public void setRotate(float angleZ) {
        PlayerLogger.i(TAG, " angleZ : " + angleZ);
        // Added to the player's rotation on each recompute, not stored as a total.
        mRotateZ = angleZ;
        updateTransform();
    }

    public void setTranslate(int x, int y) {
        PlayerLogger.i(TAG, "setTranslate x : " + x + " y : " + y);
        // Both offsets are replaced together, and a 0 on either axis falls back to centring.
        mTranslateX = x;
        mTranslateY = y;
        updateTransform();
    }
}
