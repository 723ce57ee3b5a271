package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A vote post (type 16). Its parser is reached as VoteFeed.Companion.fromJSON, the same form the
 * feed dispatchers use.
 */
public class VoteFeed extends BaseFocusFeed {

	public static final Companion Companion = new Companion();

	public static final class Companion {
		private Companion() {
		}

		/**
		 * Returns null without a "feed" object, like the other focus feeds.
		 */
		public VoteFeed fromJSON(JSONObject json) {
			if (json == null) {
				return null;
			}
			JSONObject feedObj = json.optJSONObject("feed");
			if (feedObj == null) {
				return null;
			}
			VoteFeed feed = new VoteFeed();
			feed.parseJSON(json, feedObj);
			return feed;
		}
	}

	public VoteFeed() {
		type = TYPE_VOTE;
	}

	@Override
	protected void parseSubJSON(JSONObject json, JSONObject feedObj) {
	}

	protected VoteFeed(Parcel in, int type) {
		super(in, type);
	}
}
