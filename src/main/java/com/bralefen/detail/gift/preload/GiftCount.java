package com.bralefen.detail.gift.preload;

/**
 * Posted on the default bus after each preload step: how many video and face effects are still
 * queued.
 */
public class GiftCount {
    public int count;

    public GiftCount(int count) {
        this.count = count;
    }
}
