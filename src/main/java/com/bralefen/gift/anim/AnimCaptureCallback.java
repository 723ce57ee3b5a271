package com.bralefen.gift.anim;

/**
 * Told when a playing gift animation reaches the moment best suited for a screenshot.
 */
public interface AnimCaptureCallback {
    void onCaptureTime();
}
