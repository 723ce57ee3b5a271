/*
 * Represents a forward of another feed: its own common fields plus the forwarded origin, which is
 * parsed recursively through parseBaseFocusFeed, and an origin_status that marks a deleted
 * original. It adds origin and origin_status after the base fields in both JSON and parcels. It
 * overrides canShowMoment and getRealFeed to defer to the origin.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.AuchorBean;

import org.json.JSONObject;

public class ForwardFeed extends BaseFocusFeed {

	public BaseFocusFeed origin;
	public int origin_status;

	public static ForwardFeed fromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject feedObj = json.optJSONObject("feed");
		if (feedObj == null) {
			return null;
		}
		ForwardFeed feed = new ForwardFeed();
		feed.parseJSON(json, feedObj);
		return feed;
	}

	@Override
	protected void parseSubJSON(JSONObject json, JSONObject feedObj) {
		JSONObject originObj = feedObj.optJSONObject("origin");
		if (originObj != null) {
			// origin is null when the origin's type is unknown or it lacks a "feed" object;
			// origin_status stays 0 when the status key is missing.
			origin = BaseFocusFeed.parseBaseFocusFeed(originObj);
			// 原feed的状态（是否已删除）
			JSONObject originFeedObj = originObj.optJSONObject("feed");
			if (originFeedObj != null) {
				origin_status = originFeedObj.optInt("origin_status");
			}
		}
	}
	
	@Override
	public boolean canShowMoment() {
		return origin != null && origin.canShowMoment();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(origin, flags);
		dest.writeInt(origin_status);
	}

	/**
	 * Type 5 matches the forward case in parseBaseFocusFeed and getBaseFocusFeedClass.
	 */
	public ForwardFeed() {
		type = 5;
	}

	protected ForwardFeed(Parcel in, int type) {
		super(in, type);
		origin = in.readParcelable(BaseFocusFeed.class.getClassLoader());
		origin_status = in.readInt();
	}

	public static final Parcelable.Creator<ForwardFeed> CREATOR = new Parcelable.Creator<ForwardFeed>() {
		@Override
		public ForwardFeed createFromParcel(Parcel source) {
			// Reads the leading type int itself before the constructor reads the remaining fields,
			// the same way getBaseFocusFeedClass does.
			return new ForwardFeed(source, source.readInt());
		}

		@Override
		public ForwardFeed[] newArray(int size) {
			return new ForwardFeed[size];
		}
	};

	@Override
	protected JSONObject createFeedJSON() {
		JSONObject feed = super.createFeedJSON();
		try {
			if (origin != null) {
				JSONObject originObj = origin.toJSON();
				// A status of 0 is not written, so the output matches JSON that lacked the key.
				if (origin_status != 0) {
					JSONObject originFeedObj = originObj.optJSONObject("feed");
					if (originFeedObj != null) {
						originFeedObj.put("origin_status", origin_status);
					}
				}
				feed.put("origin", originObj);
			}
		} catch (Exception e) {
		}
		return feed;
	}

    public boolean isOriginDeleted() {
        return this.origin_status == ORIGIN_STATUS_DELETE;
    }

	public String getOriginId() {
		if(this.origin != null) {
			return this.origin.relateid;
		}
		// Returns an empty string, not null, when there is no origin.
		return "";
	}

	public AuchorBean getRealAuchor() {
		if (this.origin != null) {
			return origin.author;
		}
		return author;
	}

	@Override
	public BaseFocusFeed getRealFeed() {
		if (origin != null) {
			return origin;
		}
		return this;
	}

	public boolean originIsVideo() {
		return origin != null ? origin.type == 4 : false;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
