/*
 * The feed entry for type TYPE_HOT_ACTIVITY, an image with a url, a position and a relateid. It
 * follows the same JSON and parcel path as the other BaseFeed subclasses, appending its four
 * fields after the base ones.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class BannerInfo extends BaseFeed {
	public String image;
	public String url;
	public int pos;
	/**
	 * This field hides BaseFeed.relateid. Code working through a BaseFeed reference, such as
	 * getListId, reads the inherited field, not this one.
	 */
	public String relateid;

	public static BannerInfo fromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		BannerInfo feed = new BannerInfo();
		feed.image = json.optString("image");
		feed.url = json.optString("url");
		// optInt gives 0 when pos is missing or not a number.
		feed.pos = json.optInt("pos");
		// The "feed" object in json may be absent. relateid is taken from it here and set again from
		// the same key by BaseFeed.fromJSON.
		JSONObject feedJson = json.optJSONObject("feed");
		feed.relateid = feedJson != null ? feedJson.optString("relateid") : null;
		return feed;
	}

    public BannerInfo() {
        this.type = TYPE_HOT_ACTIVITY;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.image);
        dest.writeString(this.url);
        dest.writeInt(this.pos);
		// The parcel holds type, the inherited relateid and tjdot, then image, url, pos, and last
		// this class's own relateid.
		dest.writeString(relateid);
    }

    /**
     * CREATOR and BaseFeed.getConcreteClass use this constructor after reading the type.
     */
    protected BannerInfo(Parcel in, int type) {
        super(in);
        this.type = type;
        this.image = in.readString();
        this.url = in.readString();
        this.pos = in.readInt();
		this.relateid = in.readString();
    }

    /**
     * This constructor also expects the type int to be consumed already. It does not set type, so
     * type stays 0.
     */
    protected BannerInfo(Parcel in) {
        super(in);
        this.image = in.readString();
        this.url = in.readString();
        this.pos = in.readInt();
		this.relateid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BannerInfo> CREATOR = new Parcelable.Creator<BannerInfo>() {
        @Override
        public BannerInfo createFromParcel(Parcel source) {
            // The type int is read here, before the constructor runs, matching the int BaseFeed
            // writes first.
            return new BannerInfo(source, source.readInt());
        }

        @Override
        public BannerInfo[] newArray(int size) {
            return new BannerInfo[size];
        }
    };
}
