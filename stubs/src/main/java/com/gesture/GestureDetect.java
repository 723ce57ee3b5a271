/*
 * Stands in for the native hand gesture detector (com.gesture.GestureDetect). No model ships
 * here: init reports that the engine is not available and no gesture is ever found.
 */
package com.gesture;

public class GestureDetect {
    public int init(String modelPath) {
        return -1;
    }

    public void setFrameInfo(int width, int height, int frameOrientation, int degree, boolean front) {
    }

    public int detect(byte[] nv21, float threshold, float scaleX, float scaleY, int flags) {
        return 0;
    }

    /** Number of gestures written into out: always none. */
    public int getGestures(GestureInfo[] out) {
        return 0;
    }

    public void release() {
    }
}
