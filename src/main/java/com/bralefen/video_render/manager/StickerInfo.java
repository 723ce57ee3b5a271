package com.bralefen.video_render.manager;

import com.bralefen.live.view.sticker.Sticker;
import com.bribenor.BitmapBaseSurface;
import com.bribenor.WallpaperBaseSurface;

/**
 * A sticker shown by the render view: its picture surface and, for a text sticker, the surface
 * of its text.
 */
public class StickerInfo {
    public Sticker sticker;
    public WallpaperBaseSurface wallpaperSurface;
    public BitmapBaseSurface bitmapSurface;
}
