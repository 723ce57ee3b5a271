/*
 * Carries a worn medal across Android Parcels: writeToParcel writes kind then medal, and the
 * Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A medal a user wears: its kind and the medal name.
 */
public class MedalBean implements Parcelable {
    public String kind;
    public String medal;

    public MedalBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either string may be null; Parcel.writeString accepts null and readString returns it as
        // null.
        dest.writeString(this.kind);
        dest.writeString(this.medal);
    }

    protected MedalBean(Parcel in) {
        this.kind = in.readString();
        this.medal = in.readString();
    }

    public static final Parcelable.Creator<MedalBean> CREATOR = new Parcelable.Creator<MedalBean>() {
        @Override
        public MedalBean createFromParcel(Parcel source) {
            return new MedalBean(source);
        }

        @Override
        public MedalBean[] newArray(int size) {
            return new MedalBean[size];
        }
    };
}
