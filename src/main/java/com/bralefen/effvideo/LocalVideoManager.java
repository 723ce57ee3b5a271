package com.bralefen.effvideo;

import android.app.Activity;
import android.content.Intent;

import com.bralefen.live.PrepareLiveActivity;

/**
 * Starts the short-video maker: the prepare screen in video mode, told where the user came from
 * and which topics the video gets.
 */
public class LocalVideoManager {

    public static void startMakeVideo(Activity activity, boolean checkPermission, String source, String topics, int shareType) {
        Intent intent = new Intent(activity, PrepareLiveActivity.class);
        intent.putExtra(PrepareLiveActivity.EXTRA_JUMP_TYPE, PrepareLiveActivity.JUMP_VIDEO);
        intent.putExtra("source", source);
        intent.putExtra("topics", topics);
        intent.putExtra("shareType", shareType);
        activity.startActivity(intent);
    }
}
