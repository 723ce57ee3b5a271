package com.bralefen.detail.gift;

/**
 * The room that hosts the gift panel, with what the panel hands back to it.
 */
public class GiftHost {
    /** Plays the combo counter of a repeat send. */
    public RepeatSendHelper repeatSendHelper;
}
