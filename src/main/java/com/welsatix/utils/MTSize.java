/*
 * Immutable pixel width and height pair, stored exactly as given with no range check.
 */
package com.welsatix.utils;

/**
 * A width and height in pixels.
 */
public class MTSize {
    private final int width;
    private final int height;

    public MTSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
