/*
 * Holds the fields shared by the focus feed kinds and converts them between JSON, Android parcels
 * and back to JSON. parseBaseFocusFeed picks a subclass from the item's numeric "type", and that
 * subclass's fromJSON runs parseJSON, which reads wrapper fields from the item and content fields
 * from its nested "feed" object before calling the parseSubJSON hook. Parceling is symmetric:
 * writeToParcel and the Parcel constructor list the fields in the same order, and CREATOR rebuilds
 * the matching subclass from a leading type int. The getReal* helpers look through a forward to
 * its original feed.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.gson.Ignore;
import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Gift;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFocusFeed extends BaseFeed {

	@Ignore
	public String creatime;
	@Ignore
	public AuchorBean author;
	@Ignore
	public double lat;
	@Ignore
	public double lng;
	@Ignore
	public int show_type;
	public double distance; /* 距离 */
	public boolean is_hide;
	public String title;
	public String image;
	public long praises;
	public long watches;
	public long reposts;
	public long replies;
	public boolean collected;
	public boolean favorited;
	public String publishtime;
	public String location;
	public int width;
	public int height;
	public String ss_width;
	public String ss_height;
	public List<String> labels;
	public List<String> sign;

	public String corner_big; // 角标
	public String corner_small;
	public String corner_full;
	public String corner_full_big;

	public boolean extra_tag;
	public String live_cate;
	public String cate_icon;
	public String recommend;
	public String rtop;

	public Gift gift;

	public String school; // 校园
	/**
	 * parseJSON does not set this, so a feed built from JSON keeps this default until a caller
	 * changes it; the parcel carries it.
	 */
	public int pointType = POINTTYPE_NEWLOCAL;

	public static final int POINTTYPE_NEWLOCAL = 1;
	public static final int POINTTYPE_QIANRENQIANMIAN = 2;
	public static final int POINTTYPE_UNKONW = 3;
	public static final int POINTTYPE_CITY = 4;

	/**
	 * Like pointType, not read from JSON; it only travels through the parcel.
	 */
	public boolean showDistance;

	/**
	 * The base answer is false; ForwardFeed overrides this to defer to its origin.
	 */
	public boolean canShowMoment() {
		return false;
	}

    /**
     * isOriginDeleted compares ForwardFeed.origin_status against these; a status missing from JSON
     * parses as 0, which matches neither.
     */
    public static final int ORIGIN_STATUS_NORMAL = 1;   // 原feedID 存在，feed也没有被删除,均为原feed对应状态
    public static final int ORIGIN_STATUS_DELETE = 2;   // 原feedID被删除

	public BaseFocusFeed() {}

	/**
	 * Reads fields in exactly the order writeToParcel writes them after super's fields; adding,
	 * removing or reordering a field on one side only shifts every later read and corrupts the
	 * object.
	 */
	protected BaseFocusFeed(Parcel in) {
		super(in);
		creatime = in.readString();
		author = in.readParcelable(AuchorBean.class.getClassLoader());
		lat = in.readDouble();
		lng = in.readDouble();
		show_type = in.readInt();
		distance = in.readDouble();
		title = in.readString();
		image = in.readString();
		praises = in.readLong();
		watches = in.readLong();
		reposts = in.readLong();
		replies = in.readLong();
		// Booleans travel as one byte, where any nonzero value means true, matching the 1 or 0
		// written by writeToParcel.
		favorited = in.readByte() != 0;
		publishtime = in.readString();
		location = in.readString();
		width = in.readInt();
		height = in.readInt();
		ss_width = in.readString();
		ss_height = in.readString();
		labels = in.createStringArrayList();

		sign = in.createStringArrayList();

		corner_big = in.readString();
		corner_small = in.readString();
		corner_full = in.readString();
		corner_full_big = in.readString();
		extra_tag = in.readByte() != 0;
		live_cate = in.readString();
		cate_icon = in.readString();
		recommend = in.readString();
		school = in.readString();
		pointType = in.readInt();
		showDistance = in.readByte() != 0;
		is_hide = in.readByte() != 0;
		gift = in.readParcelable(Gift.class.getClassLoader());
		rtop = in.readString();
		collected = in.readByte() != 0;
	}

	/**
	 * Used by getBaseFocusFeedClass and ForwardFeed.CREATOR, which have already consumed the
	 * leading type int, so the value is passed in and stored after all field reads.
	 */
	protected BaseFocusFeed(Parcel in, int type) {
		this(in);
		this.type = type;
	}

	/**
	 * Fills feed from an item of the feed API; null without a "feed" object.
	 */
	protected static <T extends BaseFocusFeed> T fromJSON(JSONObject json, T feed) {
		JSONObject feedObj = json == null ? null : json.optJSONObject("feed");
		if (feedObj == null) {
			return null;
		}
		// Fills the caller-supplied instance in place, including subclass fields through
		// parseSubJSON, and returns that same instance.
		feed.parseJSON(json, feedObj);
		return feed;
	}

	/**
	 * Wrapper values (creatime, author, lat, lng, show_type, distance, is_hide, gift) come from
	 * json and the rest from feedObj; org.json's optString gives an empty string, and optInt,
	 * optLong and optBoolean give 0 or false, for missing keys. parseSubJSON runs last so
	 * subclasses see the common fields already set.
	 */
	protected void parseJSON(JSONObject json, JSONObject feedObj) {
		creatime = json.optString("creatime");
		// A failed author parse is swallowed and leaves author as it was, which is null on a fresh
		// instance, so the rest of the feed still parses.
		try {
			author = JSONUtils.fromJson(AuchorBean.class, json.optString("author"));
		} catch (Exception e) {
		}
		lat = json.optDouble("lat", 0);
		lng = json.optDouble("lng", 0);
		show_type = json.optInt("show_type");
		distance = json.optDouble("distance", 0);
		is_hide = json.optBoolean("is_hide");
		title = feedObj.optString("title");
		image = feedObj.optString("image");
		praises = feedObj.optLong("praises");
		watches = feedObj.optLong("watches");
		reposts = feedObj.optLong("reposts");
		replies = feedObj.optLong("replies");
		collected = feedObj.optBoolean("collected");
		favorited = feedObj.optBoolean("favorited");
		publishtime = feedObj.optString("publishtime");
		location = feedObj.optString("location");
		width = feedObj.optInt("width");
		height = feedObj.optInt("height");
		ss_width = feedObj.optString("ss_width");
		ss_height = feedObj.optString("ss_height");
		// labels is created only for a non-empty array, so a missing or empty array leaves it
		// null; null entries are skipped. Example: ["a", null, "b"] gives [a, b].
		JSONArray array = feedObj.optJSONArray("labels");
		if (array != null && array.length() > 0) {
			labels = new ArrayList<>();
			for (int i = 0, count = array.length(); i < count; i++) {
				String label = (String) array.opt(i);
				if (label != null) {
					labels.add(label);
				}
			}
		}
		// sign follows the same rule as labels.
		JSONArray signlabels = feedObj.optJSONArray("sign");
		if (signlabels != null && signlabels.length() > 0) {
			sign = new ArrayList<>();
			for (int i = 0, count = signlabels.length(); i < count; i++) {
				String label = (String) signlabels.opt(i);
				if (label != null) {
					sign.add(label);
				}
			}
		}
		corner_big = feedObj.optString("corner_big");
		corner_small = feedObj.optString("corner_small");
		corner_full = feedObj.optString("corner_full");
		corner_full_big = feedObj.optString("corner_full_big");

		extra_tag = feedObj.optBoolean("extra_tag");
		live_cate = feedObj.optString("live_cate");
		cate_icon = feedObj.optString("cate_icon");
		recommend = feedObj.optString("recommend");
		gift = JSONUtils.fromJson(Gift.class, json.optString("gift"));

		rtop = feedObj.optString("rtop");
		allow_relateid_duplicate = feedObj.optBoolean("allow_relateid_duplicate");
		// school lives inside the nested "extends" object; createFeedJSON writes it back there
		// only when it is non-empty.
		JSONObject extend = feedObj.optJSONObject("extends");
		if (extend != null) {
			school = extend.optString("school");
		}
		parseSubJSON(json, feedObj);
	}

	protected abstract void parseSubJSON(JSONObject json, JSONObject feedObj);

	/**
	 * Adapts parseBaseFocusFeed to the IParser interface.
	 */
	public static final class FocusFeedParser implements IParser<BaseFocusFeed> {
		@Override
		public BaseFocusFeed parse(JSONObject json) {
			return parseFeed(json);
		}

		public BaseFocusFeed parseFeed(JSONObject json) {
			return parseBaseFocusFeed(json);
		}
	}

	/**
	 * Returns null for null input, for a type outside 1–5 and 16 (optInt gives 0 when "type" is
	 * absent), or when the subclass parser finds no "feed" object. Example:
	 * {"type":3,"feed":{...}} goes to ImageFeed.fromJSON.
	 */
	public static BaseFocusFeed parseBaseFocusFeed(JSONObject json) {
		if (json == null) {
			return null;
		}
		BaseFocusFeed feed = null;
		int type = json.optInt("type");
		switch (type) {
			case 1:
				feed = LiveFeed.fromJSON(json);
				break;
			case 2:
				feed = ReplayFeed.fromJSON(json);
				break;
			case 3:
				feed = ImageFeed.fromJSON(json);
				break;
			case 4:
				feed = VideoFeed.fromJSON(json);
				break;
			case 5:
				feed = ForwardFeed.fromJSON(json);
				break;
			case 16:
				feed = VoteFeed.Companion.fromJSON(json);
				break;
			default:
				break;
		}
		// relateid is copied after the subclass parse, so every kind gets it the same way,
		// including a forward's origin, which is also parsed through this method.
		JSONObject feedObj = json.optJSONObject("feed");
		if (feedObj != null && feed != null) {
			feed.relateid = feedObj.optString("relateid");
		}
		return feed;
	}

	/**
	 * Reads the leading type int, then lets the matching constructor read the rest. Types outside
	 * 1–5 and 16 return null.
	 */
	public static BaseFocusFeed getBaseFocusFeedClass(Parcel in) {
		int type = in.readInt();
		BaseFocusFeed feed = null;
		switch (type) {
			case 1:
				feed = new LiveFeed(in, type);
				break;
			case 2:
				feed = new ReplayFeed(in, type);
				break;
			case 3:
				feed = new ImageFeed(in, type);
				break;
			case 4:
				feed = new VideoFeed(in, type);
				break;
			case 5:
				feed = new ForwardFeed(in, type);
				break;
			case 16:
				feed = new VoteFeed(in, type);
				break;
			default:
				break;
		}
		return feed;
	}

	@Override
	public String getAuthorId() {
		if (author != null) {
			return author.getUid();
		}
		return super.getAuthorId();
	}

	/**
	 * False when author or its uid is null; a null argument also gives false because equals(null)
	 * is false.
	 */
	public boolean isHis(String uid) {
		return author != null && author.uid != null && author.uid.equals(uid);
	}

	public boolean isForwardAndOriginDeleted() {
		return this instanceof ForwardFeed && ((ForwardFeed) this).isOriginDeleted();
	}

	/**
	 * For a forward with a parsed origin, returns the origin, otherwise this feed; getRealType,
	 * getRealImage and getRealWatch apply the same rule to one field each.
	 */
	public BaseFocusFeed getRealFeed() {
		if ((this instanceof ForwardFeed)) {
			ForwardFeed forwardFeed = (ForwardFeed) this;
			if (forwardFeed.origin != null) {
				return forwardFeed.origin;
			}
		}
		return this;
	}

	public int getRealType() {
		if ((this instanceof ForwardFeed)) {
			ForwardFeed forwardFeed = (ForwardFeed) this;
			if (forwardFeed.origin != null) {
				return forwardFeed.origin.type;
			}
		}
		return type;
	}

	public String getRealImage() {
		if ((this instanceof ForwardFeed)) {
			ForwardFeed forwardFeed = (ForwardFeed) this;
			if (forwardFeed.origin != null) {
				return forwardFeed.origin.image;
			}
		}
		return image;
	}

	public long getRealWatch() {
		if ((this instanceof ForwardFeed)) {
			ForwardFeed forwardFeed = (ForwardFeed) this;
			if (forwardFeed.origin != null) {
				return forwardFeed.origin.watches;
			}
		}
		return watches;
	}

	// 图片feed（或转发的图片feed）是否至少有两张图
	public boolean isForwardMultiImage() {
		List<Image> images;
		if (this instanceof ImageFeed) {
			images = ((ImageFeed) this).images;
		} else if (this instanceof ForwardFeed && ((ForwardFeed) this).origin instanceof ImageFeed) {
			images = ((ImageFeed) ((ForwardFeed) this).origin).images;
		} else {
			return false;
		}
		// Example: a forward whose origin is an ImageFeed with 1 image gives false, with 2 images
		// gives true; a null list gives false.
		return images != null && images.size() >= 2;
	}

	/**
	 * Top-level keys mirror the wrapper part of parseJSON, and "feed" holds createFeedJSON's
	 * output, which subclasses extend. A JSONException is only printed, so a partly filled object
	 * can be returned. org.json drops a key whose value is put as null, so null strings are left
	 * out.
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("creatime", creatime);
			json.put("lat", lat);
			json.put("lng", lng);
			json.put("is_hide", is_hide);
			if (author != null) {
				json.put("author", JSONUtils.toJson(author));
			}
			json.put("feed", createFeedJSON());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The keys match those parseJSON reads from feedObj; ForwardFeed overrides this to add its
	 * origin.
	 */
	protected JSONObject createFeedJSON() {
		JSONObject feed = new JSONObject();
		try {
			feed.put("relateid", relateid);
			feed.put("title", title);
			feed.put("image", image);
			feed.put("praises", praises);
			feed.put("watches", watches);
			feed.put("reposts", reposts);
			feed.put("replies", replies);
			feed.put("favorited", favorited);
			feed.put("publishtime", publishtime);
			feed.put("location", location);
			feed.put("width", width);
			feed.put("height", height);
			feed.put("ss_width", ss_width);
			feed.put("ss_height", ss_height);
			feed.put("corner_big", corner_big);
			feed.put("corner_small", corner_small);
			feed.put("corner_full", corner_full);
			feed.put("extra_tag", extra_tag);
			feed.put("live_cate", live_cate);
			feed.put("cate_icon", cate_icon);
			feed.put("recommend", recommend);
			feed.put("rtop", rtop);
			feed.put("collected", collected);
			if (!TextUtils.isEmpty(school)) {
				JSONObject float_exts = new JSONObject();
				float_exts.put("school", school);
				feed.put("extends", float_exts);
			}
			// labels and sign are written only when non-empty; parseJSON treats a missing array
			// the same way and leaves the list null.
			if (labels != null && labels.size() > 0) {
				JSONArray array = new JSONArray();
				for (String label : labels) {
					array.put(label);
				}
				feed.put("labels", array);
			}

			if (sign != null && sign.size() > 0) {
				JSONArray array = new JSONArray();
				for (String label : sign) {
					array.put(label);
				}
				feed.put("sign", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return feed;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(creatime);
		dest.writeParcelable(author, flags);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeInt(show_type);
		dest.writeDouble(distance);
		dest.writeString(title);
		dest.writeString(image);
		dest.writeLong(praises);
		dest.writeLong(watches);
		dest.writeLong(reposts);
		dest.writeLong(replies);
		dest.writeByte(favorited ? (byte) 1 : (byte) 0);
		dest.writeString(publishtime);
		dest.writeString(location);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(ss_width);
		dest.writeString(ss_height);
		dest.writeStringList(labels);

		dest.writeStringList(sign);

		dest.writeString(corner_big);
		dest.writeString(corner_small);
		dest.writeString(corner_full);
		dest.writeString(corner_full_big);
		dest.writeByte(extra_tag ? (byte) 1 : (byte) 0);
		dest.writeString(live_cate);
		dest.writeString(cate_icon);
		dest.writeString(recommend);
		dest.writeString(school);
		dest.writeInt(pointType);
		dest.writeByte(showDistance ? (byte) 1 : (byte) 0);
		dest.writeByte(is_hide ? (byte) 1 : (byte) 0);
		dest.writeParcelable(gift, flags);
		dest.writeString(rtop);
		dest.writeByte(collected ? (byte) 1 : (byte) 0);
	}

	/**
	 * Delegates to getBaseFocusFeedClass, so a parcel holding an unknown type yields null rather
	 * than an object.
	 */
	public static final Parcelable.Creator<BaseFocusFeed> CREATOR = new Parcelable.Creator<BaseFocusFeed>() {
		@Override
		public BaseFocusFeed createFromParcel(Parcel in) {
			return getBaseFocusFeedClass(in);
		}

		@Override
		public BaseFocusFeed[] newArray(int size) {
			return new BaseFocusFeed[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
