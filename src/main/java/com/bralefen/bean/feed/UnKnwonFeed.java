package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A feed item of a type this client does not know. It keeps the type the server sent, so lists
 * can skip it.
 */
public class UnKnwonFeed extends BaseFeed {

    public UnKnwonFeed() {
        this.type = TYPE_UNKNWON;
    }

    public static UnKnwonFeed fromJSON(JSONObject json, int type) {
        if (json == null) {
            return null;
        }
        UnKnwonFeed feed = new UnKnwonFeed();
        feed.type = type;
        return feed;
    }

    protected UnKnwonFeed(Parcel in, int type) {
        super(in);
        this.type = type;
    }
}
