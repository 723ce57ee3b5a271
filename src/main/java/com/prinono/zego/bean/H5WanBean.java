package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The h5_wan part of a /sync/pull answer (the room's H5 game state).
 * Its version is the sync version of the part; SyncPull dispatches a version newer than or equal to the one it holds.
 */
public class H5WanBean implements Parcelable {
    public long version;

    public static final Parcelable.Creator<H5WanBean> CREATOR = new Parcelable.Creator<H5WanBean>() {
        public H5WanBean createFromParcel(Parcel in) {
            return new H5WanBean(in);
        }

        public H5WanBean[] newArray(int size) {
            return new H5WanBean[size];
        }
    };

    public H5WanBean() {
    }

    protected H5WanBean(Parcel in) {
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

    public long getVersion() {
        return version;
    }
}
