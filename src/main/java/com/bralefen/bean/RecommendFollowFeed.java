package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFeed;

import org.json.JSONObject;

/**
 * The "people you may follow" card of the follow list (type 15). It carries how many users the
 * viewer already follows, which FocusData hands over after parsing. Its parser is reached as
 * RecommendFollowFeed.Companion.fromJSON, the form the feed dispatcher uses.
 */
public class RecommendFollowFeed extends BaseFeed {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public RecommendFollowFeed fromJSON(JSONObject json) {
            if (json == null) {
                return null;
            }
            return new RecommendFollowFeed();
        }
    }

    private int followCount;

    public RecommendFollowFeed() {
        this.type = TYPE_RECOMMEND_FOLLOW;
    }

    public RecommendFollowFeed(Parcel in, int type) {
        super(in);
        this.type = type;
        this.followCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.followCount);
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }
}
