package com.bralefen.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An invitation to a one-to-one video call (type 184): who invites (inviter uid, nickname,
 * avatar), the call's id and price, and how long it stays open (timeout seconds from recv_time,
 * when it was received). It travels to the incoming-call screen as an intent extra.
 */
public class P2PVideoInviteBean extends BasePushMessage implements Parcelable {

    /** Seconds an invite stays open when the push names no timeout. */
    public static final int DEFAULT_TIMEOUT = 30;

    public String inviteId;
    public String inviterUid;
    public String nickname;
    public String avatar;
    public long price;
    public int timeout = DEFAULT_TIMEOUT;
    /** Local time (ms) the invite was received. */
    public long recv_time;

    public P2PVideoInviteBean() {
    }

    @Override
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        inviteId = json.optString("inviteid");
        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            inviterUid = user.optString("uid");
            nickname = user.optString("nickname");
            avatar = user.optString("avatar");
        } else {
            inviterUid = json.optString("uid");
        }
        price = json.optLong("price");
        timeout = json.optInt("timeout", DEFAULT_TIMEOUT);
        if (inviterUid != null && !inviterUid.isEmpty()) {
            sendUserId = inviterUid;
        }
    }

    /**
     * True while the invite can still be answered: received less than timeout seconds ago.
     */
    public static boolean isAliveTime(P2PVideoInviteBean bean) {
        if (bean == null || bean.recv_time <= 0) {
            return false;
        }
        long age = System.currentTimeMillis() - bean.recv_time;
        return age >= 0 && age < bean.timeout * 1000L;
    }

    protected P2PVideoInviteBean(Parcel in) {
        mType = in.readInt();
        mTitle = in.readString();
        mText = in.readString();
        mTime = in.readLong();
        mTraceid = in.readString();
        mnID = in.readInt();
        sendUserId = in.readString();
        selfId = in.readString();
        inviteId = in.readString();
        inviterUid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        price = in.readLong();
        timeout = in.readInt();
        recv_time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mTitle);
        dest.writeString(mText);
        dest.writeLong(mTime);
        dest.writeString(mTraceid);
        dest.writeInt(mnID);
        dest.writeString(sendUserId);
        dest.writeString(selfId);
        dest.writeString(inviteId);
        dest.writeString(inviterUid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeLong(price);
        dest.writeInt(timeout);
        dest.writeLong(recv_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return nickname == null || nickname.isEmpty() ? String.valueOf(inviterUid) : nickname;
    }

    public static final Creator<P2PVideoInviteBean> CREATOR = new Creator<P2PVideoInviteBean>() {
        @Override
        public P2PVideoInviteBean createFromParcel(Parcel in) {
            return new P2PVideoInviteBean(in);
        }

        @Override
        public P2PVideoInviteBean[] newArray(int size) {
            return new P2PVideoInviteBean[size];
        }
    };
}
