/*
 * Holds no fields, so it parcels to nothing: writeToParcel writes no bytes and the Parcel
 * constructor reads none.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The proom part of a /sync/pull answer.
 */
public class ProomBean implements Parcelable {

    public static final Parcelable.Creator<ProomBean> CREATOR = new Parcelable.Creator<ProomBean>() {
        public ProomBean createFromParcel(Parcel in) {
            return new ProomBean(in);
        }

        public ProomBean[] newArray(int size) {
            return new ProomBean[size];
        }
    };

    public ProomBean() {
    }

    protected ProomBean(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Anything added to this write must be read back in the same order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
