/*
 * Stands in for the cocos2d-x engine's touch record (org.cocos2dx.lib.MTMotionInfo): draw and
 * collide flags, then pointer ids and x/y per pointer.
 */
package org.cocos2dx.lib;

public class MTMotionInfo {
    public boolean a;
    public boolean b;
    public int[] c;
    public float[] d;
    public float[] e;

    public MTMotionInfo(int pointerCount) {
        c = new int[pointerCount];
        d = new float[pointerCount];
        e = new float[pointerCount];
    }
}
