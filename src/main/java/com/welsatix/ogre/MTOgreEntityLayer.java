package com.welsatix.ogre;

import com.welsatix.ogre.base.MTOgreBaseLayer;

/**
 * The 3D engine's Entity layer.
 */
public class MTOgreEntityLayer extends MTOgreBaseLayer {
    public MTOgreEntityLayer(MTOgreRender ogreRender) {
        super(ogreRender);
    }
}
