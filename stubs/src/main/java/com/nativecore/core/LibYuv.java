/*
 * Stands in for the native libyuv binding (com.nativecore.core.LibYuv). Java code in place of the native
 * library: turnAndRotation scales an NV21 frame to the destination size (nearest sample); only
 * rotation 0 without mirroring is done, other requests are refused with -1.
 */
package com.nativecore.core;

public final class LibYuv {
    private LibYuv() {
    }

    public static int init() {
        return 0;
    }

    public static void uninit() {
    }

    /**
     * src is srcW x srcH NV21, dst receives dstW x dstH NV21. Returns 0, or -1 when the buffers are
     * too small or the rotation/mirror asked for is not done here.
     */
    public static int turnAndRotation(byte[] src, int srcW, int srcH, byte[] dst, int dstW, int dstH,
                                      int rotation, int mirror, int format) {
        if (src == null || dst == null || srcW <= 0 || srcH <= 0 || dstW <= 0 || dstH <= 0
                || src.length < srcW * srcH * 3 / 2 || dst.length < dstW * dstH * 3 / 2) {
            return -1;
        }
        if (rotation != 0 || mirror != 0) {
            return -1;
        }
        for (int y = 0; y < dstH; y++) {
            int sy = y * srcH / dstH;
            for (int x = 0; x < dstW; x++) {
                dst[y * dstW + x] = src[sy * srcW + x * srcW / dstW];
            }
        }
        int srcUv = srcW * srcH;
        int dstUv = dstW * dstH;
        for (int y = 0; y < dstH / 2; y++) {
            int sy = y * (srcH / 2) / (dstH / 2);
            for (int x = 0; x < dstW / 2; x++) {
                int sx = x * (srcW / 2) / (dstW / 2);
                dst[dstUv + y * dstW + 2 * x] = src[srcUv + sy * srcW + 2 * sx];
                dst[dstUv + y * dstW + 2 * x + 1] = src[srcUv + sy * srcW + 2 * sx + 1];
            }
        }
        return 0;
    }
}
