package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The gift a feed item shows, read from the item's "gift" JSON and carried through a Parcel with
 * the feed.
 */
public class Gift implements Parcelable {

    public Gift() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected Gift(Parcel in) {
    }

    public static final Parcelable.Creator<Gift> CREATOR = new Parcelable.Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel source) {
            return new Gift(source);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };
}
