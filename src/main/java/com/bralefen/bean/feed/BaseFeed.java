/*
 * The abstract base of feed items. Each subclass is picked by an integer type code, both when
 * parsed from JSON and when rebuilt from a Parcel. fromJSON calls the matching subclass factory
 * and then overlays relateid and tjdot from a nested "feed" object, and styleClass from "class".
 * In a parcel the type comes first, then relateid and tjdot, and then each subclass's own fields.
 * getConcreteClass reads the type and hands it to the matching subclass constructor, which calls
 * BaseFeed(Parcel) for the two base strings.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.ActionFeed;
import com.bralefen.bean.ActivityBannerFeed;
import com.bralefen.bean.DividerFeed;
import com.bralefen.bean.IDVideoFeed;
import com.bralefen.bean.RecommendFollowFeed;

import org.json.JSONObject;

public abstract class BaseFeed implements Parcelable {
    /**
     * No case in either switch matches the values 9 and 10, TYPE_UNKNWON, or any other value not
     * listed here. Such a value falls to UnKnwonFeed.
     */
    public static final int TYPE_UNKNWON = -1;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_REPLAY = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_FORWARD = 5;
    public static final int TYPE_ACTIVITY = 6;
    public static final int TYPE_HOT_ACTIVITY = 7;
    public static final int TYPE_REPLAY_COLLECTION = 8;
    public static final int TYPE_ID_VIDEO = 11;
    public static final int TYPE_ACTION_ICONS = 12;
    public static final int TYPE_ACTIVITY_BANNER = 13;
    public static final int TYPE_DIVIDER = 14;
    public static final int TYPE_RECOMMEND_FOLLOW = 15;
    public static final int TYPE_VOTE = 16;
    /**
     * This creator lets a parcel read back any subclass as a BaseFeed by delegating to
     * getConcreteClass.
     */
    public static final Parcelable.Creator<BaseFeed> CREATOR = new Parcelable.Creator<BaseFeed>() {
        @Override
        public BaseFeed createFromParcel(Parcel source) {
            return getConcreteClass(source);
        }

        @Override
        public BaseFeed[] newArray(int size) {
            return new BaseFeed[size];
        }
    };
    public static final int STYLE_CLASS_NORMAL = 0;
    public static final int STYLE_CLASS_BIG = 1;    // 大图样式
    public static final int STYLE_CLASS_SMALL = 2;  // 小图样式
    public int type;
    public String relateid;
    /**
     * BaseFeed's own parcel methods carry only type, relateid and tjdot. This field, styleClass
     * and fromWhere are not written by them.
     */
    public boolean allow_relateid_duplicate;
    public int styleClass;
    public String tjdot;
    public String fromWhere;

    public BaseFeed() {
    }

    public static BaseFeed fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        // optInt gives 0 for a missing or non-numeric type. No case matches 0, so the result is an
        // UnKnwonFeed with type 0.
        int type = json.optInt("type");
        BaseFeed ret;
        switch (type) {
            case TYPE_LIVE:
                ret = LiveFeed.fromJSON(json);
                break;
            case TYPE_REPLAY:
                ret = ReplayFeed.fromJSON(json);
                break;
            case TYPE_IMAGE:
                ret = ImageFeed.fromJSON(json);
                break;
            case TYPE_VIDEO:
                ret = VideoFeed.fromJSON(json);
                break;
            case TYPE_FORWARD:
                ret = ForwardFeed.fromJSON(json);
                break;
            case TYPE_ACTIVITY:
                ret = ActivityInfo.fromJSON(json);
                break;
            case TYPE_HOT_ACTIVITY:
                ret = BannerInfo.fromJSON(json);
                break;
            case TYPE_REPLAY_COLLECTION:
                ret = ReplayCollectionInfo.fromJSON(json);
                break;
            case TYPE_ID_VIDEO:
                ret = IDVideoFeed.fromJSON(json);
                break;
            case TYPE_ACTION_ICONS:
                ret = ActionFeed.fromJSON(json);
                break;
            case TYPE_ACTIVITY_BANNER:
                ret = ActivityBannerFeed.fromJSON(json);
                break;
            case TYPE_DIVIDER:
                ret = DividerFeed.fromJSON(json);
                break;
            case TYPE_RECOMMEND_FOLLOW:
                // These two types are built through a Companion object instead of a static method.
                ret = RecommendFollowFeed.Companion.fromJSON(json);
                break;
            case TYPE_VOTE:
                ret = VoteFeed.Companion.fromJSON(json);
                break;
            default:
                ret = UnKnwonFeed.fromJSON(json, type);
                break;
        }

        // The overlay runs only when a "feed" object exists and the factory returned an item. For
        // example, {"type":6,"title":"A","feed":{"relateid":"r1"}} gives an ActivityInfo with
        // title "A", relateid "r1", tjdot "" and styleClass 0.
        JSONObject reserve = json.optJSONObject("feed");
        if (reserve != null && ret != null) {
            ret.relateid = reserve.optString("relateid");
            ret.tjdot = reserve.optString("tjdot");
        }
        if (ret != null) {
            // When the "class" key is missing, styleClass becomes STYLE_CLASS_NORMAL (0).
            ret.styleClass = json.optInt("class", STYLE_CLASS_NORMAL);
        }

        return ret;
    }

    public static BaseFeed getConcreteClass(Parcel source) {
        // This consumes the type int that writeToParcel writes first. Each subclass constructor
        // then reads relateid and tjdot through BaseFeed(Parcel) before its own fields.
        int type = source.readInt();
        BaseFeed ret;
        switch (type) {
            case TYPE_LIVE:
                ret = new LiveFeed(source, type);
                break;
            case TYPE_REPLAY:
                ret = new ReplayFeed(source, type);
                break;
            case TYPE_IMAGE:
                ret = new ImageFeed(source, type);
                break;
            case TYPE_VIDEO:
                ret = new VideoFeed(source, type);
                break;
            case TYPE_FORWARD:
                ret = new ForwardFeed(source, type);
                break;
            case TYPE_ACTIVITY:
                ret = new ActivityInfo(source, type);
                break;
            case TYPE_HOT_ACTIVITY:
                ret = new BannerInfo(source, type);
                break;
            case TYPE_REPLAY_COLLECTION:
                ret = new ReplayCollectionInfo(source, type);
                break;
            case TYPE_ID_VIDEO:
                ret = new IDVideoFeed(source, type);
                break;
            case TYPE_ACTION_ICONS:
                ret = new ActionFeed(source, type);
                break;
            case TYPE_ACTIVITY_BANNER:
                ret = new ActivityBannerFeed(source, type);
                break;
            case TYPE_DIVIDER:
                ret = new DividerFeed(source, type);
                break;
            case TYPE_RECOMMEND_FOLLOW:
                ret = new RecommendFollowFeed(source, type);
                break;
            case TYPE_VOTE:
                ret = new VoteFeed(source, type);
                break;
            default:
                // An unknown code is passed on to UnKnwonFeed, so it keeps its type number.
                ret = new UnKnwonFeed(source, type);
        }
        return ret;
    }

    /**
     * Returns the relateid field declared here. A subclass field with the same name is not seen.
     */
    public String getListId() {
        return relateid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// type must come first, because both getConcreteClass and the subclass creators read it
		// before they choose and build the object.
		dest.writeInt(this.type);
		dest.writeString(this.relateid);
		dest.writeString(this.tjdot);
	}

	/**
	 * type is not read here. The caller has already consumed it, and the subclass constructor sets
	 * it.
	 */
	protected BaseFeed(Parcel in) {
		this.relateid = in.readString();
		this.tjdot = in.readString();
	}

    public String getAuthorId() {
        // Returns null at this level.
        return null;
    }
}
