/*
 * Holds one upgrade record from a server response and turns its raw string fields into usable
 * values: "y" or "Y" flags become booleans, a timestamp in seconds becomes a formatted date, and
 * an md5 is read lazily from the inherited data JSON. Instances travel as a Parcelable, and the
 * superclass writes and reads its own state before these fields.
 */
package com.bralefen.upgrade;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.bralefen.utils.TimeUtils;
import com.lidroid.xutils.BaseBean;
import com.lidroid.xutils.db.annotation.Transient;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeInfo extends BaseBean {
    @SerializedName("versioncode")
    public int versionCode;

    @SerializedName("versionname")
    public String versionName;

    public String message;

    /**
     * True only when popup equals "y" ignoring case; null or any other text gives false.
     */
    public boolean getPopup() {
        if (popup != null) {
            return TextUtils.equals(popup.toLowerCase(), "y");
        }
        return false;
    }

    /**
     * Same rule as getPopup, applied to forced.
     */
    public boolean getForced() {
        if (forced != null) {
            return TextUtils.equals(forced.toLowerCase(), "y");
        }
        return false;
    }

    /**
     * addtime holds seconds, so it is scaled to milliseconds before formatting; for example "120"
     * becomes 120000. A null or non-numeric value throws inside the try and yields an empty
     * string.
     */
    public String getAddTime() {
        try {
            return TimeUtils.formatGmtTime(Long.valueOf(addtime) * 1000, "yyyy-MM-dd");
        } catch (Exception e) {
            return "";
        }
    }

    public String popup;

    public String forced;

    public String url;

    public String title;

    public String addtime;

    public String getMessage() {
        return message;
    }

    /**
     * Cached md5. The annotation keeps it out of database storage, and it is not written to the
     * parcel.
     */
    @Transient
    private String fileMd5;

    /**
     * Parses data only while the cache is empty. optString gives an empty string for a missing
     * key, so that result is parsed again on the next call. A JSON error is printed and leaves the
     * cache unchanged.
     */
    public String getFileMd5() {
        if (TextUtils.isEmpty(fileMd5)) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject obj = new JSONObject(data);
                    fileMd5 = obj.optString("md5");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileMd5;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public UpgradeInfo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in the Parcel constructor exactly. title is
        // written last, after addtime.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.message);
        dest.writeString(this.popup);
        dest.writeString(this.forced);
        dest.writeString(this.url);
        dest.writeString(this.addtime);
        dest.writeString(this.title);
    }

    /**
     * Reads in the same order writeToParcel writes. super(in) must run first so the inherited
     * fields are consumed before these.
     */
    protected UpgradeInfo(Parcel in) {
        super(in);
        this.versionCode = in.readInt();
        this.versionName = in.readString();
        this.message = in.readString();
        this.popup = in.readString();
        this.forced = in.readString();
        this.url = in.readString();
        this.addtime = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<UpgradeInfo> CREATOR = new Parcelable.Creator<UpgradeInfo>() {
        @Override
        public UpgradeInfo createFromParcel(Parcel source) {
            return new UpgradeInfo(source);
        }

        @Override
        public UpgradeInfo[] newArray(int size) {
            return new UpgradeInfo[size];
        }
    };

    /**
     * Reads fileMd5 directly, so it shows null until getFileMd5 has filled it; title is not
     * included.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UpgradeInfo{");
        sb.append("versionCode=").append(versionCode);
        sb.append(", versionName='").append(versionName).append('\'');
        sb.append(", message='").append(message).append('\'');
        sb.append(", popup='").append(popup).append('\'');
        sb.append(", forced='").append(forced).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", fileMd5='").append(fileMd5).append('\'');
        sb.append(", addtime='").append(addtime).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
