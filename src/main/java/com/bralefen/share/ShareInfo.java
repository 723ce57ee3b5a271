/*
 * Holds everything one share needs and can copy itself through a Parcel. writeToParcel and the
 * Parcel constructor move the fields in one fixed order, with channel travelling as its enum
 * ordinal and -1 for none. channel2Towhere and from2Str turn channel and from into the server's
 * strings. copyShareInfo uses a parcel round trip to build a separate instance.
 */
package com.bralefen.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallavel.lib.asocial.share.ShareManager;

/**
 * What one share carries: the shared item (releateId, from), its link, title, text and image,
 * the names that fill the text templates, the statistics fields, the chosen channel and the
 * server's answer. Parcelable, so it travels to the share screen as an extra.
 */
public class ShareInfo implements Parcelable {

    public static final int FROM_LIVE = 0;
    public static final int FROM_REPLAY = 1;
    public static final int FROM_VIDEO = 2;
    public static final int FROM_PROFILE = 3;
    public static final int FROM_IMAGE = 4;
    public static final int FROM_H5 = 6;
    public static final int FROM_LIVE_BEFORE = 7;
    public static final int FROM_MV = 9;

    public String releateId;
    public String url;
    public String title;
    public String desc;
    public String imageUrl;
    public String author;
    public String origin_author;
    public boolean isMe;
    public String nickName;
    public String origin_nickname;
    /** The item's own title, the {title} of the templates. */
    public String content;
    public String song;
    public int from;
    public String page;
    public String resourceType;
    public String roomId;
    public String ts_id;
    /** A share for a world red packet: the share time is saved on success. */
    public boolean world_ts;
    /** The text the server gave for this share ("" when none). */
    public String serverContent;
    public ShareManager.ShareChannel channel;
    public String wxUname;
    public String wxPath;
    public int wxType;

    public ShareInfo() {
    }

    /**
     * The channel as the server's "towhere" (also the tracking reference); "" without a channel.
     */
    public String channel2Towhere() {
        // For example, WEIXIN_CIRCLE gives "circle"; a channel not listed gives "", the same as no
        // channel.
        if (channel == null) {
            return "";
        }
        switch (channel) {
            case WEIXIN:
                return "weixin";
            case WEIXIN_CIRCLE:
                return "circle";
            case WEIBO:
                return "weibo";
            case QQ:
                return "qq";
            case QZONE:
                return "qzone";
            default:
                return "";
        }
    }

    /**
     * from as the server's share "type".
     */
    public String from2Str() {
        // Several values share a string: FROM_VIDEO (2), 10 and 11 all give "video". An unlisted
        // value such as 5 gives "other".
        switch (from) {
            case FROM_LIVE:
                return "live";
            case FROM_REPLAY:
                return "replay";
            case FROM_VIDEO:
            case 10:
            case 11:
                return "video";
            case FROM_PROFILE:
                return "user";
            case FROM_IMAGE:
                return "image";
            case FROM_H5:
                return "h5";
            case FROM_LIVE_BEFORE:
                return "live_before";
            case FROM_MV:
                return "mv";
            default:
                return "other";
        }
    }

    public static ShareInfo copyShareInfo(ShareInfo info) {
        // A null input gives null without touching a Parcel.
        if (info == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            info.writeToParcel(parcel, 0);
            // Writing leaves the position at the end, so it is reset to 0 before reading back.
            parcel.setDataPosition(0);
            return CREATOR.createFromParcel(parcel);
        } finally {
            // In finally, the parcel returns to its pool even when reading throws.
            parcel.recycle();
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one side
     * must be added at the same place on the other, or every later field reads shifted data.
     */
    protected ShareInfo(Parcel in) {
        releateId = in.readString();
        url = in.readString();
        title = in.readString();
        desc = in.readString();
        imageUrl = in.readString();
        author = in.readString();
        origin_author = in.readString();
        // Booleans travel as one byte: 1 for true, 0 for false.
        isMe = in.readByte() != 0;
        nickName = in.readString();
        origin_nickname = in.readString();
        content = in.readString();
        song = in.readString();
        from = in.readInt();
        page = in.readString();
        resourceType = in.readString();
        roomId = in.readString();
        ts_id = in.readString();
        world_ts = in.readByte() != 0;
        serverContent = in.readString();
        int ch = in.readInt();
        // -1 means no channel. Any other value indexes values(), so it holds only while writer and
        // reader share the same ShareChannel order.
        channel = ch < 0 ? null : ShareManager.ShareChannel.values()[ch];
        wxUname = in.readString();
        wxPath = in.readString();
        wxType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(releateId);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(imageUrl);
        dest.writeString(author);
        dest.writeString(origin_author);
        dest.writeByte((byte) (isMe ? 1 : 0));
        dest.writeString(nickName);
        dest.writeString(origin_nickname);
        dest.writeString(content);
        dest.writeString(song);
        dest.writeInt(from);
        dest.writeString(page);
        dest.writeString(resourceType);
        dest.writeString(roomId);
        dest.writeString(ts_id);
        dest.writeByte((byte) (world_ts ? 1 : 0));
        dest.writeString(serverContent);
        // Writes the ordinal so the reader's values()[ch] finds the same constant, or -1 for no
        // channel.
        dest.writeInt(channel == null ? -1 : channel.ordinal());
        dest.writeString(wxUname);
        dest.writeString(wxPath);
        dest.writeInt(wxType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this CREATOR so that getParcelableExtra and copyShareInfo can rebuild a
     * ShareInfo.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    @Override
    public String toString() {
        // Shows only a few identifying fields, not the whole share.
        return "ShareInfo{releateId=" + releateId + ", from=" + from + ", channel=" + channel + ", url=" + url
                + ", title=" + title + ", page=" + page + "}";
    }
}
