package com.welsatix.ogre;

import android.content.Context;
import android.view.MotionEvent;

import com.welsatix.ogre.base.MTOgreBaseListener;
import com.welsatix.utils.MTLog;
import com.welsatix.utils.MTSize;
import com.welsatix.view.MTSurfaceTextureEx;

import org.cocos2dx.lib.MTMotionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Java side of the 3D (Ogre) engine: its task thread, its render windows and its listener. The
 * native engine library is not part of this build, so initRender reports it unavailable (-1) and
 * the engine never runs; windows and touch input are then refused.
 */
public class MTOgreRender {
    private static final String TAG = "MTOgreRender";

    private final Context mContext;
    private MTOgreBaseListener mListener;
    private ExecutorService mTaskThread;
    private boolean mRunning;
    private boolean mPaused;
    private int mNextWindowId = 1;
    private final List<MTOgreRenderWindow> mWindows = new ArrayList<MTOgreRenderWindow>();

    public MTOgreRender(Context context) {
        mContext = context;
    }

    /**
     * 0 when the engine started, -1 when it cannot: the native engine is not in this build, so
     * this answers -1 and the task thread is never made.
     */
    public synchronized int initRender(boolean useSharedContext) {
        MTLog.e(TAG, "initRender: the native 3D engine is not available");
        return -1;
    }

    public synchronized boolean isRunning() {
        return mRunning;
    }

    public synchronized void setOgreRenderListener(MTOgreBaseListener listener) {
        mListener = listener;
    }

    /** Creates a window for the texture on the engine thread and waits for it. */
    public MTOgreRenderWindow runSyncRender(String config, MTSurfaceTextureEx surfaceTexture) {
        return createRenderWindow(surfaceTexture);
    }

    public synchronized MTOgreRenderWindow createRenderWindow(MTSurfaceTextureEx surfaceTexture) {
        if (!mRunning || surfaceTexture == null) {
            return null;
        }
        MTOgreRenderWindow window = new MTOgreRenderWindow(mNextWindowId++, surfaceTexture);
        mWindows.add(window);
        return window;
    }

    public synchronized void destroyRenderWindow(MTOgreRenderWindow window) {
        if (window != null) {
            mWindows.remove(window);
        }
    }

    public synchronized int enableRenderWindow(MTSurfaceTextureEx surfaceTexture) {
        return setWindowEnabled(surfaceTexture, true);
    }

    public synchronized int disableRenderWindow(MTSurfaceTextureEx surfaceTexture) {
        return setWindowEnabled(surfaceTexture, false);
    }

    private int setWindowEnabled(MTSurfaceTextureEx surfaceTexture, boolean enabled) {
        for (MTOgreRenderWindow w : mWindows) {
            if (w.getSurfaceTexture() == surfaceTexture) {
                w.enabled = enabled;
                return 0;
            }
        }
        return -1;
    }

    public synchronized int pauseRender() {
        if (!mRunning) {
            return -1;
        }
        mPaused = true;
        return 0;
    }

    public synchronized int resumeRender() {
        if (!mRunning) {
            return -1;
        }
        mPaused = false;
        return 0;
    }

    public synchronized void stopRender() {
        mRunning = false;
        mWindows.clear();
    }

    public synchronized void release() {
        mRunning = false;
        mListener = null;
        if (mTaskThread != null) {
            mTaskThread.shutdown();
            mTaskThread = null;
        }
    }

    public boolean onTouchEvent(MotionEvent event, MTMotionInfo motionInfo, MTSize selfSize, MTSize contentSize) {
        return false;
    }

    /** Runs the task on the engine thread; without a running engine it is dropped. */
    public void runAsyncTask(Runnable task) {
        ExecutorService t;
        synchronized (this) {
            t = mTaskThread;
        }
        if (t != null) {
            t.execute(task);
        }
    }

    /** Runs the task on the engine thread and waits for it; without a running engine it is dropped. */
    public void runSyncTask(Runnable task) {
        ExecutorService t;
        synchronized (this) {
            t = mTaskThread;
        }
        if (t == null) {
            return;
        }
        Future<?> f = t.submit(task);
        try {
            f.get();
        } catch (Exception e) {
            MTLog.e(TAG, "runSyncTask: " + e);
        }
    }
}
