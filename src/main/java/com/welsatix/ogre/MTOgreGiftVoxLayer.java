package com.welsatix.ogre;

import com.welsatix.ogre.base.MTOgreBaseLayer;

/**
 * The 3D engine's GiftVox layer.
 */
public class MTOgreGiftVoxLayer extends MTOgreBaseLayer {
    public MTOgreGiftVoxLayer(MTOgreRender ogreRender) {
        super(ogreRender);
    }
}
