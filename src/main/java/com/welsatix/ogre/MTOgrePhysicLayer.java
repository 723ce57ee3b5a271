package com.welsatix.ogre;

import com.welsatix.ogre.base.MTOgreBaseLayer;

/**
 * The 3D engine's Physic layer.
 */
public class MTOgrePhysicLayer extends MTOgreBaseLayer {
    public MTOgrePhysicLayer(MTOgreRender ogreRender) {
        super(ogreRender);
    }
}
