package com.bralefen.share.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What ShareToHJActivity publishes to the user's own feed. type 0 forwards relateId, 1 publishes
 * content with the picture urls to a topic, 2 publishes to a party (relateId is the party).
 */
public class ShareHJBean implements Parcelable {
    public int type;
    /** The picture shown: a URL or a local path. */
    public String picPath;
    public String content;
    public String relateId;
    /** The uploaded picture urls of a topic publish. */
    public String urls;
    /** Who asked for the share; handed back in the ShareHJEvent. */
    public String event;

    public ShareHJBean() {
    }

    /**
     * The "extend" of a topic publish: the item it came from, {"relateid": ...}; "" without one.
     */
    public String toExtendsStr() {
        if (TextUtils.isEmpty(relateId)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("relateid", relateId);
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    protected ShareHJBean(Parcel in) {
        type = in.readInt();
        picPath = in.readString();
        content = in.readString();
        relateId = in.readString();
        urls = in.readString();
        event = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(picPath);
        dest.writeString(content);
        dest.writeString(relateId);
        dest.writeString(urls);
        dest.writeString(event);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareHJBean> CREATOR = new Creator<ShareHJBean>() {
        @Override
        public ShareHJBean createFromParcel(Parcel in) {
            return new ShareHJBean(in);
        }

        @Override
        public ShareHJBean[] newArray(int size) {
            return new ShareHJBean[size];
        }
    };
}
