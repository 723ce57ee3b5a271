/*
 * Adds a text to an id and url item. The parent fields are written first and text after them, and
 * the Parcel constructor reads them back in the same order through super(in). Its own CREATOR
 * means a parcel rebuilds a TitleCardBean, not the parent type.
 */
package com.bralefen.bean.equipments.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class TitleCardBean extends ActivityItemBean {
    public String text;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
    }

    public TitleCardBean() {
    }

    protected TitleCardBean(Parcel in) {
        super(in);
        this.text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TitleCardBean> CREATOR = new Parcelable.Creator<TitleCardBean>() {
        @Override
        public TitleCardBean createFromParcel(Parcel source) {
            return new TitleCardBean(source);
        }

        @Override
        public TitleCardBean[] newArray(int size) {
            return new TitleCardBean[size];
        }
    };
}
