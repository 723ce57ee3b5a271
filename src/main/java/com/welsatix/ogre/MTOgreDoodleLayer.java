package com.welsatix.ogre;

import com.welsatix.ogre.base.MTOgreBaseLayer;

/**
 * The 3D engine's Doodle layer.
 */
public class MTOgreDoodleLayer extends MTOgreBaseLayer {
    public MTOgreDoodleLayer(MTOgreRender ogreRender) {
        super(ogreRender);
    }
}
