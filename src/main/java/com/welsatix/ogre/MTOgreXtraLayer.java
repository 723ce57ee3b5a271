package com.welsatix.ogre;

import com.welsatix.ogre.base.MTOgreBaseLayer;

/**
 * The 3D engine's Xtra layer.
 */
public class MTOgreXtraLayer extends MTOgreBaseLayer {
    public MTOgreXtraLayer(MTOgreRender ogreRender) {
        super(ogreRender);
    }
}
