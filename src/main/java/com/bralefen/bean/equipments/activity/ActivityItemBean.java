/*
 * A Parcelable id and url pair used for each decorative item. It is also the base of
 * TitleCardBean, which adds its own fields after these two.
 */
package com.bralefen.bean.equipments.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityItemBean implements Parcelable {
    public String id;
    public String url;

    public ActivityItemBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written before url. TitleCardBean's constructor relies on super(in) consuming
        // exactly these two strings before it reads text.
        dest.writeString(this.id);
        dest.writeString(this.url);
    }

    protected ActivityItemBean(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<ActivityItemBean> CREATOR = new Parcelable.Creator<ActivityItemBean>() {
        @Override
        public ActivityItemBean createFromParcel(Parcel source) {
            return new ActivityItemBean(source);
        }

        @Override
        public ActivityItemBean[] newArray(int size) {
            return new ActivityItemBean[size];
        }
    };
}
