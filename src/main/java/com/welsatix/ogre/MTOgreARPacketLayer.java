package com.welsatix.ogre;

import com.welsatix.ogre.base.MTOgreBaseLayer;

/**
 * The 3D engine's ARPacket layer.
 */
public class MTOgreARPacketLayer extends MTOgreBaseLayer {
    public MTOgreARPacketLayer(MTOgreRender ogreRender) {
        super(ogreRender);
    }
}
