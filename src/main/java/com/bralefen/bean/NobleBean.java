/*
 * Carries a noble rank across Android Parcels; writeToParcel and the Parcel constructor, reached
 * through CREATOR, must handle the three fields in the same order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's noble rank, and whether the user is hidden as a mystery noble.
 */
public class NobleBean implements Parcelable {
    public String id;
    public String mystery_id;
    public boolean mystery_online;

    public NobleBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.mystery_id);
        // The flag goes out as a single byte, 1 for true and 0 for false; the constructor maps any
        // non-zero byte back to true.
        dest.writeByte(this.mystery_online ? (byte) 1 : (byte) 0);
    }

    protected NobleBean(Parcel in) {
        this.id = in.readString();
        this.mystery_id = in.readString();
        this.mystery_online = in.readByte() != 0;
    }

    public static final Parcelable.Creator<NobleBean> CREATOR = new Parcelable.Creator<NobleBean>() {
        @Override
        public NobleBean createFromParcel(Parcel source) {
            return new NobleBean(source);
        }

        @Override
        public NobleBean[] newArray(int size) {
            return new NobleBean[size];
        }
    };
}
