package com.bralefen.statistics;

import android.content.Context;

import com.bralefen.utils.LivingLog;

/**
 * The app's wrapper of the second analytics service. No such SDK is bundled, so init records the
 * channel the events would be attributed to, once per process.
 */
public class TalkingData {
    private static String sChannel;

    public static synchronized void init(Context context, String channel) {
        if (sChannel != null) {
            return;
        }
        sChannel = channel == null ? "" : channel;
        LivingLog.debug("TalkingData", "channel " + sChannel);
    }
}
