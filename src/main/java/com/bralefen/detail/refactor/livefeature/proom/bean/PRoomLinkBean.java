package com.bralefen.detail.refactor.livefeature.proom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.push.bean.BasePushMessage;

/**
 * The mic links of a public room: pushed with types 163-168, 170 and 172, and carried as link_mic
 * in a /sync/pull answer.
 */
public class PRoomLinkBean extends BasePushMessage implements Parcelable {

    public static final Parcelable.Creator<PRoomLinkBean> CREATOR = new Parcelable.Creator<PRoomLinkBean>() {
        public PRoomLinkBean createFromParcel(Parcel in) {
            return new PRoomLinkBean(in);
        }

        public PRoomLinkBean[] newArray(int size) {
            return new PRoomLinkBean[size];
        }
    };

    /** The links' version in a /sync/pull answer; a higher one replaces what the room holds. */
    public long version;

    public PRoomLinkBean() {
    }

    protected PRoomLinkBean(Parcel in) {
        mType = in.readInt();
        mTime = in.readLong();
        mTraceid = in.readString();
        version = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeLong(mTime);
        dest.writeString(mTraceid);
        dest.writeLong(version);
    }
}
