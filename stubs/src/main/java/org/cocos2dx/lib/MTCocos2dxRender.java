/*
 * Stands in for the cocos2d-x game engine's command entry (org.cocos2dx.lib.MTCocos2dxRender). No
 * engine runs here: every command is answered with -1, not available.
 */
package org.cocos2dx.lib;

public final class MTCocos2dxRender {
    private MTCocos2dxRender() {
    }

    public static int a(String commandKey, int index, String s1, String s2, int delayed) {
        return -1;
    }
}
