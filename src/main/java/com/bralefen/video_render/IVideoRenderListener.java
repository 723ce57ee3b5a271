package com.bralefen.video_render;

import android.graphics.Rect;

/**
 * Layout events of the render view.
 */
public interface IVideoRenderListener {
    void onItemSizeChanged(int position, Rect layout);

    void onSizeChanged(int width, int height);

    void onFirstFrameAvailable(String uid, int position, String sn);
}
