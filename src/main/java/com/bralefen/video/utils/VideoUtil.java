package com.bralefen.video.utils;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.bralefen.R;
import com.bralefen.main.MainActivity;
import com.bralefen.utils.LivingLog;
import com.bralefen.video.VideoPlayActivity;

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

    /**
     * Opens a video ("loop" as the page gave it). From outside the app (no screen of it below), the
     * home screen goes under the video, so back leads into the app.
     */
    public static void playVideo(Activity activity, String videoId, String loop, boolean hasStackedActivities) {
        open(activity, VideoPlayActivity.EXTRA_VIDEO_ID, videoId, loop, hasStackedActivities);
    }

    /** Like playVideo, for a list of videos ("ids", comma separated) played one after another. */
    public static void playVideoLoop(Activity activity, String ids, String loop, boolean hasStackedActivities) {
        open(activity, VideoPlayActivity.EXTRA_VIDEO_IDS, ids, loop, hasStackedActivities);
    }

    private static void open(Activity activity, String key, String value, String loop, boolean hasStackedActivities) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra(key, value);
        intent.putExtra(VideoPlayActivity.EXTRA_LOOP, loop);
        if (hasStackedActivities) {
            activity.startActivity(intent);
        } else {
            TaskStackBuilder.create(activity).addNextIntent(new Intent(activity, MainActivity.class))
                    .addNextIntent(intent).startActivities();
        }
    }

    public static void showBusyTip(Context context) {
        Toast.makeText(context, R.string.video_busy_tip, Toast.LENGTH_SHORT).show();
    }
}
