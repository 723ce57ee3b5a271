package com.welsatix.view;

import android.graphics.SurfaceTexture;

/**
 * The SurfaceTexture an engine render window draws into, with its buffer size.
 */
public class MTSurfaceTextureEx {
    private SurfaceTexture surfaceTexture;
    private int width;
    private int height;

    public MTSurfaceTextureEx(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setDefaultBufferSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (surfaceTexture != null) {
            surfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Drops the reference; the SurfaceTexture itself belongs to the caller that made it. */
    public void release() {
        surfaceTexture = null;
    }
}
