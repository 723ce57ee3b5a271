/*
 * Interaction layer of the 3D engine; it adds nothing beyond the base layer's constructor.
 */
package com.welsatix.ogre;

import com.welsatix.ogre.base.MTOgreBaseLayer;

/**
 * The 3D engine's Interaction layer.
 */
public class MTOgreInteractionLayer extends MTOgreBaseLayer {
    public MTOgreInteractionLayer(MTOgreRender ogreRender) {
        super(ogreRender);
    }
}
