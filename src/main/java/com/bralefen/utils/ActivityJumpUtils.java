package com.bralefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bralefen.detail.WatchesListActivity;
import com.bralefen.main.hotfeedslist.HotFeedsActivity;

/**
 * Starters for screens opened from many places: sign-in, a live room by id, and feed lists by tag.
 */
public class ActivityJumpUtils {

    private static final String LOGIN_ACTIVITY = "com.bralefen.user.LoginAndRegisterActivity";

    public static void jumpLoginActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Named rather than referenced, so this starter does not pull the sign-in screen's
        // dependencies into every screen that offers sign-in.
        activity.startActivity(new Intent().setClassName(activity, LOGIN_ACTIVITY));
    }

    /**
     * Opens the live room of liveId. from names the source for statistics; tag, position and the
     * sharer's nickname are passed on to the room.
     */
    public static void jumpLiveActivity(Activity activity, String liveId, String from, String tag, int position,
            String shareNickName) {
        if (activity == null || liveId == null) {
            return;
        }
        Intent intent = new Intent(activity, WatchesListActivity.class);
        intent.putExtra(WatchesListActivity.EXTRA_LIVE_ID, liveId);
        intent.putExtra(WatchesListActivity.EXTRA_FROM, from);
        intent.putExtra("tag", tag);
        intent.putExtra("position", position);
        intent.putExtra("share_nickname", shareNickName);
        activity.startActivity(intent);
    }

    /** Opens the feed list of a topic tag under the given title. */
    public static void jumpTopicListCategoryActivityWithTitle(Context context, String tagName, String tag, String from,
            String title, boolean showTitle, boolean newTask) {
        Intent intent = new Intent(context, HotFeedsActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("tag_name", tagName);
        intent.putExtra("from", from);
        intent.putExtra("title", title);
        intent.putExtra("show_title", showTitle);
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the short-video feed list of a tag. */
    public static void jumpVideoFeedActivity(Activity activity, String tag) {
        Intent intent = new Intent(activity, HotFeedsActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("video", true);
        activity.startActivity(intent);
    }
}
