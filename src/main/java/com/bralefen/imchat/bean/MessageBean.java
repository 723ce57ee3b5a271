/*
 * Parcelable chat-message value object carrying a type code, a delivery status, a server error
 * code, content, two URL slots and the sender's profile fields. The constants name the type codes:
 * basic kinds 0–10, 101, red-packet outcomes 501–503 and group events 901–907. They also name
 * statuses 0–5, failure reasons 201–205 and server error codes. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, and clone copies the same set field
 * by field. A static minimum time, shared by all instances, marks older messages as history.
 */
package com.bralefen.imchat.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MessageBean implements Parcelable {
    /**
     * 未知类型
     */
    public static final int TYPE_UNKNOWN = 0;
    /**
     * 文本
     */
    public static final int TYPE_TEXT = 1;
    /**
     * 语音
     */
    public static final int TYPE_AUDIO = 2;
    /**
     * 图片
     */
    public static final int TYPE_IMAGE = 3;
    /**
     * 视频
     */
    public static final int TYPE_VEDIO = 4;
    /**
     * 专属红包
     */
    public static final int TYPE_REDBAG = 5;
    /**
     * 礼物
     */
    public static final int TYPE_GIFT = 6;
    /**
     * 私密照
     */
    public static final int TYPE_SECRET_PASSWORD = 7;
    /**
     * 大表情
     */
    public static final int TYPE_BIG_EMOJI = 8;
    /**
     * 视频礼物
     */
    public static final int TYPE_VIDEOGIFT = 9;
    /**
     * 碰碰
     */
    public static final int TYPE_PENPENG_PEIDUI = 10;
    /**
     * 碰碰
     */
    public static final int TYPE_PENGPENG = 10;

    /**
     * 防骚扰
     */
    public static final int TYPE_FANGSAORAO = 101;

    //红包消息类型
    /**
     * 专属红包-拆开
     */
    public static final int TYPE_OPEN_REDBAG = 501;
    /**
     * 专属红包-退回
     */
    public static final int TYPE_BACK_REDBAG = 502;
    /**
     * 专属红包-领空
     */
    public static final int TYPE_FINISH_REDBAG = 503;

    /**
     * Group-event codes 901–907 sit in their own range, so they cannot collide with the basic
     * types 0–10 or the red-packet outcomes 501–503. TYPE_PENPENG_PEIDUI and TYPE_PENGPENG both
     * equal 10, so a type check cannot tell them apart, and a switch may list only one of them.
     */
    public static final int TYPE_GROUP_CREATE_GROUP = 901;//创建群
    public static final int TYPE_GROUP_MEMBER_JOIN = 902;//有人入群
    public static final int TYPE_GROUP_KICK_MEMBER = 903;//踢人
    public static final int TYPE_GROUP_DISMISS_GROUP = 904;//解散群
    public static final int TYPE_GROUP_MODIFY_GROUP_NAME = 905;//修改群名称
    public static final int TYPE_GROUP_MEMBER_QUIT = 906;//有人退群
    public static final int TYPE_GROUP_TALK_MSG = 907;//群聊天

    // 消息状态：成功
    public static final int STATUS_SUCCESS = 1;
    // 消息状态：失败
    public static final int STATUS_FAIL = 2;
    // 消息状态：正在发送
    public static final int STATUS_SENDING = 0;
    // 消息状态：回收消息
    public static final int STATUS_RECALL = 3;
    // 消息状态：草稿
    public static final int STATUS_DRAFT = 4;
    // 消息状态：回复过
    public static final int STATUS_REPLIED = 5;

    /*失败状态*/
    /*被对方拉黑*/
    public static final int STATUS_FAIL_BLACKED = 201;
    /*自己把对方拉黑了*/
    public static final int STATUS_FAIL_BLACK = 202;
    /*垃圾消息*/
    public static final int STATUS_FAIL_RUBBISH = 203;
    /*非好友*/
    public static final int STATUS_FAIL_NOT_FRIEND = 204;
    /**
     * Failure reasons 201–205 are kept apart from the base statuses 0–5, so both sets can be
     * stored in the same status field.
     */
    public static final int STATUS_FAIL_NOT_SUPPORT = 205;

    /*错误码，后台给的*/
    /*消息被拉黑*/
    public static final int ERR_BLACKED = 1615;
    /*对方拒绝接收*/
    public static final int ERR_REFUSED = 1628;
    /*敏感词汇*/
    public static final int ERR_SHIELD = 1639;
    /*默认情况*/
    public static final int ERR_DEFAULT = 0;

    /**
     * createFromParcel hands off to the protected Parcel constructor, which keeps the read order
     * in one place.
     */
    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel in) {
            return new MessageBean(in);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };
    private int id;
    private boolean outgoing;
    private String content;
    private long date;
    private String uid;
    /**
     * Defaults to 1 (TYPE_TEXT), so a bean built with the no-argument constructor is treated as
     * text until setType is called.
     */
    private int type = 1;
    private String url1;
    private String url2;
    private int status;
    private boolean read;
    private String owner;
    private String desc;
    private String traceid;
    private String messageid;
    private String other;
    private String seqid;
    private String textjson;
    private String groupid;
    private int errorcode;


    private String username;
    private String avatar;
    private String verifiedtype;

    /**
     * Static and therefore shared by every message. At its default of 0, isHistoryMsg is false for
     * any non-negative date.
     */
    private static long sCurMinGroupMsgTime = 0;

    public boolean isHistoryMsg() {
        // Strictly less than: with the minimum set to 1000, a date of 999 is history and a date of
        // 1000 is not.
        return date < sCurMinGroupMsgTime;
    }

    public static void setCurMinGroupMsgTime(long time) {
        sCurMinGroupMsgTime = time;
    }

    public MessageBean() {
    }

    /**
     * Reads must follow writeToParcel's order exactly, because Parcel data has no field names;
     * moving one line shifts every later field.
     */
    protected MessageBean(Parcel in) {
        id = in.readInt();
        // Booleans travel as one byte, with 1 for true and 0 for false.
        outgoing = in.readByte() != 0;
        content = in.readString();
        date = in.readLong();
        uid = in.readString();
        type = in.readInt();
        url1 = in.readString();
        url2 = in.readString();
        status = in.readInt();
        read = in.readByte() != 0;
        owner = in.readString();
        desc = in.readString();
        traceid = in.readString();
        messageid = in.readString();
        other = in.readString();
        seqid = in.readString();
        textjson = in.readString();
        errorcode = in.readInt();
        username = in.readString();
        avatar = in.readString();
        verifiedtype = in.readString();
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getMessageid() {
        return messageid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl1() {
        // Null and empty both come back as "", so callers need no null check; getContent does the
        // same, while the other getters return null as stored.
        if (TextUtils.isEmpty(url1)) {
            return "";
        }
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        if (TextUtils.isEmpty(url2)) {
            return "";
        }
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public static Creator<MessageBean> getCREATOR() {
        return CREATOR;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        if(TextUtils.isEmpty(content)) {
            return "";
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getTraceid() {
        return traceid;
    }

    public void setTraceid(String traceid) {
        this.traceid = traceid;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public String getSeqid() {
        return seqid;
    }

    public void setTextjson(String textjson) {
        this.textjson = textjson;
    }

    public String getTextjson() {
        // For gifts, red packets, red-packet outcomes and video gifts, the JSON payload is read
        // from url2. For example, with type 6 the value from setTextjson is ignored and url2 is
        // returned.
        switch (type) {
            case TYPE_GIFT:
            case TYPE_REDBAG:
            case TYPE_OPEN_REDBAG:
            case TYPE_BACK_REDBAG:
            case TYPE_FINISH_REDBAG:
            case TYPE_VIDEOGIFT://这些类型的数据存放在url2
                return url2;
        }
        return textjson;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVerifiedtype() {
        return verifiedtype;
    }

    public void setVerifiedtype(String verifiedtype) {
        this.verifiedtype = verifiedtype;
    }

    /**
     * Builds a new instance and assigns each field instead of calling super.clone, so the class
     * needs no Cloneable and nothing throws CloneNotSupportedException. String fields are shared,
     * which is harmless because strings are immutable.
     */
    public MessageBean clone() {
        MessageBean cloned = new MessageBean();
        cloned.id = id;
        cloned.outgoing = outgoing;
        cloned.content = content;
        cloned.date = date;
        cloned.uid = uid;
        cloned.type = type;
        cloned.url1 = url1;
        cloned.url2 = url2;
        cloned.status = status;
        cloned.read = read;
        cloned.owner = owner;
        cloned.desc = desc;
        cloned.traceid = traceid;
        cloned.messageid = messageid;
        cloned.other = other;
        cloned.seqid = seqid;
        cloned.textjson = textjson;
        cloned.errorcode = errorcode;
        cloned.username = username;
        cloned.avatar = avatar;
        cloned.verifiedtype = verifiedtype;

        return cloned;
    }

    @Override
    public String toString() {
        // Prints content and every other field in full, including the nulls.
        return "MessageBean{" +
                "id=" + id +
                ", outgoing=" + outgoing +
                ", content='" + content + '\'' +
                ", date=" + date +
                ", uid='" + uid + '\'' +
                ", type=" + type +
                ", url1='" + url1 + '\'' +
                ", url2='" + url2 + '\'' +
                ", status=" + status +
                ", read=" + read +
                ", owner='" + owner + '\'' +
                ", desc='" + desc + '\'' +
                ", traceid='" + traceid + '\'' +
                ", messageid='" + messageid + '\'' +
                ", other='" + other + '\'' +
                ", seqid='" + seqid + '\'' +
                ", textjson='" + textjson + '\'' +
                ", errorcode=" + errorcode +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", verifiedtype='" + verifiedtype + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order mirrors the Parcel constructor; a field added here must be read back at the
        // same position there.
        dest.writeInt(id);
        dest.writeByte((byte) (outgoing ? 1 : 0));
        dest.writeString(content);
        dest.writeLong(date);
        dest.writeString(uid);
        dest.writeInt(type);
        dest.writeString(url1);
        dest.writeString(url2);
        dest.writeInt(status);
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeString(owner);
        dest.writeString(desc);
        dest.writeString(traceid);
        dest.writeString(messageid);
        dest.writeString(other);
        dest.writeString(seqid);
        dest.writeString(textjson);
        dest.writeInt(errorcode);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeString(verifiedtype);
    }
}
