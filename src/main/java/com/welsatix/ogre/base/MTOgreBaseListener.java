package com.welsatix.ogre.base;

/**
 * Callbacks of the 3D engine and its layers: notifications, and requests for data the engine
 * needs (for example the current gesture).
 */
public interface MTOgreBaseListener {
    int onNotify(int msgId, int ext1, String ext2);

    String onRequireMessage(String key, int msgId);
}
