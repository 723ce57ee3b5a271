package com.welsatix.ogre.base;

/**
 * Per-layer settings sent with a layer's init info; none are set by the app, so the engine's
 * defaults apply.
 */
public class MTLayerSettings {
}
