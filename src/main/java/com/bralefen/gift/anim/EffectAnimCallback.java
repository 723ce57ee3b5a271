package com.bralefen.gift.anim;

/**
 * Hears back from an effect animation (face effect, doodle, 3D gift) the gift queue started.
 */
public interface EffectAnimCallback {
    /** The effect could not be played; the queue shows the gift another way or moves on. */
    void onEffectAnimFailed();

    /** The effect started: the banner naming the gift should be shown again. */
    void onRefreshGiftView();
}
