/*
 * Carries a charm level-up push: parse reads the level, texts, stage icon and privilege list from
 * the push JSON, and the bean moves between components as a Parcel. The parcel holds the
 * BasePushMessage header fields followed by this type's own, in one fixed order that the Parcel
 * constructor and writeToParcel must share. _id, batchid and mPushJson are not written, so a bean
 * read back from a Parcel has mPushJson null.
 */
package com.bralefen.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's charm level went up (type 213).
 */
public class PushAnchorLevelUpBean extends BasePushMessage implements Parcelable {

    public boolean charm_linked;
    public int charmlevel;
    /** What the level-up dialog shows. */
    public String level_text;
    public String level;
    public String privilege_text;
    public String stages_icon;
    public List<Privilege> privilege;
    /** The push as received, kept to show the dialog later. */
    public transient JSONObject mPushJson;

    @Override
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        parseField(json);
    }

    /**
     * Assumes json is non-null, which parse checks; absent keys give false, 0 or the empty string.
     */
    public void parseField(JSONObject json) {
        mPushJson = json;
        charm_linked = json.optBoolean("charm_linked");
        charmlevel = json.optInt("charmlevel");
        level_text = json.optString("level_text");
        level = json.optString("level");
        privilege_text = json.optString("privilege_text");
        stages_icon = json.optString("stages_icon");
        JSONArray array = json.optJSONArray("privilege");
        // Without a "privilege" array the list keeps its earlier value, null on a new bean; items
        // that are not objects are skipped, so an array of one object and one number yields one
        // Privilege.
        if (array != null) {
            privilege = new ArrayList<Privilege>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    privilege.add(Privilege.fromJson(item));
                }
            }
        }
    }

    public PushAnchorLevelUpBean() {
    }

    protected PushAnchorLevelUpBean(Parcel in) {
        mType = in.readInt();
        mTitle = in.readString();
        mText = in.readString();
        mTime = in.readLong();
        mTraceid = in.readString();
        mnID = in.readInt();
        sendUserId = in.readString();
        selfId = in.readString();
        // The boolean travels as a byte, 1 for true, matching writeByte in writeToParcel.
        charm_linked = in.readByte() != 0;
        charmlevel = in.readInt();
        level_text = in.readString();
        level = in.readString();
        privilege_text = in.readString();
        stages_icon = in.readString();
        // Reads the typed list written last; a null list written by writeTypedList comes back as
        // null.
        privilege = in.createTypedArrayList(Privilege.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mTitle);
        dest.writeString(mText);
        dest.writeLong(mTime);
        dest.writeString(mTraceid);
        dest.writeInt(mnID);
        dest.writeString(sendUserId);
        dest.writeString(selfId);
        dest.writeByte((byte) (charm_linked ? 1 : 0));
        dest.writeInt(charmlevel);
        dest.writeString(level_text);
        dest.writeString(level);
        dest.writeString(privilege_text);
        dest.writeString(stages_icon);
        dest.writeTypedList(privilege);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushAnchorLevelUpBean> CREATOR = new Creator<PushAnchorLevelUpBean>() {
        @Override
        public PushAnchorLevelUpBean createFromParcel(Parcel in) {
            return new PushAnchorLevelUpBean(in);
        }

        @Override
        public PushAnchorLevelUpBean[] newArray(int size) {
            return new PushAnchorLevelUpBean[size];
        }
    };
}
