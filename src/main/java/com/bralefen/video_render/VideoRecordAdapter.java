package com.bralefen.video_render;

import com.bribenor.BaseGLRenderer;

import java.nio.ByteBuffer;

/**
 * The encoder callback of the render view: the encoded video and an encoder error go to the app's
 * record listener, and, when the adapter was made to stop on errors, recording is closed.
 */
class VideoRecordAdapter implements BaseGLRenderer.EncodeListener {
    private IVideoRecordListener listener;
    private final boolean stopOnError;
    private final VideoRenderSurfaceViewPlugin plugin;

    VideoRecordAdapter(IVideoRecordListener listener, boolean stopOnError, VideoRenderSurfaceViewPlugin plugin) {
        this.listener = listener;
        this.stopOnError = stopOnError;
        this.plugin = plugin;
    }

    VideoRecordAdapter(IVideoRecordListener listener) {
        this(listener, false, null);
    }

    void setVideoRecordListener(IVideoRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErr(int errorCode) {
        IVideoRecordListener l = listener;
        if (l != null) {
            l.onErr(errorCode);
        }
        if (stopOnError && plugin != null) {
            plugin.stopLocalEncode();
        }
    }

    @Override
    public void onEncoded(ByteBuffer data, int size, long ptsUs) {
        IVideoRecordListener l = listener;
        if (l != null) {
            l.onEncoded(data, size, ptsUs);
        }
    }
}
