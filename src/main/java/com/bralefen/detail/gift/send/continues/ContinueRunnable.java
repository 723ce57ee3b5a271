package com.bralefen.detail.gift.send.continues;

/**
 * A task about one shown gift, e.g. its dismissal when no further send came in time.
 */
public abstract class ContinueRunnable implements Runnable {
    private final GiftContinueData data;

    public ContinueRunnable(GiftContinueData data) {
        this.data = data;
    }

    public GiftContinueData getData() {
        return data;
    }
}
