package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The lottery_v2 part of a /sync/pull answer.
 * Its version is the sync version of the part; SyncPull dispatches a version newer than or equal to the one it holds.
 */
public class LotterySyncBean implements Parcelable {
    public long version;

    public static final Parcelable.Creator<LotterySyncBean> CREATOR = new Parcelable.Creator<LotterySyncBean>() {
        public LotterySyncBean createFromParcel(Parcel in) {
            return new LotterySyncBean(in);
        }

        public LotterySyncBean[] newArray(int size) {
            return new LotterySyncBean[size];
        }
    };

    public LotterySyncBean() {
    }

    protected LotterySyncBean(Parcel in) {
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
