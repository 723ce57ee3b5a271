/*
 * Fills its fields from a push's JSON object in parse() and carries them, with the inherited
 * message fields, as a Parcelable. writeToParcel and the Parcel constructor must write and read
 * the same fields in the same order, because a Parcel stream has no field names. CREATOR rebuilds
 * instances from that stream. The kept JSON object travels as its text and is parsed again on
 * read.
 */
package com.bralefen.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * An activity pop-up (types 156, 178, 183): the page it opens (scheme), its validity window and
 * the lowest client version it is for. mPushJson keeps the push's "extends" object so the
 * pop-up can be saved and shown later. It travels in chat messages as a Parcelable.
 */
public class PushActiveDialogBean extends BasePushMessage implements Parcelable {

    public JSONObject mPushJson;
    public String scheme;
    public long creatime;
    public long endtime;
    public String liveid;
    public String client_version;
    public boolean repeatShow;

    @Override
    public void parse(JSONObject json) {
        // A null object leaves every field at its default.
        if (json == null) {
            return;
        }
        mPushJson = json;
        // optString gives "" and optLong gives 0 for a missing key, so parsed string fields are
        // never null.
        scheme = json.optString("scheme");
        creatime = json.optLong("creatime");
        endtime = json.optLong("endtime");
        liveid = json.optString("liveid");
        client_version = json.optString("client_version");
        // An absent key means false.
        repeatShow = json.optBoolean("repeatShow", false);
    }

    public PushActiveDialogBean() {
    }

    protected PushActiveDialogBean(Parcel in) {
        mType = in.readInt();
        mTitle = in.readString();
        mText = in.readString();
        mTime = in.readLong();
        mTraceid = in.readString();
        selfId = in.readString();
        // A null written for a missing object reads back as null; text that fails to parse also
        // becomes null instead of breaking the whole read.
        String json = in.readString();
        try {
            mPushJson = json == null ? null : new JSONObject(json);
        } catch (Exception e) {
            mPushJson = null;
        }
        scheme = in.readString();
        creatime = in.readLong();
        endtime = in.readLong();
        liveid = in.readString();
        client_version = in.readString();
        // The boolean travels as an int, 1 for true and 0 for false, matching writeToParcel.
        repeatShow = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mTitle);
        dest.writeString(mText);
        dest.writeLong(mTime);
        dest.writeString(mTraceid);
        dest.writeString(selfId);
        // Written as JSON text, or null when there is no object; the Parcel constructor turns it
        // back into a JSONObject.
        dest.writeString(mPushJson == null ? null : mPushJson.toString());
        dest.writeString(scheme);
        dest.writeLong(creatime);
        dest.writeLong(endtime);
        dest.writeString(liveid);
        dest.writeString(client_version);
        dest.writeInt(repeatShow ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<PushActiveDialogBean> CREATOR = new Creator<PushActiveDialogBean>() {
        @Override
        public PushActiveDialogBean createFromParcel(Parcel in) {
            return new PushActiveDialogBean(in);
        }

        @Override
        public PushActiveDialogBean[] newArray(int size) {
            return new PushActiveDialogBean[size];
        }
    };
}
