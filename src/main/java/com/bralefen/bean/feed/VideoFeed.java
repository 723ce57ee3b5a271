package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A short video (type 4); mp4 is the address it plays from, image its cover.
 */
public class VideoFeed extends BaseFocusFeed {

	public String mp4;

	public VideoFeed() {
		type = TYPE_VIDEO;
	}

	/**
	 * Returns null without a "feed" object, like the other focus feeds.
	 */
	public static VideoFeed fromJSON(JSONObject json) {
		return fromJSON(json, new VideoFeed());
	}

	@Override
	protected void parseSubJSON(JSONObject json, JSONObject feedObj) {
		mp4 = feedObj.optString("mp4");
	}

	@Override
	protected JSONObject createFeedJSON() {
		JSONObject feed = super.createFeedJSON();
		try {
			feed.put("mp4", mp4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return feed;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mp4);
	}

	protected VideoFeed(Parcel in, int type) {
		super(in, type);
		mp4 = in.readString();
	}
}
