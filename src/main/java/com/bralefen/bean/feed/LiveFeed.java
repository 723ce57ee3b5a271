package com.bralefen.bean.feed;

import android.os.Parcel;

import com.bralefen.kmusic.bean.control.Setting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A live broadcast in a feed list (type 1). publicroom names the public room the live belongs to,
 * and setting carries the room switches the anchor can change while live.
 */
public class LiveFeed extends BaseFocusFeed {

	public String publicroom;
	public Setting setting;
	private boolean vr;
	private boolean song;

	public LiveFeed() {
		type = TYPE_LIVE;
	}

	/**
	 * Returns null without a "feed" object, like the other focus feeds.
	 */
	public static LiveFeed fromJSON(JSONObject json) {
		return fromJSON(json, new LiveFeed());
	}

	@Override
	protected void parseSubJSON(JSONObject json, JSONObject feedObj) {
		publicroom = feedObj.optString("publicroom");
		vr = feedObj.optBoolean("vr");
		song = feedObj.optBoolean("song");
		setting = Setting.fromJSON(feedObj.optJSONObject("setting"));
	}

	public boolean isVR() {
		return vr;
	}

	public boolean isSong() {
		return song;
	}

	@Override
	protected JSONObject createFeedJSON() {
		JSONObject feed = super.createFeedJSON();
		try {
			feed.put("publicroom", publicroom);
			feed.put("vr", vr);
			feed.put("song", song);
			if (setting != null) {
				JSONObject settingObj = new JSONObject();
				settingObj.put("switch_allow", setting.switch_allow);
				feed.put("setting", settingObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return feed;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(publicroom);
		dest.writeByte(vr ? (byte) 1 : (byte) 0);
		dest.writeByte(song ? (byte) 1 : (byte) 0);
		dest.writeParcelable(setting, flags);
	}

	protected LiveFeed(Parcel in, int type) {
		super(in, type);
		publicroom = in.readString();
		vr = in.readByte() != 0;
		song = in.readByte() != 0;
		setting = in.readParcelable(Setting.class.getClassLoader());
	}
}
