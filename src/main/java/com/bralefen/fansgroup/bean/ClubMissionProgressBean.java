package com.bralefen.fansgroup.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The club_task_target part of a host /sync/pull answer. Its version comes as a string;
 * HostSyncPull reads it as a long.
 */
public class ClubMissionProgressBean implements Parcelable {
    public String version;

    public static final Parcelable.Creator<ClubMissionProgressBean> CREATOR = new Parcelable.Creator<ClubMissionProgressBean>() {
        public ClubMissionProgressBean createFromParcel(Parcel in) {
            return new ClubMissionProgressBean(in);
        }

        public ClubMissionProgressBean[] newArray(int size) {
            return new ClubMissionProgressBean[size];
        }
    };

    public ClubMissionProgressBean() {
    }

    protected ClubMissionProgressBean(Parcel in) {
        version = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
    }
}
