/*
 * Passes the render to the base layer and adds no behaviour of its own.
 */
package com.welsatix.ogre;

import com.welsatix.ogre.base.MTOgreBaseLayer;

/**
 * The 3D engine's GiftCubeMap layer.
 */
public class MTOgreGiftCubeMapLayer extends MTOgreBaseLayer {
    public MTOgreGiftCubeMapLayer(MTOgreRender ogreRender) {
        super(ogreRender);
    }
}
