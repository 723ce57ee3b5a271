/*
 * Carries no fields, so parceling writes and reads nothing. CREATOR still lets entries travel in a
 * Parcel, and each one comes back as a new empty instance.
 */
package com.bralefen.lashou.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the messages list of a /sync/pull answer.
 */
public class LashouSubscriptDefaultBean implements Parcelable {

    public static final Parcelable.Creator<LashouSubscriptDefaultBean> CREATOR = new Parcelable.Creator<LashouSubscriptDefaultBean>() {
        public LashouSubscriptDefaultBean createFromParcel(Parcel in) {
            return new LashouSubscriptDefaultBean(in);
        }

        public LashouSubscriptDefaultBean[] newArray(int size) {
            return new LashouSubscriptDefaultBean[size];
        }
    };

    public LashouSubscriptDefaultBean() {
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing; a new field has to be added to
     * both, in the same order.
     */
    protected LashouSubscriptDefaultBean(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
