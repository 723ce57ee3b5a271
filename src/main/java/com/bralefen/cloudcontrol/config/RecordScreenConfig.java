package com.bralefen.cloudcontrol.config;

/**
 * Screen recording settings that cloud control may set: the width of recorded videos (their
 * height follows at 16:9). 720 until set.
 */
public class RecordScreenConfig {
    public static final int DEFAULT_VIDEO_WIDTH = 720;

    private static volatile int sVideoWidth = DEFAULT_VIDEO_WIDTH;

    public static int getVideoWidth() {
        return sVideoWidth;
    }
}
