package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.push.bean.BasePushMessage;

/**
 * The link_pk part of a /sync/pull answer. mTime is the answer's server time, copied in by SyncPull
 * before listeners read it.
 */
public class LinkPkGetPkInfoBean extends BasePushMessage implements Parcelable {
    public long version;

    public static final Parcelable.Creator<LinkPkGetPkInfoBean> CREATOR = new Parcelable.Creator<LinkPkGetPkInfoBean>() {
        public LinkPkGetPkInfoBean createFromParcel(Parcel in) {
            return new LinkPkGetPkInfoBean(in);
        }

        public LinkPkGetPkInfoBean[] newArray(int size) {
            return new LinkPkGetPkInfoBean[size];
        }
    };

    public LinkPkGetPkInfoBean() {
    }

    protected LinkPkGetPkInfoBean(Parcel in) {
        version = in.readLong();
        mTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(version);
        dest.writeLong(mTime);
    }
}
