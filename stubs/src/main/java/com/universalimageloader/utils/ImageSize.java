/*
 * Stands in for the image-size holder of the image loader the app bundled under this package: a
 * width and a height. Written from the app's calls (GiftRepeatManager).
 */
package com.universalimageloader.utils;

public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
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
