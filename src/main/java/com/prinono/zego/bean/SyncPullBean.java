package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

/**
 * The data of a room /sync/pull answer: the poll period the server asks for (callfreq, in
 * seconds), the key the answer belongs to and the parts that changed (msg). The server time is
 * the base class's time. The parcel layout is the base class fields, then callfreq, msg and key.
 */
public class SyncPullBean extends BaseBean {
    public int callfreq;
    public MsgBean msg;
    public String key;

    public static final Parcelable.Creator<SyncPullBean> CREATOR = new Parcelable.Creator<SyncPullBean>() {
        public SyncPullBean createFromParcel(Parcel in) {
            return new SyncPullBean(in);
        }

        public SyncPullBean[] newArray(int size) {
            return new SyncPullBean[size];
        }
    };

    public SyncPullBean() {
    }

    protected SyncPullBean(Parcel in) {
        super(in);
        this.callfreq = in.readInt();
        this.msg = (MsgBean) in.readParcelable(MsgBean.class.getClassLoader());
        this.key = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.callfreq);
        dest.writeParcelable(this.msg, flags);
        dest.writeString(this.key);
    }
}
