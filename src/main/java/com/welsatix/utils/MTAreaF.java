package com.welsatix.utils;

/**
 * An area given by its origin and size, in normalized (0..1) coordinates.
 */
public class MTAreaF {
    public float x;
    public float y;
    public float width;
    public float height;

    public MTAreaF(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
