package com.bralefen.video_render.base;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.bribenor.BaseGLRenderer;

/**
 * Hands a view's drawing surface (a SurfaceView's holder or a TextureView's texture) to one
 * screen of the renderer, with its size, and takes it back when it goes.
 */
public class SurfaceHolderCallback implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    private final BaseGLRenderer renderer;
    private final int screen;

    public SurfaceHolderCallback(BaseGLRenderer renderer, int screen) {
        this.renderer = renderer;
        this.screen = screen;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        renderer.setScreenSurface(screen, holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        renderer.setScreenSurfaceSize(screen, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        renderer.setScreenSurface(screen, null);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        renderer.setScreenSurface(screen, surface);
        renderer.setScreenSurfaceSize(screen, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        renderer.setScreenSurfaceSize(screen, width, height);
    }

    /** The texture is let go before this returns, so the view may release it (true). */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        renderer.setScreenSurface(screen, null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
