package com.welsatix.ogre.base;

/**
 * What a layer's native side calls back on its Java side.
 */
public interface MTOgreNativeListener {
    int onNativeNotify(int notifyId, int ret, String desc);

    String onNativeRequireMessage(String msg, int len);
}
