/*
 * Stands in for the bundled image loader's scale types: how an image is fitted into its target.
 * Written from the app's calls (GiftRepeatManager).
 */
package com.universalimageloader.utils;

public enum ViewScaleType {
    /** The whole image fits inside the target. */
    FIT_INSIDE
}
