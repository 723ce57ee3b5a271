/*
 * Carries three string fields between Android components as a Parcelable. writeToParcel writes
 * name, num, then id, and the Parcel constructor reads them back in that same order, so the two
 * must change together; CREATOR lets Android rebuild single objects and arrays.
 */
package com.bralefen.p2pvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Tag implements Parcelable {

    public String id;
    public String name;
    public String num;

    public Tag() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.num);
        dest.writeString(this.id);
    }

    protected Tag(Parcel in) {
        this.name = in.readString();
        this.num = in.readString();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel source) {
            return new Tag(source);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
