package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user's own profile, as the login and my-info answers give it: the public profile
 * plus the session token and the account's own flags.
 */
public class AuchorMeBean extends AuchorBean {

    public String token;
    /**
     * The account has a bound mobile number.
     */
    public boolean hasmb;
    /**
     * The account should still be bound to a phone (asked after a third-party sign-in).
     */
    public boolean needbind;
    /**
     * The account was created by this sign-in.
     */
    public boolean isnew;
    /**
     * The sign-in task's reward, when the answer carries one.
     */
    public SunTask sun_task;

    public static class SunTask {
        public int sun;
    }

    public AuchorMeBean() {
    }

    protected AuchorMeBean(Parcel in) {
        super(in);
        token = in.readString();
        hasmb = in.readByte() != 0;
        needbind = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(token);
        dest.writeByte(hasmb ? (byte) 1 : (byte) 0);
        dest.writeByte(needbind ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<AuchorMeBean> CREATOR = new Parcelable.Creator<AuchorMeBean>() {
        @Override
        public AuchorMeBean createFromParcel(Parcel source) {
            return new AuchorMeBean(source);
        }

        @Override
        public AuchorMeBean[] newArray(int size) {
            return new AuchorMeBean[size];
        }
    };
}
