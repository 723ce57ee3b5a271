package com.bralefen.main.exploretag.hot.active;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bralefen.R;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.StringUtils;

/**
 * Asks the user, from an activity page, whether to follow a host; following goes through UserNetHelper.
 */
public class FollowDialogManager {
    private static final FollowDialogManager INSTANCE = new FollowDialogManager();

    private FollowDialogManager() {
    }

    public static FollowDialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * type is where the request came from (1: an H5 activity page); it is sent as the follow's source.
     */
    public void showFollowDialog(Activity activity, final int type, final String uid) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(uid)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(StringUtils.getString(R.string.follow_dialog_message))
                .setNegativeButton(StringUtils.getString(R.string.follow_dialog_cancel), null)
                .setPositiveButton(StringUtils.getString(R.string.comfirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserNetHelper.followLiveUserFrom(uid, null, String.valueOf(type));
                    }
                })
                .show();
    }
}
