package com.welsatix.ogre;

import com.welsatix.ogre.base.MTOgreBaseLayer;

/**
 * The 3D engine's GiftSkeletalAnime layer.
 */
public class MTOgreGiftSkeletalAnimeLayer extends MTOgreBaseLayer {
    public MTOgreGiftSkeletalAnimeLayer(MTOgreRender ogreRender) {
        super(ogreRender);
    }

    private int mTrackId;
    private int mChannelId;

    /** Picks the animation track (and its channel) the gift plays. */
    public void selectTrack(int trackId, int channelId) {
        mTrackId = trackId;
        mChannelId = channelId;
    }
}
