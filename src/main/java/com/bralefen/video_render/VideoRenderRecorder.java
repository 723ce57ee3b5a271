package com.bralefen.video_render;

import java.lang.ref.WeakReference;

/**
 * The recording side of one render view, bound to it by init.
 */
class VideoRenderRecorder implements IVideoRenderRecorder {
    private WeakReference<VideoRenderSurfaceViewPlugin> pluginRef;

    void init(VideoRenderSurfaceViewPlugin plugin) {
        pluginRef = new WeakReference<VideoRenderSurfaceViewPlugin>(plugin);
    }
}
