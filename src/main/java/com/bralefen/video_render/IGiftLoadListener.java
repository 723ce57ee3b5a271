package com.bralefen.video_render;

/**
 * Result of IGiftInfo.loadPng: the folder holding the gift's frames, or the failure.
 */
public interface IGiftLoadListener {
    void success(IGiftInfo giftInfo, String path);

    void fail(IGiftInfo giftInfo);
}
