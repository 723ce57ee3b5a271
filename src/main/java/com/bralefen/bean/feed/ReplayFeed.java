package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replay of a finished live (type 2). It is playable only with an m3u8 address; a privacy
 * replay belongs to a secret live.
 */
public class ReplayFeed extends BaseFocusFeed {

	public String m3u8;
	private boolean vr;
	private boolean privacy;

	public ReplayFeed() {
		type = TYPE_REPLAY;
	}

	/**
	 * Returns null without a "feed" object, like the other focus feeds.
	 */
	public static ReplayFeed fromJSON(JSONObject json) {
		return fromJSON(json, new ReplayFeed());
	}

	@Override
	protected void parseSubJSON(JSONObject json, JSONObject feedObj) {
		m3u8 = feedObj.optString("m3u8");
		vr = feedObj.optBoolean("vr");
		privacy = feedObj.optBoolean("privacy");
	}

	public boolean isVR() {
		return vr;
	}

	public boolean isPrivacy() {
		return privacy;
	}

	@Override
	protected JSONObject createFeedJSON() {
		JSONObject feed = super.createFeedJSON();
		try {
			feed.put("m3u8", m3u8);
			feed.put("vr", vr);
			feed.put("privacy", privacy);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return feed;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(m3u8);
		dest.writeByte(vr ? (byte) 1 : (byte) 0);
		dest.writeByte(privacy ? (byte) 1 : (byte) 0);
	}

	protected ReplayFeed(Parcel in, int type) {
		super(in, type);
		m3u8 = in.readString();
		vr = in.readByte() != 0;
		privacy = in.readByte() != 0;
	}
}
