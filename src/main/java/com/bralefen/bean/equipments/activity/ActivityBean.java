/*
 * Groups four decorative items, the mounts, border and medal entries plus a title card, as a
 * Parcelable. All four go through writeParcelable in a fixed order, and the Parcel constructor
 * reads them back in that same order.
 */
package com.bralefen.bean.equipments.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityBean implements Parcelable {
    public ActivityItemBean mounts;
    public ActivityItemBean border;
    public ActivityItemBean medal;
    public TitleCardBean title;

    public ActivityBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is mounts, border, medal, title. Changing it on one side only puts items into
        // the wrong fields on the other.
        dest.writeParcelable(this.mounts, flags);
        dest.writeParcelable(this.border, flags);
        dest.writeParcelable(this.medal, flags);
        dest.writeParcelable(this.title, flags);
    }

    protected ActivityBean(Parcel in) {
        this.mounts = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.border = in.readParcelable(ActivityItemBean.class.getClassLoader());
        this.medal = in.readParcelable(ActivityItemBean.class.getClassLoader());
        // writeParcelable records the runtime class. The title is therefore rebuilt through
        // TitleCardBean's own creator, which keeps its text field.
        this.title = in.readParcelable(TitleCardBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ActivityBean> CREATOR = new Parcelable.Creator<ActivityBean>() {
        @Override
        public ActivityBean createFromParcel(Parcel source) {
            return new ActivityBean(source);
        }

        @Override
        public ActivityBean[] newArray(int size) {
            return new ActivityBean[size];
        }
    };
}
