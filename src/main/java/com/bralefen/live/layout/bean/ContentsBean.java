package com.bralefen.live.layout.bean;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;

/**
 * One seat of a party room's mic layout: who is linked there (uid, link id, role) and how
 * (type: 2 video, 3 audio, 4 radio with video, 5 radio audio only), plus the seat's place and
 * looks.
 */
public class ContentsBean {
    public static final String ROLE_HOST = "host";

    public String uid;
    public String linkid;
    public String role;
    public int type;
    public int flags;
    public boolean show_video;
    public String seat;
    public String position;
    public String avatar_circlr_color;
    public AvatarFrame avatar_frame;
    public Content content;

    /** What the seat shows: the linked user and whether the user's counts are hidden. */
    public static class Content {
        public AuchorBean author;
        public boolean is_hidden_count;

        public AuchorBean getAuthor() {
            return author;
        }

        public boolean isIs_hidden_count() {
            return is_hidden_count;
        }
    }

    /** True when a user is linked at this seat. */
    public boolean hasLinkUser() {
        return !TextUtils.isEmpty(uid);
    }

    public boolean isHostRole() {
        return ROLE_HOST.equals(role);
    }

    public String getLinkId() {
        return linkid;
    }

    public String getUserId() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public int getFlags() {
        return flags;
    }

    public Content getContent() {
        return content;
    }

    public boolean isShowVideo() {
        return show_video;
    }

    public String getSeat() {
        return seat;
    }

    public String getPosition() {
        return position;
    }

    public String getAvatar_circlr_color() {
        return avatar_circlr_color;
    }

    public AvatarFrame getAvatarFrame() {
        return avatar_frame;
    }
}
