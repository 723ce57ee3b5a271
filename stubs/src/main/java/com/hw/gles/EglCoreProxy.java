/*
 * Stands in for the EGL helper of the GL media library (com.hw.gles.EglCoreProxy). There is no EGL
 * display here: a context object can be made, but it never becomes current (makeCurrent answers
 * -1), no window surface can be made on it and haveEGLContext is always false, so callers keep
 * their GL work for a device that has a GPU.
 */
package com.hw.gles;

public class EglCoreProxy {
    private boolean released;

    public EglCoreProxy(Object sharedContext, int flags) {
    }

    /** Whether the calling thread has a context current: never here. */
    public static boolean haveEGLContext() {
        return false;
    }

    /** No EGL display: no window surface (null). */
    public Object createWindowSurface(Object surface) {
        return null;
    }

    public boolean isValid(Object eglSurface) {
        return false;
    }

    /** No EGL display: the context cannot be made current (-1). */
    public int makeCurrent(Object eglSurface) {
        return -1;
    }

    public void makeNothingCurrent() {
    }

    public int swap(Object eglSurface) {
        return -1;
    }

    public void setPresentationTime(Object eglSurface, long nsecs) {
    }

    public int getSurfaceWidth(Object eglSurface) {
        return 0;
    }

    public int getSurfaceHeight(Object eglSurface) {
        return 0;
    }

    public void releaseSurface(Object eglSurface) {
    }

    public void release() {
        released = true;
    }
}
