package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The stream part of a /sync/pull answer.
 * Its version is the sync version of the part; SyncPull dispatches a version newer than or equal to the one it holds.
 */
public class StreamBean implements Parcelable {
    public long version;

    public static final Parcelable.Creator<StreamBean> CREATOR = new Parcelable.Creator<StreamBean>() {
        public StreamBean createFromParcel(Parcel in) {
            return new StreamBean(in);
        }

        public StreamBean[] newArray(int size) {
            return new StreamBean[size];
        }
    };

    public StreamBean() {
    }

    protected StreamBean(Parcel in) {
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
