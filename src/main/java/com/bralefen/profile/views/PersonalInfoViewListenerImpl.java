/*
 * Both clicks start FocusActivity for the tapped user, passing "userid" and a "list" label of
 * "focus" or "fans"; a null author opens nothing.
 */
package com.bralefen.profile.views;

import android.content.Context;
import android.content.Intent;

import com.bralefen.bean.AuchorBean;
import com.bralefen.me.FocusActivity;

/**
 * What tapping the follow and fan counts of a profile header opens: the follow list.
 */
public class PersonalInfoViewListenerImpl {
    private final Context context;

    public PersonalInfoViewListenerImpl(Context context) {
        this.context = context;
    }

    public void onFocusClick(AuchorBean author) {
        open(author, "focus");
    }

    public void onFansClick(AuchorBean author) {
        open(author, "fans");
    }

    private void open(AuchorBean author, String list) {
        if (author == null) {
            return;
        }
        Intent intent = new Intent(context, FocusActivity.class);
        intent.putExtra("userid", author.getUid());
        intent.putExtra("list", list);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
