package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The ladder PK badge of a user, read from ladderPK.userBadge of an H5 PK update and carried
 * through a Parcel with its chat message.
 */
public class PKCompetitionLevel implements Parcelable {

    public PKCompetitionLevel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected PKCompetitionLevel(Parcel in) {
    }

    public static final Parcelable.Creator<PKCompetitionLevel> CREATOR = new Parcelable.Creator<PKCompetitionLevel>() {
        @Override
        public PKCompetitionLevel createFromParcel(Parcel source) {
            return new PKCompetitionLevel(source);
        }

        @Override
        public PKCompetitionLevel[] newArray(int size) {
            return new PKCompetitionLevel[size];
        }
    };
}
