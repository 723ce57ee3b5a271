package com.bribenor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.nativecore.utils.LogDebug;

import java.util.ArrayList;

/**
 * The floating hearts of a live room: one bitmap surface per heart picture, and for each heart
 * shown a render that flies the picture along a curve through three points (from the first to
 * the third, bent toward the second) and then reports that it finished.
 */
public class FloatHeartSourcesManager extends SourceBaseSurfacesManager {
    private static final String TAG = "BaseRender.FloatHeartSourcesManager";
    private static final long FLY_DURATION_MS = 3000;

    public interface FloatHeartBaseRenderListener {
        void onFinishShowingFloatHeart(BaseRender render);
    }

    private BitmapBaseSurface[] mHearts = new BitmapBaseSurface[0];
    private final ArrayList<FloatHeartRender> mFlying = new ArrayList<FloatHeartRender>();
    private FloatHeartBaseRenderListener mListener;
    private int mMaxHearts;
    private int mHeartSize;
    private boolean mVisible = true;

    /**
     * Loads one surface per picture file; at most maxHearts fly at once, each heartSize pixels
     * square. -1 when no picture loads.
     */
    public int init(String[] fileNames, int maxHearts, int heartSize, FloatHeartBaseRenderListener listener) {
        mListener = listener;
        mMaxHearts = maxHearts;
        mHeartSize = heartSize;
        ArrayList<BitmapBaseSurface> hearts = new ArrayList<BitmapBaseSurface>();
        if (fileNames != null) {
            for (String name : fileNames) {
                Bitmap bitmap = name != null ? BitmapFactory.decodeFile(name) : null;
                if (bitmap == null) {
                    LogDebug.e(TAG, "init() error! cannot decode " + name);
                    continue;
                }
                BitmapBaseSurface surface = new BitmapBaseSurface();
                if (surface.init(bitmap, true) == 0) {
                    hearts.add(surface);
                }
            }
        }
        mHearts = hearts.toArray(new BitmapBaseSurface[0]);
        return mHearts.length > 0 ? 0 : -1;
    }

    @Override
    public SourceBaseSurface[] getSourceBaseSurfaces() {
        return mHearts;
    }

    /** Shows or hides the flying hearts on the target. */
    public void setVisibleOnTarget(BaseSurface target, boolean visible) {
        mVisible = visible;
        for (FloatHeartRender render : mFlying) {
            if (render.mTarget == target) {
                render.setVisible(visible);
            }
        }
    }

    /**
     * Flies heart picture index (modulo the pictures loaded) on the target through the three
     * points (target pixels). Ignored while maxHearts are already flying.
     */
    public int showFloatHeart(int index, BaseSurface target, int x1, int y1, int x2, int y2, int x3, int y3) {
        if (target == null || mHearts.length == 0 || mFlying.size() >= mMaxHearts) {
            return -1;
        }
        BitmapBaseSurface heart = mHearts[Math.abs(index) % mHearts.length];
        if (heart == null) {
            return -1;
        }
        FloatHeartRender render = new FloatHeartRender(target, x1, y1, x2, y2, x3, y3);
        BaseRender added = target.getTargetBaseSurfaceInterface()
                .addSourceRender(null, new SourceBaseSurface[]{heart}, render, true);
        if (added == null) {
            return -1;
        }
        render.setVisible(mVisible);
        mFlying.add(render);
        return 0;
    }

    @Override
    public void release() {
        mFlying.clear();
        mHearts = new BitmapBaseSurface[0];
        mListener = null;
    }

    /** One heart in flight. */
    private class FloatHeartRender extends SquareTexturesBaseRender {
        final BaseSurface mTarget;
        private final int mX1, mY1, mX2, mY2, mX3, mY3;
        private long mStart = -1;
        private boolean mFinished;

        FloatHeartRender(BaseSurface target, int x1, int y1, int x2, int y2, int x3, int y3) {
            mTarget = target;
            mX1 = x1;
            mY1 = y1;
            mX2 = x2;
            mY2 = y2;
            mX3 = x3;
            mY3 = y3;
        }

        @Override
        protected void preDrawTargetSurface() {
            long now = SystemClock.uptimeMillis();
            if (mStart < 0) {
                mStart = now;
            }
            float t = (now - mStart) / (float) FLY_DURATION_MS;
            if (t >= 1f) {
                t = 1f;
                if (!mFinished) {
                    mFinished = true;
                    mFlying.remove(this);
                    if (mListener != null) {
                        mListener.onFinishShowingFloatHeart(this);
                    }
                }
            }
            // Quadratic curve: first point at t=0, third at t=1, pulled toward the second.
            float u = 1f - t;
            float x = u * u * mX1 + 2 * u * t * mX2 + t * t * mX3;
            float y = u * u * mY1 + 2 * u * t * mY2 + t * t * mY3;
            setViewport(DisplayMode.FULL, (int) x - mHeartSize / 2, (int) y - mHeartSize / 2, mHeartSize, mHeartSize);
            super.preDrawTargetSurface();
        }
    }
}
