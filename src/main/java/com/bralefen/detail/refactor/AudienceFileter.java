package com.bralefen.detail.refactor;

import com.prinono.zego.LiveMode;

/**
 * Holds the live mode the audience list is filtered by; LiveStateBean sets it when the filter
 * changes.
 */
public class AudienceFileter {
    private static LiveMode liveMode;

    public static void setLiveMode(LiveMode mode) {
        liveMode = mode;
    }
}
