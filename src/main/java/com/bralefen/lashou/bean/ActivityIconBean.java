package com.bralefen.lashou.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The activity_icon part of a /sync/pull answer.
 * Its version is the sync version of the part; SyncPull dispatches a version newer than or equal to the one it holds.
 */
public class ActivityIconBean implements Parcelable {
    public long version;

    public static final Parcelable.Creator<ActivityIconBean> CREATOR = new Parcelable.Creator<ActivityIconBean>() {
        public ActivityIconBean createFromParcel(Parcel in) {
            return new ActivityIconBean(in);
        }

        public ActivityIconBean[] newArray(int size) {
            return new ActivityIconBean[size];
        }
    };

    public ActivityIconBean() {
    }

    protected ActivityIconBean(Parcel in) {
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
