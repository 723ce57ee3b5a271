/*
 * Stands in for the EGL window surface of the GL media library (com.hw.gles.WindowSurface). There
 * is no EGL display here: the surface cannot be made current (-1) and nothing is swapped.
 */
package com.hw.gles;

public class WindowSurface {
    public WindowSurface(EglCore core, Object surface, boolean releaseSurface) {
    }

    public int makeCurrent() {
        return -1;
    }

    public boolean swapBuffers() {
        return false;
    }

    public void release() {
    }
}
