/*
 * Pairs a platform number with its version string and carries them across a Parcel. Both are
 * written and read in the same order, platform then version. CREATOR rebuilds through the
 * protected constructor.
 */
package com.bralefen.detail.gift.model.version;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's current list version of one platform (gift list type).
 */
public class GiftVersionList implements Parcelable {
    public int platform;
    public String version;

    public GiftVersionList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(platform);
        // writeString and readString carry a null version through unchanged.
        dest.writeString(version);
    }

    protected GiftVersionList(Parcel in) {
        platform = in.readInt();
        version = in.readString();
    }

    public static final Creator<GiftVersionList> CREATOR = new Creator<GiftVersionList>() {
        @Override
        public GiftVersionList createFromParcel(Parcel source) {
            return new GiftVersionList(source);
        }

        @Override
        public GiftVersionList[] newArray(int size) {
            return new GiftVersionList[size];
        }
    };
}
