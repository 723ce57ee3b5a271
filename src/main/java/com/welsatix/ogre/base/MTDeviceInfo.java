package com.welsatix.ogre.base;

/**
 * The drawing surface and screen metrics a 3D layer is set up with.
 */
public class MTDeviceInfo {
    public int width;
    public int height;
    public float density;
    public float xdpi;
    public float ydpi;
    public float scaleFactor;
    public float timeInterval;
}
