package com.bralefen.video_render;

/**
 * Progress of a gift shown by the render view. onShowStart and onGiftBestTime have empty default
 * bodies, so a listener that only cares about the outcome implements the other three.
 */
public interface IGiftShowListener {
    default void onShowStart() {
    }

    default void onGiftBestTime() {
    }

    void onShowSuccessed();

    void onShowGiftError(IGiftInfo giftInfo);

    void onDownloadFailed(IGiftInfo giftInfo);
}
