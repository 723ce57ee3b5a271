package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A collection of replays shown as one item of a feed list (type 8).
 */
public class ReplayCollectionInfo extends BaseFeed {

    public ReplayCollectionInfo() {
        this.type = TYPE_REPLAY_COLLECTION;
    }

    public static ReplayCollectionInfo fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new ReplayCollectionInfo();
    }

    protected ReplayCollectionInfo(Parcel in, int type) {
        super(in);
        this.type = type;
    }
}
