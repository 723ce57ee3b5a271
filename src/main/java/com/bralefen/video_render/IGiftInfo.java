package com.bralefen.video_render;

/**
 * A gift as the render view shows it: its kind, when its best moment comes, and how its PNG
 * frames are fetched.
 */
public interface IGiftInfo {
    boolean isPngGift();

    boolean isInteractiveGift();

    boolean isDoodleGift();

    /** Milliseconds after the start of the show when onGiftBestTime is due. */
    long getScreenShottime();

    void loadPng(IGiftLoadListener listener);
}
