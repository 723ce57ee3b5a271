/*
 * A feed entry that holds no data of its own beyond its type.
 */
package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFeed;

import org.json.JSONObject;

/**
 * A divider between sections of a feed list (type 14).
 */
public class DividerFeed extends BaseFeed {

    public DividerFeed() {
        this.type = TYPE_DIVIDER;
    }

    public static DividerFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new DividerFeed();
    }

    /**
     * super(in) reads the base feed fields; the type comes from the caller, not from the Parcel.
     */
    public DividerFeed(Parcel in, int type) {
        super(in);
        this.type = type;
    }
}
