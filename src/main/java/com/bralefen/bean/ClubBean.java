/*
 * Carries a user's club membership across Android Parcels: writeToParcel writes the four fields in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fan club (guild) a user belongs to, with the user's level in it.
 */
public class ClubBean implements Parcelable {
    public String club_id;
    public String club_name;
    public int member_level;
    public String anchor_uid;

    public ClubBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must match the reads in the Parcel constructor exactly; a field added in
        // one place but not the other shifts every later read.
        dest.writeString(this.club_id);
        dest.writeString(this.club_name);
        dest.writeInt(this.member_level);
        dest.writeString(this.anchor_uid);
    }

    protected ClubBean(Parcel in) {
        this.club_id = in.readString();
        this.club_name = in.readString();
        this.member_level = in.readInt();
        this.anchor_uid = in.readString();
    }

    public static final Parcelable.Creator<ClubBean> CREATOR = new Parcelable.Creator<ClubBean>() {
        @Override
        public ClubBean createFromParcel(Parcel source) {
            return new ClubBean(source);
        }

        @Override
        public ClubBean[] newArray(int size) {
            return new ClubBean[size];
        }
    };
}
