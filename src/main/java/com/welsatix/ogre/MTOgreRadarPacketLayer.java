/*
 * RadarPacket layer of the 3D engine; it adds nothing beyond the base layer's constructor.
 */
package com.welsatix.ogre;

import com.welsatix.ogre.base.MTOgreBaseLayer;

/**
 * The 3D engine's RadarPacket layer.
 */
public class MTOgreRadarPacketLayer extends MTOgreBaseLayer {
    public MTOgreRadarPacketLayer(MTOgreRender ogreRender) {
        super(ogreRender);
    }
}
