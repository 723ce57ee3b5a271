/*
 * Stands in for the native libyuv binding (com.bralefen.jni.LibYuv): the same Java work as the
 * com.nativecore.core.LibYuv stand-in, which it hands every call to.
 */
package com.bralefen.jni;

public final class LibYuv {
    private LibYuv() {
    }

    public static int init() {
        return com.nativecore.core.LibYuv.init();
    }

    public static void uninit() {
        com.nativecore.core.LibYuv.uninit();
    }

    public static int turnAndRotation(byte[] src, int srcW, int srcH, byte[] dst, int dstW, int dstH,
                                      int rotation, int mirror, int format) {
        return com.nativecore.core.LibYuv.turnAndRotation(src, srcW, srcH, dst, dstW, dstH, rotation, mirror, format);
    }
}
