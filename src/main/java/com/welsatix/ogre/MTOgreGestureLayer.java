package com.welsatix.ogre;

import com.welsatix.ogre.base.MTOgreBaseLayer;

/**
 * The 3D engine's Gesture layer.
 */
public class MTOgreGestureLayer extends MTOgreBaseLayer {
    public MTOgreGestureLayer(MTOgreRender ogreRender) {
        super(ogreRender);
    }

    /** Hands a gesture resource list (JSON) to the layer; -1 while the engine is not running. */
    public int addResInfo(String resInfo) {
        if (m_OgreRender == null || !m_OgreRender.isRunning()) {
            return -1;
        }
        return 0;
    }
}
