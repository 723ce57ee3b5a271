package com.bralefen.effvideo;

import android.app.Activity;
import android.content.Intent;

import com.bralefen.live.PrepareLiveActivity;

/**
 * Starts the short-video maker: the prepare screen in video mode, told where the user came from
 * and which topics the video gets.
 */
public class LocalVideoManager {

    /**
     * The maker started from a page: as startMakeVideo, with the music and the face effect the page
     * chose, and the maker's page and tab numbers as the page gave them.
     */
    public static void startLocalVideo(Activity activity, boolean checkPermission, String source, String topics,
                                       String musicId, String faceuid, int shareType, int page, int tab) {
        Intent intent = new Intent(activity, PrepareLiveActivity.class);
        intent.putExtra(PrepareLiveActivity.EXTRA_JUMP_TYPE, PrepareLiveActivity.JUMP_VIDEO);
        intent.putExtra("source", source);
        intent.putExtra("topics", topics);
        intent.putExtra("musicId", musicId);
        intent.putExtra("faceuid", faceuid);
        intent.putExtra("shareType", shareType);
        intent.putExtra("page", page);
        intent.putExtra("tab", tab);
        activity.startActivity(intent);
    }

    public static void startMakeVideo(Activity activity, boolean checkPermission, String source, String topics, int shareType) {
        Intent intent = new Intent(activity, PrepareLiveActivity.class);
        intent.putExtra(PrepareLiveActivity.EXTRA_JUMP_TYPE, PrepareLiveActivity.JUMP_VIDEO);
        intent.putExtra("source", source);
        intent.putExtra("topics", topics);
        intent.putExtra("shareType", shareType);
        activity.startActivity(intent);
    }
}
