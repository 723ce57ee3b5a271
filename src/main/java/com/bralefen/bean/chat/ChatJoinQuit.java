/*
 * Parses chat events of types 10, 16 and 193 that carry a join source and a watcher count. Types
 * 10 and 16 build a full user bean and an optional entry label, while type 193 builds a tourist
 * label with an empty placeholder user. parse reports success only when an author bean exists.
 * Only joinFrom, NewJoinFrom and watches are appended to the parcel after the BaseChatText fields,
 * so both labels are null after a parcel round trip. getWatches combines the payload count with
 * the inherited member count.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.i.IJoinQuit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatJoinQuit extends BaseChatText implements IJoinQuit {
    private static final String TAG = "ChatJoinQuit";
    public String joinFrom;
    public String NewJoinFrom;
    public int watches;
    public TouristUserLabel mTouristUserLabel;
    public UserEntryLabel userEntryLabel;
    @Override
    protected boolean parse(JSONObject jsonExtends) {
        try {
            // Types 10 and 16 take the user straight from the top-level payload. The count is
            // copied into the author bean only when positive, so a missing count (0) keeps the
            // bean's own value.
            if (type == 10 || type == 16) {
                joinFrom = jsonExtends.optString("join_from");
                NewJoinFrom = jsonExtends.optString("new_join_from");
                watches = jsonExtends.optInt("watches");
                mAuthorBean = ChatJsonUtils.parseAuchorBean(jsonExtends);
                if (mAuthorBean != null && watches > 0) {
                    mAuthorBean.watches = watches;
                }
                JSONObject userEntryLabelObj = jsonExtends.optJSONObject("userEntryLabel");
                if (userEntryLabelObj != null) {
                    userEntryLabel = JSONUtils.fromJson(UserEntryLabel.class, userEntryLabelObj.toString());
                }
            } else if (type == 193) {
                joinFrom = jsonExtends.optString("join_from");
                NewJoinFrom = jsonExtends.optString("new_join_from");
                watches = jsonExtends.optInt("watches");
                mAuthorBean = new AuchorBean();
                mTouristUserLabel = TouristUserLabel.parse(jsonExtends);
            }
            // Any other type assigns nothing, so the result depends on whatever mAuthorBean held
            // before.
            return mAuthorBean != null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public AuchorBean getAuchorBean() {
        return mAuthorBean;
    }

    @Override
    public String getRelateid() {
        return mRelateId;
    }

    /**
     * Returns the larger of the payload count and the inherited memberCount: watches 120 with
     * memberCount 98 gives 120.
     */
    @Override
    public int getWatches() {
        return Math.max(watches, memberCount);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Exceptions are logged and swallowed, so a failure partway leaves the parcel with only
        // the fields written so far.
        try {
            super.writeToParcel(dest, flags);
            dest.writeString(joinFrom);
            dest.writeString(NewJoinFrom);
            dest.writeInt(watches);
        } catch (Exception e) {
            Log.e(TAG, "writeToParcel", e);
        }
    }

    public ChatJoinQuit() {
        super();
    }

    /**
     * Reads the three fields after BaseChatText's, matching writeToParcel; a failure is logged and
     * leaves the rest at defaults.
     */
    protected ChatJoinQuit(Parcel in) {
        super(in);
        try {
            joinFrom = in.readString();
            NewJoinFrom = in.readString();
            watches = in.readInt();
        } catch (Exception e) {
            Log.e(TAG, "writeToParcel", e);
        }

    }

    public static final Creator<ChatJoinQuit> CREATOR = new Creator<ChatJoinQuit>() {
        public ChatJoinQuit createFromParcel(Parcel source) {
            return new ChatJoinQuit(source);
        }

        public ChatJoinQuit[] newArray(int size) {
            return new ChatJoinQuit[size];
        }
    };

    /**
     * Lists the inherited fields and the three join fields; the two labels are omitted.
     */
    @Override
    public String toString() {
        return "ChatJoinQuit{" +
                "mChatText=" + mChatText +
                ", action=" + action +
                ", mRelateId='" + mRelateId + '\'' +
                ", type=" + type +
                ", time=" + time +
                ", mAuthorBean=" + mAuthorBean +
                ", roomId='" + roomId + '\'' +
                ", errno=" + errno +
                ", errmsg='" + errmsg + '\'' +
                ", memberCount=" + memberCount +
                ", text='" + text + '\'' +
                ", sync='" + sync + '\'' +
                ", version=" + version +
                ", _id=" + _id +
                ", prasetime=" + prasetime +
                ", eventtime=" + eventtime +
                ", joinFrom='" + joinFrom + '\'' +
                ", new_join_from='" + NewJoinFrom + '\'' +
                ", watches=" + watches +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Filled by JSONUtils from the userEntryLabel object; parceled as label then type on both
     * sides.
     */
    public static class UserEntryLabel implements Parcelable {
        public int type;
        public String label;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.label);
            dest.writeInt(this.type);
        }

        public UserEntryLabel() {
        }

        protected UserEntryLabel(Parcel in) {
            this.label = in.readString();
            this.type = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<UserEntryLabel> CREATOR = new Creator<UserEntryLabel>() {
            @Override
            public UserEntryLabel createFromParcel(Parcel source) {
                return new UserEntryLabel(source);
            }

            @Override
            public UserEntryLabel[] newArray(int size) {
                return new UserEntryLabel[size];
            }
        };
    }

    /**
     * Keeps watches as a String, unlike the int count in the outer class.
     */
    public static class TouristUserLabel implements Parcelable {

        public String liveid;
        public String userid;
        public String nickname;
        public String watches;
        public int level;
        public String join_from;
        public String new_join_from;
        public String userLabel;
        public String authorLabel;

        public TouristUserLabel() {
        }

        /**
         * Returns null only for null input. Missing keys become empty strings or 0, and because
         * the catch still returns info, a partly filled label comes back rather than null.
         */
        public static TouristUserLabel parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            TouristUserLabel info = new TouristUserLabel();
            try {
                info.liveid = json.optString("liveid");
                info.userid = json.optString("userid");
                info.nickname = json.optString("nickname");
                info.watches = json.optString("watches");
                info.level = json.optInt("level");
                info.join_from = json.optString("join_from");
                info.new_join_from = json.optString("new_join_from");
                info.userLabel = json.optString("userLabel");
                info.authorLabel = json.optString("authorLabel");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return info;
        }

        /**
         * Writes the nine fields in the order the Parcel constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(this.liveid);
            dest.writeString(this.userid);
            dest.writeString(this.nickname);
            dest.writeString(this.watches);
            dest.writeInt(this.level);
            dest.writeString(this.join_from);
            dest.writeString(this.new_join_from);
            dest.writeString(this.userLabel);
            dest.writeString(this.authorLabel);
        }

        protected TouristUserLabel(Parcel in) {
            this.liveid = in.readString();
            this.userid = in.readString();
            this.nickname = in.readString();
            this.watches = in.readString();
            this.level = in.readInt();
            this.join_from = in.readString();
            this.new_join_from = in.readString();
            this.userLabel = in.readString();
            this.authorLabel = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TouristUserLabel> CREATOR = new Creator<TouristUserLabel>() {
            @Override
            public TouristUserLabel createFromParcel(Parcel source) {
                return new TouristUserLabel(source);
            }

            @Override
            public TouristUserLabel[] newArray(int size) {
                return new TouristUserLabel[size];
            }
        };
    }
}
