/*
 * Holds a render window's id and its target texture. MTOgreRender hands out the ids and finds a
 * window by comparing texture references.
 */
package com.welsatix.ogre;

import com.welsatix.view.MTSurfaceTextureEx;

/**
 * One window of the 3D engine, drawing into a SurfaceTexture.
 */
public class MTOgreRenderWindow {
    private final int windowId;
    private MTSurfaceTextureEx surfaceTexture;
    /**
     * Package-private so MTOgreRender can switch it. It starts true, so a new window begins
     * enabled.
     */
    boolean enabled = true;

    MTOgreRenderWindow(int windowId, MTSurfaceTextureEx surfaceTexture) {
        this.windowId = windowId;
        this.surfaceTexture = surfaceTexture;
    }

    public int getWindowId() {
        return windowId;
    }

    public void setSurfaceTexture(MTSurfaceTextureEx surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    MTSurfaceTextureEx getSurfaceTexture() {
        return surfaceTexture;
    }
}
