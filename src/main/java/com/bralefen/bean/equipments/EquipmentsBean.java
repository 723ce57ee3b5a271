/*
 * Wraps a single ActivityBean so that a user's whole equipment set can cross component boundaries.
 * writeParcelable writes the nested beans in turn, and the Parcel constructor rebuilds them
 * through the nested creators.
 */
package com.bralefen.bean.equipments;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.equipments.activity.ActivityBean;

public class EquipmentsBean implements Parcelable {
    public ActivityBean activity;

    public EquipmentsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null activity is written as a null marker and read back as null.
        dest.writeParcelable(this.activity, flags);
    }

    protected EquipmentsBean(Parcel in) {
        this.activity = in.readParcelable(ActivityBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<EquipmentsBean> CREATOR = new Parcelable.Creator<EquipmentsBean>() {
        @Override
        public EquipmentsBean createFromParcel(Parcel source) {
            return new EquipmentsBean(source);
        }

        @Override
        public EquipmentsBean[] newArray(int size) {
            return new EquipmentsBean[size];
        }
    };
}
