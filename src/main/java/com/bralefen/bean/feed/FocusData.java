/*
 * Holds one page of the following feed: paging fields (offset, total, more), the follow count, a
 * hot position, the parsed feed items and an empty-state recommendation. fromJSON builds it from
 * the API response, and parseFeeds converts a bare array. The class moves through parcels with
 * writeToParcel and the Parcel constructor using the same field order. FocusDataParser exposes
 * fromJSON through IParser.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.RecommendFollowFeed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注 数据
 */

public class FocusData extends BaseStoreData {

	public String offset;
	public String total;

	public boolean more;
	public int followings;
	public String hotPosition;
	public List<BaseFeed> feeds;
	public FocusData.FeedEmptyRecommend recommend;

	public double ratio;

	/**
	 * Carries only a count read from the "recommend" object; fromJSON returns null when that
	 * object is absent, and the parcel methods move the single int.
	 */
	public static class FeedEmptyRecommend implements Parcelable {
		public int num;

		public FeedEmptyRecommend() { }

		public static FeedEmptyRecommend fromJSON(JSONObject json) {
			if (json == null) {
				return null;
			}
			FeedEmptyRecommend recommend = new FeedEmptyRecommend();
			recommend.num = json.optInt("num");
			return recommend;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.num);
		}

		protected FeedEmptyRecommend(Parcel in) {
			this.num = in.readInt();
		}

		public static final Parcelable.Creator<FeedEmptyRecommend> CREATOR = new Parcelable.Creator<FeedEmptyRecommend>() {
			public FeedEmptyRecommend createFromParcel(Parcel source) {
				return new FeedEmptyRecommend(source);
			}

			public FeedEmptyRecommend[] newArray(int count) {
				return new FeedEmptyRecommend[count];
			}
		};
	}

	public FocusData() {

	}

	/**
	 * Shallow copy: feeds and recommend are the same objects as in other, so a change to the list
	 * shows in both instances.
	 */
	public FocusData(FocusData other) {
		offset = other.offset;
		total = other.total;
		ratio = other.ratio;
		more = other.more;
		followings = other.followings;
		hotPosition = other.hotPosition;
		feeds = other.feeds;
		recommend = other.recommend;
	}



	/**
	 * json must be non-null, because its fields are read without a check. followings is parsed
	 * before the feed loop so that each RecommendFollowFeed can receive that count as it is built.
	 * Null feed results are dropped, and feeds stays null when the array is absent.
	 */
	public static FocusData fromJSON(JSONObject json) {
		FocusData data = new FocusData();
		data.offset = json.optString("offset");
		data.total = json.optString("total");
		data.ratio = json.optDouble("ratio", 0);
		data.more = json.optBoolean("more");
		data.followings = json.optInt("followings");
		JSONObject settings = json.optJSONObject("settings");
		if (settings != null) {
			// hotPosition stays null without a "settings" object, but becomes an empty string when
			// settings lacks "position".
			data.hotPosition = settings.optString("position");
		}
		JSONArray arrayFeeds = json.optJSONArray("feeds");
		if (arrayFeeds != null) {
			int count = arrayFeeds.length();
			List<BaseFeed> feeds = new ArrayList<>();
			for (int j = 0; j < count; j++) {
				BaseFeed feed = BaseFeed.fromJSON((JSONObject) arrayFeeds.opt(j));
				if (feed != null) {
					if (feed instanceof RecommendFollowFeed) {
						((RecommendFollowFeed) feed).setFollowCount(data.followings);
					}
					feeds.add(feed);
				}
			}
			data.feeds = feeds;
		}
		data.recommend = FeedEmptyRecommend.fromJSON(json.optJSONObject("recommend"));
		return data;
	}

	/**
	 * A null array gives null; otherwise the result is a list, possibly empty, of the items
	 * BaseFeed.fromJSON could parse. Unlike fromJSON, this sets no follow count on
	 * RecommendFollowFeed items.
	 */
	public static List<BaseFeed> parseFeeds(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<BaseFeed> feeds = new ArrayList<BaseFeed>();
		for (int i = 0; i < array.length(); i++) {
			BaseFeed feed = BaseFeed.fromJSON((JSONObject) array.opt(i));
			if (feed != null)
				feeds.add(feed);
		}
		return feeds;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.offset);
		dest.writeString(this.total);
		dest.writeDouble(this.ratio);
		dest.writeByte(this.more ? (byte) 1 : (byte) 0);
		dest.writeInt(this.followings);
		dest.writeString(this.hotPosition);
		dest.writeTypedList(this.feeds);
		dest.writeParcelable(this.recommend, flags);
	}

	/**
	 * Must stay in step with writeToParcel; feeds are rebuilt element by element with
	 * BaseFeed.CREATOR.
	 */
	protected FocusData(Parcel in) {
		super(in);
		this.offset = in.readString();
		this.total = in.readString();
		this.ratio = in.readDouble();
		this.more = in.readByte() != 0;
		this.followings = in.readInt();
		this.hotPosition = in.readString();
		this.feeds = in.createTypedArrayList(BaseFeed.CREATOR);
		this.recommend = in.readParcelable(FeedEmptyRecommend.class.getClassLoader());
	}

	public static final Parcelable.Creator<FocusData> CREATOR = new Parcelable.Creator<FocusData>() {
		public FocusData createFromParcel(Parcel source) {
			return new FocusData(source);
		}

		public FocusData[] newArray(int count) {
			return new FocusData[count];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public static class FocusDataParser implements IParser<FocusData> {
		@Override
		public FocusData parse(JSONObject json) {
			return parseFocusData(json);
		}

		public FocusData parseFocusData(JSONObject json) {
			return FocusData.fromJSON(json);
		}
	}

}
