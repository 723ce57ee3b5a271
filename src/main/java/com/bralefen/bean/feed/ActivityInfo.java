/*
 * The feed entry for type TYPE_ACTIVITY, with a title, a background and a url. fromJSON fills only
 * these three fields, and BaseFeed.fromJSON then adds relateid, tjdot and styleClass. In a parcel,
 * BaseFeed writes the type first. The CREATOR reads that type and passes it to the Parcel
 * constructor, which then reads the base fields and these three strings.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ActivityInfo extends BaseFeed {

    public String title;
    public String background;
    public String url;

    public static ActivityInfo fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        ActivityInfo feed = new ActivityInfo();
        // optString gives an empty string for a missing key, so these fields are never null after
        // fromJSON.
        feed.title = json.optString("title");
        feed.background = json.optString("background");
        feed.url = json.optString("url");
        return feed;
    }

    public ActivityInfo() {
        this.type = TYPE_ACTIVITY;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(background);
        dest.writeString(url);
    }

    /**
     * The caller must already have read the type int. super(in) then reads relateid and tjdot, and
     * only after that come the three strings.
     */
    protected ActivityInfo(Parcel in, int type) {
        super(in);
        this.type = type;
        title = in.readString();
        background = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ActivityInfo> CREATOR = new Parcelable.Creator<ActivityInfo>() {
        @Override
        public ActivityInfo createFromParcel(Parcel source) {
            // The type int is read before the constructor body runs, which consumes the value
            // BaseFeed.writeToParcel put first.
            return new ActivityInfo(source, source.readInt());
        }

        @Override
        public ActivityInfo[] newArray(int size) {
            return new ActivityInfo[size];
        }
    };
}
