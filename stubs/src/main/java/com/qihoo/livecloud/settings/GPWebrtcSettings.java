/*
 * Stands in for the streaming SDK's process-wide settings (com.qihoo.livecloud.settings.GPWebrtcSettings):
 * the frame limiter type, which starts as 0 (no limit), and the beauty/faceU switches of the push
 * kit, off (0) as no cloud setting turns them on here.
 */
package com.qihoo.livecloud.settings;

public final class GPWebrtcSettings {
    private static final GPWebrtcSettings INSTANCE = new GPWebrtcSettings();
    private volatile int fpsLimiterType = 0;
    private volatile int enableBeauty = 0;
    private volatile int enableFaceU = 0;

    private GPWebrtcSettings() {
    }

    public static GPWebrtcSettings getInstance() {
        return INSTANCE;
    }

    public int getFpsLimiterType() {
        return fpsLimiterType;
    }

    public int getEnableBeauty() {
        return enableBeauty;
    }

    public int getEnableFaceU() {
        return enableFaceU;
    }
}
