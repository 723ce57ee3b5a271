/*
 * Base type for live room messages, holding the fields every message shares. Each subclass fills
 * its type-specific part in parseExtends. The shared fields are written and read through a Parcel:
 * subclasses write them first by calling super.writeToParcel and read them first by calling
 * super(in), then append their own.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import org.json.JSONObject;

public abstract class BaseChat implements Parcelable, Comparable<BaseChat> {
    public int action;//消息动作
    public int type;//消息类型（礼物、加入/退出、普通消息...）
    public long time;//消息时间
    public String roomId;
    public int errno;//消息错误码
    public String errmsg;//消息错误文案
    public int memberCount;//当前房间内成员数量
    public String text;//普通消息/错误消息/系统消息语
    public String sync;//sync串
    public long version;//连接信息版本
    public long _id;
    public long prasetime;
    public long eventtime;

    /**
     * Receives the message action and its JSON; the boolean result tells whether the message
     * parsed into something usable.
     */
    public abstract boolean parseExtends(int action, JSONObject json);

    /**
     * Every pair compares equal, so a stable sort such as Collections.sort keeps messages in their
     * existing order.
     */
    @Override
    public int compareTo(@NonNull BaseChat another) {
      return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.action);
        dest.writeInt(this.type);
        dest.writeLong(this.time);
        dest.writeString(this.roomId);
        dest.writeInt(this.errno);
        dest.writeString(this.errmsg);
        dest.writeInt(this.memberCount);
        dest.writeString(this.text);
        dest.writeString(this.sync);
        dest.writeLong(this.version);
        dest.writeLong(this._id);
        dest.writeLong(this.prasetime);
        dest.writeLong(this.eventtime);
    }

    public BaseChat() {
    }

    /**
     * Reads the thirteen fields in the order writeToParcel wrote them; every subclass relies on
     * this fixed prefix.
     */
    protected BaseChat(Parcel in) {
        this.action = in.readInt();
        this.type = in.readInt();
        this.time = in.readLong();
        this.roomId = in.readString();
        this.errno = in.readInt();
        this.errmsg = in.readString();
        this.memberCount = in.readInt();
        this.text = in.readString();
        this.sync = in.readString();
        this.version = in.readLong();
        this._id = in.readLong();
        this.prasetime = in.readLong();
        this.eventtime = in.readLong();
    }
}
