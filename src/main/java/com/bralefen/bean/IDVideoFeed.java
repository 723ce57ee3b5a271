package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFeed;

import org.json.JSONObject;

/**
 * An identity video shown as one item of a feed list (type 11).
 */
public class IDVideoFeed extends BaseFeed {

    public IDVideoFeed() {
        this.type = TYPE_ID_VIDEO;
    }

    public static IDVideoFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new IDVideoFeed();
    }

    public IDVideoFeed(Parcel in, int type) {
        super(in);
        this.type = type;
    }
}
