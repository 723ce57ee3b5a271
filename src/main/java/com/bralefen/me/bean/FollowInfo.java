/*
 * Holds one page of followed users, with a notice count, paging offset and flags, built from
 * server JSON by fromJSON or through FollowInfoParser. The same fields are written to and read
 * from a Parcel in a fixed order so the object can be passed between components. mServerData is
 * filled only through storeData.
 */
package com.bralefen.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.IParser;
import com.bralefen.bean.feed.IStoreData;
import com.bralefen.bean.feed.ServerData;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowInfo extends BaseBean implements IStoreData {

    /**
     * Not written to the Parcel, so it is null again after a parcel round trip.
     */
    public ServerData mServerData;

    /**
     * fromJSON leaves this null, not empty, when "users" is missing or empty.
     */
    public List<AuchorBean> users;

    public String notice_num;

    /**
     * Paging offset as sent by the server; 0 when the key is absent.
     */
    public int offset;

    public boolean more;

    public boolean is_remind_forbidden;

    public FollowInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: base fields, users, notice_num,
        // offset, more, is_remind_forbidden.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.users);
        dest.writeString(this.notice_num);
        dest.writeInt(this.offset);
        // Booleans are stored as bytes 1 or 0, and any non-zero byte is read back as true.
        dest.writeByte(this.more ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_remind_forbidden ? (byte) 1 : (byte) 0);
    }

    protected FollowInfo(Parcel in) {
        super(in);
        this.users = in.createTypedArrayList(AuchorBean.CREATOR);
        this.notice_num = in.readString();
        this.offset = in.readInt();
        this.more = in.readByte() != 0;
        this.is_remind_forbidden = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FollowInfo> CREATOR = new Parcelable.Creator<FollowInfo>() {
        @Override
        public FollowInfo createFromParcel(Parcel source) {
            return new FollowInfo(source);
        }

        @Override
        public FollowInfo[] newArray(int size) {
            return new FollowInfo[size];
        }
    };

    @Override
    public void storeData(ServerData serverData) {
        mServerData = serverData;
    }

    public static class FollowInfoParser implements IParser<FollowInfo> {
        @Override
        public FollowInfo parse(JSONObject json) {
            return FollowInfo.fromJSON(json);
        }
    }

    public static FollowInfo fromJSON(JSONObject j) {
        if (j == null) {
            return null;
        }
        FollowInfo info = new FollowInfo();
        // Missing keys fall back to the org.json opt defaults: "" for strings, 0 for ints and
        // false for booleans.
        info.notice_num = j.optString("notice_num");
        info.offset = j.optInt("offset");
        info.more = j.optBoolean("more");
        info.is_remind_forbidden = j.optBoolean("is_remind_forbidden");
        JSONArray users = j.optJSONArray("users");
        if (users != null && users.length() > 0) {
            List<AuchorBean> u = new ArrayList<AuchorBean>();
            int len = users.length();
            for (int i = 0; i < len; i++) {
                // Each entry is read back as a string and mapped by JSONUtils. Entries that give
                // null are skipped, so the list can be shorter than the JSON array.
                AuchorBean item = JSONUtils.fromJson(AuchorBean.class, users.optString(i));
                if (item != null) {
                    u.add(item);
                }
            }
            info.users = u;
        }
        return info;
    }
}
