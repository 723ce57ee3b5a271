package com.lidroid.xutils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app's answer envelope, the base of every bean ModelRequest parses: errno (0 on success),
 * errmsg, the raw "data" text, the server time, consume (the server's time spent) and md5.
 * Subclasses add the fields of "data". Parcels write the envelope first, in field order.
 */
public class BaseBean implements Parcelable {

    public int errno;
    public String errmsg;
    public String data;
    public long time;
    public int consume;
    public String md5;

    public BaseBean() {
    }

    protected BaseBean(Parcel in) {
        errno = in.readInt();
        errmsg = in.readString();
        data = in.readString();
        time = in.readLong();
        consume = in.readInt();
        md5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeString(errmsg);
        dest.writeString(data);
        dest.writeLong(time);
        dest.writeInt(consume);
        dest.writeString(md5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseBean> CREATOR = new Creator<BaseBean>() {
        @Override
        public BaseBean createFromParcel(Parcel in) {
            return new BaseBean(in);
        }

        @Override
        public BaseBean[] newArray(int size) {
            return new BaseBean[size];
        }
    };

    @Override
    public String toString() {
        return "BaseBean{errno=" + errno + ", errmsg=" + errmsg + ", time=" + time + ", data=" + data + "}";
    }
}
