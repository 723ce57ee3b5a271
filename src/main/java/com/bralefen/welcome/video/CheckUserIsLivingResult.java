package com.bralefen.welcome.video;

import com.bralefen.bean.feed.LiveFeed;

/**
 * Whether a user is live now, with the live feed when they are.
 */
public class CheckUserIsLivingResult {

    private final boolean living;
    private final LiveFeed liveFeed;

    public CheckUserIsLivingResult(boolean living, LiveFeed liveFeed) {
        this.living = living;
        this.liveFeed = liveFeed;
    }

    public boolean isLiving() {
        return living;
    }

    public LiveFeed getLiveFeed() {
        return liveFeed;
    }

    /** The live id (the feed's relateid), or null when not living. */
    public String getLiveId() {
        return liveFeed == null ? null : liveFeed.relateid;
    }
}
