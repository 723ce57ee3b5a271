package com.welsatix.ogre;

import com.welsatix.ogre.base.MTOgreBaseLayer;

/**
 * The 3D engine's IBBall layer.
 */
public class MTOgreIBBallLayer extends MTOgreBaseLayer {
    public MTOgreIBBallLayer(MTOgreRender ogreRender) {
        super(ogreRender);
    }
}
