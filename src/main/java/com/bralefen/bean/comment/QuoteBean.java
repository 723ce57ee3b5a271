/*
 * Carries a quoted message between components as a Parcelable: its id, a deleted flag, its text
 * and its author. The Parcel constructor reads the four fields in the order writeToParcel writes
 * them.
 */
package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.AuchorBean;

/**
 * 引用消息
 */
public class QuoteBean implements Parcelable {
    public String qid;
    public boolean deleted;
    public String content;
    public AuchorBean user;

    public QuoteBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.qid);
        // The boolean is sent as one byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.content);
        // The author is always written with flags 0, whatever flags the caller passed in.
        dest.writeParcelable(this.user, 0);
    }

    protected QuoteBean(Parcel in) {
        this.qid = in.readString();
        this.deleted = in.readByte() != 0;
        this.content = in.readString();
        // A null author round-trips as null. Otherwise the AuchorBean loader lets the parcel build
        // it again.
        this.user = in.readParcelable(AuchorBean.class.getClassLoader());
    }

    public static final Creator<QuoteBean> CREATOR = new Creator<QuoteBean>() {
        @Override
        public QuoteBean createFromParcel(Parcel source) {
            return new QuoteBean(source);
        }

        @Override
        public QuoteBean[] newArray(int size) {
            return new QuoteBean[size];
        }
    };
}
