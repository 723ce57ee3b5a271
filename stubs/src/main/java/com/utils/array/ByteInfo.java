/*
 * Stands in for the media engine's frame buffer record (com.utils.array.ByteInfo): pixel bytes,
 * the frame's start time and its rotation.
 */
package com.utils.array;

public class ByteInfo {
    public byte[] data;
    public long start_time;
    public int nImgRotate;

    public ByteInfo(int size) {
        data = new byte[size];
    }
}
