/*
 * Stands in for the Zego RTC SDK (com.zego.zegoavkit2), which no registry serves. No media
 * engine or server is here: calls are accepted, and what would need the service is reported
 * as "not connected" through the SDK callbacks.
 */
package com.zego.zegoavkit2;

public class ZegoAvConfig {
    public enum Level {
        VeryLow, Low, Generic, High, VeryHigh
    }

    private int captureWidth, captureHeight, encodeWidth, encodeHeight, fps, bitrate;

    public ZegoAvConfig(Level level) {
    }

    public void setVideoEncodeResolution(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
    }

    public void setVideoCaptureResolution(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public void setVideoFPS(int fps) {
        this.fps = fps;
    }

    public void setVideoBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
