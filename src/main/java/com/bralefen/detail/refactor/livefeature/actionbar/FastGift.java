/*
 * Carries one long version value and lets Android pass it between components as a Parcel.
 */
package com.bralefen.detail.refactor.livefeature.actionbar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The external_gift part of a host /sync/pull answer.
 */
public class FastGift implements Parcelable {
    public long version;

    public static final Parcelable.Creator<FastGift> CREATOR = new Parcelable.Creator<FastGift>() {
        public FastGift createFromParcel(Parcel in) {
            return new FastGift(in);
        }

        public FastGift[] newArray(int size) {
            return new FastGift[size];
        }
    };

    public FastGift() {
    }

    protected FastGift(Parcel in) {
        // Reads exactly what writeToParcel writes, in the same order. A new field has to be added
        // to both methods at the same position.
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
