/*
 * Stands in for the gesture detector's result record (com.gesture.GestureInfo): the gesture type
 * and its position, plain and as mirrored/rotated for the front camera.
 */
package com.gesture;

public class GestureInfo {
    public int type;
    public float x;
    public float y;
    public float mirroredX;
    public float rotatedY;
}
