/*
 * Base of the engine's layers. Each instance takes a distinct id from a counter shared by every
 * subclass. init stores its init string and listener, then checks that the render object and
 * target window exist and that the engine is running. release drops the listener and the engine
 * surface, and stop does nothing but report 0.
 */
package com.welsatix.ogre.base;

import com.bribenor.EngineSurfaceTextureBaseSurface;
import com.welsatix.ogre.MTOgreRender;
import com.welsatix.ogre.MTOgreRenderWindow;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A layer drawn by the 3D engine into one render window. init keeps the layer's settings and
 * listener; it succeeds (0) only while the engine is running, else -1.
 */
public class MTOgreBaseLayer {
    /**
     * Static and atomic, so ids start at 1 and do not repeat across layer types or threads.
     */
    private static final AtomicInteger sNextLayerId = new AtomicInteger(1);

    protected MTOgreRender m_OgreRender;
    protected int m_LayerId;
    protected String m_InitInfo;
    protected MTOgreBaseListener m_Listener;
    private EngineSurfaceTextureBaseSurface mEngineSurface;

    public MTOgreBaseLayer(MTOgreRender ogreRender) {
        m_OgreRender = ogreRender;
        m_LayerId = sNextLayerId.getAndIncrement();
    }

    public int init(String initInfo, MTOgreRenderWindow targetWnd, MTOgreBaseListener listener) {
        m_InitInfo = initInfo;
        m_Listener = listener;
        // The info and listener stay stored even when this returns -1.
        if (m_OgreRender == null || targetWnd == null || !m_OgreRender.isRunning()) {
            return -1;
        }
        return 0;
    }

    public int stop() {
        return 0;
    }

    public void release() {
        m_Listener = null;
        mEngineSurface = null;
    }

    public EngineSurfaceTextureBaseSurface getEngineSurfaceTextureBaseSurface() {
        return mEngineSurface;
    }

    public void setEngineSurfaceTextureBaseSurface(EngineSurfaceTextureBaseSurface surface) {
        mEngineSurface = surface;
    }
}
