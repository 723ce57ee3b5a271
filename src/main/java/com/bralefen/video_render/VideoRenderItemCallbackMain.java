package com.bralefen.video_render;

/**
 * Callback of the first render slot, whose video size sets the view's layout: a new size goes to
 * onSizeChanged (which reports it to the view's listener) as well as to the slot's surface.
 * onPlayerNetStats is where a subclass hears the slot's player figures.
 */
class VideoRenderItemCallbackMain extends VideoRenderItemCallbackSimple {

    VideoRenderItemCallbackMain(int position, VideoRenderSurfaceViewPlugin plugin, IVideoRenderItem item) {
        super(position, plugin, item);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (width > 0 && height > 0) {
            onSizeChanged(width, height);
        }
    }

    public void onSizeChanged(int videoWidth, int videoHeight) {
        IVideoRenderListener listener = plugin.getRenderListener();
        if (listener != null) {
            listener.onSizeChanged(videoWidth, videoHeight);
        }
    }

    public void onPlayerNetStats(int transcoding, long videoFramerate, long videoBitrate, long vh, long vw,
                                 long audioFramerate, long audioBitrate, long volume, long gop, long playerType) {
    }
}
