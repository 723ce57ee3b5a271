/*
 * Stands in for the EGL context holder of the GL media library (com.hw.gles.EglCore). There is no
 * EGL display here: the context never becomes current (see WindowSurface).
 */
package com.hw.gles;

public class EglCore {
    private boolean released;

    public EglCore(Object sharedContext, int flags) {
    }

    public void makeNothingCurrent() {
    }

    public void release() {
        released = true;
    }
}
