package com.bribenor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.nativecore.utils.LogDebug;
import com.zenvoria.drawer.effect.GPFaceuEffect;

/**
 * A face effect (FaceU): the frames of an effect folder drawn over the face the camera found.
 * Each draw asks the listener for the face (onGetFaceInfo), places every feature's current frame
 * centred on the face at the face's width times the feature's scale, and advances the frames.
 * After the last frame of the longest feature the effect ends (state 0) unless it repeats; a
 * folder that does not load ends it at once with an error.
 */
public class FaceUBaseSurface extends BitmapBaseSurface {
    private static final String TAG = "BaseRender.FaceUBaseSurface";

    public static final int FACEU_STATE_END = 0;
    public static final int FACEU_STATE_ERROR = -1;

    public interface FaceUBaseSurfaceListener {
        void onFaceUStateChanged(FaceUBaseSurface surface, int state, int errorCode);

        String onGetFaceUInstructions(String instructions);

        /** Fills the face records; 0 when a face was found, below 0 when not. */
        int onGetFaceInfo(FaceUFaceInfo[] faceInfos);
    }

    /** One face as the camera found it, in the size of the frame it was found in. */
    public static class FaceUFaceInfo {
        public PointF[] mFacePoints = new PointF[95];
        public boolean mDetected;
        public int mFaceDetWidth;
        public int mFaceDetHeight;
        public boolean mFrontCamera;
        public boolean mOpenMouth;
        public float mAngleX;
        public float mAngleY;
        public float mAngleZ;
    }

    private final FaceUFaceInfo[] mFaceInfos = new FaceUFaceInfo[]{new FaceUFaceInfo()};
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private GPFaceuEffect mEffect;
    private FaceUBaseSurfaceListener mListener;
    private int mLightingStrength;
    private boolean mRepeat;
    private boolean mEnded;
    private int mFrameIndex;
    private int mTotalFrames;

    /**
     * Loads the effect folder. 0 on success, -1 when the folder does not load or the surface cannot
     * be set up.
     *
     * @param imageMode the folder holds a single image (image.png) instead of a feature config
     * @param repeat play the frames over and over instead of ending after the last
     * @param mirror flip the effect horizontally
     */
    public int init(String path, int lightingStrength, FaceUBaseSurfaceListener listener,
                    boolean imageMode, boolean repeat, boolean mirror) {
        for (int i = 0; i < mFaceInfos[0].mFacePoints.length; i++) {
            mFaceInfos[0].mFacePoints[i] = new PointF();
        }
        GPFaceuEffect effect = new GPFaceuEffect();
        if (path == null || !effect.load(path, imageMode)) {
            LogDebug.e(TAG, "init() error! cannot load " + path);
            return -1;
        }
        if (init() < 0) {
            effect.release();
            return -1;
        }
        mEffect = effect;
        mListener = listener;
        mLightingStrength = lightingStrength;
        mRepeat = repeat;
        mEnded = false;
        mFrameIndex = 0;
        mTotalFrames = 0;
        for (int i = 0; i < effect.getFeatureCount(); i++) {
            mTotalFrames = Math.max(mTotalFrames, effect.getFrameCount(i));
        }
        return 0;
    }

    @Override
    protected int onDrawSurface() {
        GPFaceuEffect effect = mEffect;
        if (effect == null || mEnded) {
            return DRAW_SURFACE_SKIP;
        }
        FaceUFaceInfo face = mFaceInfos[0];
        if (mListener == null || mListener.onGetFaceInfo(mFaceInfos) < 0 || !face.mDetected
                || face.mFaceDetWidth <= 0 || face.mFaceDetHeight <= 0) {
            return DRAW_SURFACE_SKIP;
        }
        Bitmap frame = Bitmap.createBitmap(face.mFaceDetWidth, face.mFaceDetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        RectF bounds = faceBounds(face);
        if (effect.getImageMode()) {
            Bitmap mask = effect.getFaceMaskBitmap(face.mFacePoints, face.mFaceDetWidth, face.mFaceDetHeight, false);
            if (mask != null) {
                canvas.drawBitmap(mask, 0, 0, mPaint);
            }
        } else {
            for (int i = 0; i < effect.getFeatureCount(); i++) {
                int count = effect.getFrameCount(i);
                if (count <= 0) {
                    continue;
                }
                Bitmap mask = effect.getMaskBitmap(i, mRepeat ? mFrameIndex % count : Math.min(mFrameIndex, count - 1));
                if (mask == null) {
                    continue;
                }
                float ratio = effect.getScaleRatio(i) > 0 ? effect.getScaleRatio(i) : 1f;
                float w = bounds.width() * ratio;
                float h = w * mask.getHeight() / Math.max(1, mask.getWidth());
                float cx = bounds.centerX() + effect.getAnchorOffsetX(i);
                float cy = bounds.centerY() + effect.getAnchorOffsetY(i);
                canvas.drawBitmap(mask, null, new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2), mPaint);
            }
        }
        setBitmap(frame, true);
        mFrameIndex++;
        if (!mRepeat && mTotalFrames > 0 && mFrameIndex >= mTotalFrames) {
            mEnded = true;
            if (mListener != null) {
                mListener.onFaceUStateChanged(this, FACEU_STATE_END, 0);
            }
        }
        return super.onDrawSurface();
    }

    private static RectF faceBounds(FaceUFaceInfo face) {
        RectF r = null;
        for (PointF p : face.mFacePoints) {
            if (p == null) {
                continue;
            }
            if (r == null) {
                r = new RectF(p.x, p.y, p.x, p.y);
            } else {
                r.union(p.x, p.y);
            }
        }
        return r != null ? r : new RectF(0, 0, face.mFaceDetWidth, face.mFaceDetHeight);
    }

    @Override
    public void release() {
        if (getWorkThread() != Thread.currentThread()) {
            return;
        }
        if (mEffect != null) {
            mEffect.release();
            mEffect = null;
        }
        mListener = null;
        super.release();
    }
}
