/*
 * Carries one integer, waittime, on top of whatever BaseBean holds, and lets it cross a Parcel.
 * writeToParcel appends it after the superclass data, and the Parcel constructor reads it back in
 * that same order.
 */
package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

public class CommentBean extends BaseBean{
    /**
     * Starts at -1 for beans built with the no-arg constructor. The Parcel constructor replaces it
     * with whatever value was written.
     */
    public int waittime = -1;



    public static final Parcelable.Creator<CommentBean> CREATOR = new Parcelable.Creator<CommentBean>() {
        public CommentBean createFromParcel(Parcel param1Parcel) {
            return unpackCommentBean(param1Parcel);
        }

        public CommentBean[] newArray(int param1Int) {
            return allocCommentBeanArray(param1Int);
        }

        public CommentBean unpackCommentBean(Parcel param1Parcel) {
            return new CommentBean(param1Parcel);
        }

        public CommentBean[] allocCommentBeanArray(int param1Int) {
            return new CommentBean[param1Int];
        }
    };

    public CommentBean() {}

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel paramParcel, int paramInt) {
        super.writeToParcel(paramParcel, paramInt);
        paramParcel.writeInt(this.waittime);
    }

    protected CommentBean(Parcel paramParcel) {
        super(paramParcel);
        this.waittime = paramParcel.readInt();
    }

}
