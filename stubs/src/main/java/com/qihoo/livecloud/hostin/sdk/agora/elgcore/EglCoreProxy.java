/*
 * Stands in for the co-host (RTC) SDK's EGL wrapper
 * (com.qihoo.livecloud.hostin.sdk.agora.elgcore.EglCoreProxy). There is no EGL display here:
 * no context is made, so haveEGLContext() is false, no window surface can be created and
 * nothing is drawn or swapped.
 */
package com.qihoo.livecloud.hostin.sdk.agora.elgcore;

public class EglCoreProxy {
    private boolean released;

    public EglCoreProxy(Object sharedContext, int flags) {
    }

    public static boolean haveEGLContext() {
        return false;
    }

    /** Null: no surface can be made without an EGL display. */
    public Object createWindowSurface(Object surface) {
        return null;
    }

    public boolean isValid(Object eglSurface) {
        return false;
    }

    public void makeCurrent(Object eglSurface) {
    }

    public void makeNothingCurrent() {
    }

    public void releaseSurface(Object eglSurface) {
    }

    /** 0: nothing was swapped. */
    public int swap(Object eglSurface) {
        return 0;
    }

    public int getSurfaceWidth(Object eglSurface) {
        return 0;
    }

    public int getSurfaceHeight(Object eglSurface) {
        return 0;
    }

    public void setPresentationTime(Object eglSurface, long nsecs) {
    }

    public void release() {
        released = true;
    }
}
