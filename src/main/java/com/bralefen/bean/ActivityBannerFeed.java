package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFeed;

import org.json.JSONObject;

/**
 * An activity banner shown as one item of a feed list (type 13).
 */
public class ActivityBannerFeed extends BaseFeed {

    public ActivityBannerFeed() {
        this.type = TYPE_ACTIVITY_BANNER;
    }

    public static ActivityBannerFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new ActivityBannerFeed();
    }

    public ActivityBannerFeed(Parcel in, int type) {
        super(in);
        this.type = type;
    }
}
