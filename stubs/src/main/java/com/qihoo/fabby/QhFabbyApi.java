/*
 * Stands in for the native person segmentation SDK (com.qihoo.fabby.QhFabbyApi). No model ships
 * here: init reports that the engine is not available and detection leaves the mask empty.
 */
package com.qihoo.fabby;

public final class QhFabbyApi {
    private QhFabbyApi() {
    }

    public static int init(String modelPath) {
        return -1;
    }

    /** No segmentation: the mask buffer is left as it is (nothing found). Returns -1. */
    public static int detectYUV(byte[] nv21, int width, int height, int rotation, int resize, int[] mask,
                                int maskSize, int strokeSize, float feather) {
        return -1;
    }

    public static void destroy() {
    }
}
