package com.bralefen.bean.link;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The link part of a /sync/pull answer (the room's co-host state).
 * Its version is the sync version of the part; SyncPull dispatches a version newer than or equal to the one it holds.
 */
public class LinkInfoBean implements Parcelable {
    public long version;

    public static final Parcelable.Creator<LinkInfoBean> CREATOR = new Parcelable.Creator<LinkInfoBean>() {
        public LinkInfoBean createFromParcel(Parcel in) {
            return new LinkInfoBean(in);
        }

        public LinkInfoBean[] newArray(int size) {
            return new LinkInfoBean[size];
        }
    };

    public LinkInfoBean() {
    }

    protected LinkInfoBean(Parcel in) {
        version = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(version);
    }
}
