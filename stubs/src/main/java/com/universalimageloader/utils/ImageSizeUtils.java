/*
 * Stands in for the bundled image loader's sample-size helper: how much to subsample an image so
 * it is no larger than needed for its target. Written from the app's calls (GiftRepeatManager).
 */
package com.universalimageloader.utils;

public final class ImageSizeUtils {

    private ImageSizeUtils() {
    }

    /**
     * The largest sample size (a power of two when powerOf2Scale, else a whole number) at which
     * the image is still at least as large as the target on one side, so it fits inside the target
     * without being blown up. 1 when the image is no larger than the target.
     */
    public static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType,
                                             boolean powerOf2Scale) {
        int srcWidth = srcSize.getWidth();
        int srcHeight = srcSize.getHeight();
        int targetWidth = targetSize.getWidth();
        int targetHeight = targetSize.getHeight();
        if (srcWidth <= 0 || srcHeight <= 0 || targetWidth <= 0 || targetHeight <= 0) {
            return 1;
        }
        if (!powerOf2Scale) {
            return Math.max(1, Math.max(srcWidth / targetWidth, srcHeight / targetHeight));
        }
        int scale = 1;
        while (srcWidth / 2 >= targetWidth || srcHeight / 2 >= targetHeight) {
            srcWidth /= 2;
            srcHeight /= 2;
            scale *= 2;
        }
        return scale;
    }
}
