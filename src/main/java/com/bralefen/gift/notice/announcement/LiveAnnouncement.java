package com.bralefen.gift.notice.announcement;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A room notice (room_notice of a /sync/pull answer, or a chat message parsed by ChatJsonUtils).
 * version orders the notices: a newer one has a larger version.
 */
public class LiveAnnouncement implements Parcelable {
    public String liveid;
    public String authorid;
    public int type;
    public String notice;
    public long version;

    public static final Parcelable.Creator<LiveAnnouncement> CREATOR = new Parcelable.Creator<LiveAnnouncement>() {
        public LiveAnnouncement createFromParcel(Parcel in) {
            return new LiveAnnouncement(in);
        }

        public LiveAnnouncement[] newArray(int size) {
            return new LiveAnnouncement[size];
        }
    };

    public LiveAnnouncement() {
    }

    protected LiveAnnouncement(Parcel in) {
        liveid = in.readString();
        authorid = in.readString();
        type = in.readInt();
        notice = in.readString();
        version = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(liveid);
        dest.writeString(authorid);
        dest.writeInt(type);
        dest.writeString(notice);
        dest.writeLong(version);
    }
}
