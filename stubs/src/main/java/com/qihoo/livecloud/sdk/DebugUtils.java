/*
 * Stands in for the streaming SDK's debug switches (com.qihoo.livecloud.sdk.DebugUtils): debug output off.
 */
package com.qihoo.livecloud.sdk;

public class DebugUtils {
    public boolean isDebug() {
        return false;
    }
}
