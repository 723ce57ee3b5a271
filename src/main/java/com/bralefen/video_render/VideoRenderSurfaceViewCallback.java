package com.bralefen.video_render;

/**
 * End or failure of a face effect shown by the render view.
 */
public interface VideoRenderSurfaceViewCallback {
    void onGiftError();

    void onGiftEnd();
}
