package com.bribenor;

/**
 * Shared GL data (for example a model several renders draw) bound to the thread that made it. Its
 * GL resources follow the EGL context of that thread: BaseGLThread calls onInitGLResource when
 * the context is made and onReleaseGLResource before it goes.
 */
public abstract class BaseModel {
    private final Thread mWorkThread;

    protected BaseModel() {
        mWorkThread = Thread.currentThread();
    }

    public Thread getWorkThread() {
        return mWorkThread;
    }

    protected abstract void onInitGLResource();

    protected abstract void onReleaseGLResource();

    /** Frees the GL resources; on the work thread only. */
    public void release() {
        if (Thread.currentThread() == mWorkThread) {
            onReleaseGLResource();
        }
    }
}
