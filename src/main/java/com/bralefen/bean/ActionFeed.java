package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFeed;

import org.json.JSONObject;

/**
 * The row of action icons shown as one item of a feed list (type 12).
 */
public class ActionFeed extends BaseFeed {

    public ActionFeed() {
        this.type = TYPE_ACTION_ICONS;
    }

    public static ActionFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new ActionFeed();
    }

    public ActionFeed(Parcel in, int type) {
        super(in);
        this.type = type;
    }
}
