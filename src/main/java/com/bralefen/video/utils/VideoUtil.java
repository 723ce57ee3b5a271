package com.bralefen.video.utils;

import android.content.Context;
import android.widget.Toast;

import com.bralefen.R;
import com.bralefen.utils.LivingLog;

/**
 * Video making state: init runs at start (cover screen); while a video is being made or uploaded
 * the app is busy and the publish entries say so instead of starting another.
 */
public class VideoUtil {
    private static volatile boolean busy;
    private static boolean initialized;

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        busy = false;
        LivingLog.debug("VideoUtil", "video making ready");
    }

    public static boolean isBusy() {
        return busy;
    }

    public static void showBusyTip(Context context) {
        Toast.makeText(context, R.string.video_busy_tip, Toast.LENGTH_SHORT).show();
    }
}
