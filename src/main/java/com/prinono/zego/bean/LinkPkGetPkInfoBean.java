/*
 * Carries one PK's state from a sync answer: scalar fields and two nested beans, set through
 * setters or rebuilt from a Parcel. writeToParcel and the Parcel constructor must move the same
 * fields in the same order, with the nested ContextBean and PkInfoOutBean going through Java
 * serialization. isRoomInfo and getSupportPkinfoBean search the per-side list of the context, the
 * latter matching support_player against each side's uid.
 */
package com.prinono.zego.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The link_pk part of a /sync/pull answer. mTime is the answer's server time, copied in by SyncPull
 * before listeners read it.
 */
public class LinkPkGetPkInfoBean extends BasePushMessage implements Parcelable {
    /**
     * Public and set by no method here; it is the first value in the parcel.
     */
    public long version;
    private String pkid;
    private String liveid;
    private String sponsor;
    private String time_limit;
    /**
     * Kept as text; isOfficial turns it into a flag.
     */
    private String is_official;
    private String begin_time;
    private String end_time;
    private int status;
    private int new_status;
    private int winner;
    /**
     * Public, and parcelled as a long, unlike the string times above.
     */
    public long punish_end_time;
    private ContextBean context;
    /**
     * The PK's id and state as a PkInfoOutBean, kept apart from the per-side list in context.
     */
    private ContextBean.PkInfoOutBean pkinfo;
    /** The uid of the PK side a gift supports (set from a gift message). */
    private String support_player;

    /**
     * The PK's context: one PkinfoBean per side, and the topic and terms.
     */
    public static class ContextBean implements Serializable {
        /**
         * One entry per side; the outer class reads this list directly, and its searches skip null
         * entries.
         */
        private List<PkinfoBean> pkinfo;
        private String topic;
        private int fastStart;
        /**
         * punish and award_percent are public and travel with the rest of the bean when it is
         * serialized.
         */
        public String punish;
        public int award_percent;

        public List<PkinfoBean> getPkinfo() {
            return pkinfo;
        }

        public void setPkinfo(List<PkinfoBean> pkinfo) {
            this.pkinfo = pkinfo;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setFastStart(int fastStart) {
            this.fastStart = fastStart;
        }

        /**
         * The "pkinfo" object of a PK message: the PK's id and state.
         */
        public static class PkInfoOutBean implements Serializable {
            public String pkid;
            public String liveid;
            public int status;

            /**
             * Missing keys leave "" for the strings and 0 for status.
             */
            public void parse(JSONObject json) {
                pkid = json.optString("pkid");
                liveid = json.optString("liveid");
                status = json.optInt("status");
            }
        }

        /**
         * One side of the PK: its anchor, live, link, position (no, from 1) and score.
         */
        public static class PkinfoBean implements Serializable {
            private String uid;
            private String liveid;
            private String linkid;
            private int no;
            private int score;
            private List<SupportersBean> supporters;

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setLiveid(String liveid) {
                this.liveid = liveid;
            }

            public void setLinkid(String linkid) {
                this.linkid = linkid;
            }

            public int getNo() {
                return no;
            }

            public void setNo(int no) {
                this.no = no;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public void setSupporters(List<SupportersBean> supporters) {
                this.supporters = supporters;
            }

            /** True when this side belongs to the user uid. */
            public boolean isSupportPlayer(String uid) {
                // An empty or null uid never matches, so a side whose own uid is null can't match
                // a null argument.
                return !TextUtils.isEmpty(uid) && TextUtils.equals(this.uid, uid);
            }

            /** This side's anchor as cached for its live, or null when none is cached. */
            public com.bralefen.bean.AuchorBean getAuchorBean() {
                // Looked up by this side's live id, not by its uid.
                return com.bralefen.bean.chat.ChatJsonUtils.getCachedAuchorBean(liveid);
            }

            public static class SupportersBean implements Serializable {
                private String uid;
                private String avatar;

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }
            }
        }
    }

    /**
     * Rebuilds a bean from a Parcel through the protected constructor.
     */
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

    /**
     * Reads in the exact order writeToParcel writes: version, mTime, seven strings, three ints,
     * punish_end_time, support_player, then the two serialized beans. A change to one side needs
     * the same change to the other.
     */
    protected LinkPkGetPkInfoBean(Parcel in) {
        version = in.readLong();
        // mTime is inherited from the push message base, yet parcelled here with the rest.
        mTime = in.readLong();
        pkid = in.readString();
        liveid = in.readString();
        sponsor = in.readString();
        time_limit = in.readString();
        is_official = in.readString();
        begin_time = in.readString();
        end_time = in.readString();
        status = in.readInt();
        new_status = in.readInt();
        winner = in.readInt();
        punish_end_time = in.readLong();
        support_player = in.readString();
        // A null written by writeSerializable reads back as null, so both beans may be absent
        // after parcelling.
        context = (ContextBean) in.readSerializable();
        pkinfo = (ContextBean.PkInfoOutBean) in.readSerializable();
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public void setTime_limit(String time_limit) {
        this.time_limit = time_limit;
    }

    public void setIs_official(String is_official) {
        this.is_official = is_official;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNew_status(int new_status) {
        this.new_status = new_status;
    }

    public void setWinner(int winner) {
        this.winner = winner;
    }

    public ContextBean getContext() {
        return context;
    }

    public void setContext(ContextBean context) {
        this.context = context;
    }

    public void setPkinfo(ContextBean.PkInfoOutBean pkinfo) {
        this.pkinfo = pkinfo;
    }

    public void setSupport_player(String support_player) {
        this.support_player = support_player;
    }

    /** An official PK: is_official "1" (or "true"). */
    public boolean isOfficial() {
        // The match on "true" ignores case, and null or any other text gives false; e.g. "TRUE"
        // gives true, "0" gives false.
        return "1".equals(is_official) || "true".equalsIgnoreCase(is_official);
    }

    /** True when this PK is about the live liveId: the PK's own live or one of its sides'. */
    public boolean isRoomInfo(String liveId) {
        // An empty liveId matches nothing, even a PK whose own liveid is empty.
        if (TextUtils.isEmpty(liveId)) {
            return false;
        }
        // TextUtils.equals accepts nulls, so a null liveid simply fails this test.
        if (TextUtils.equals(liveid, liveId)) {
            return true;
        }
        // Then each side's live is checked; e.g. a PK started by live A with a side on live B is
        // also about live B.
        if (context != null && context.pkinfo != null) {
            for (ContextBean.PkinfoBean side : context.pkinfo) {
                if (side != null && TextUtils.equals(side.liveid, liveId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasSupportPlayer() {
        return !TextUtils.isEmpty(support_player);
    }

    /** The side of the supported player, or null when there is none. */
    public ContextBean.PkinfoBean getSupportPkinfoBean() {
        // Null when support_player is empty or the context or its list is missing.
        if (!hasSupportPlayer() || context == null || context.pkinfo == null) {
            return null;
        }
        // The first side whose uid equals support_player is returned.
        for (ContextBean.PkinfoBean side : context.pkinfo) {
            if (side != null && side.isSupportPlayer(support_player)) {
                return side;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field here has a read at the same position in the Parcel constructor.
        dest.writeLong(version);
        dest.writeLong(mTime);
        dest.writeString(pkid);
        dest.writeString(liveid);
        dest.writeString(sponsor);
        dest.writeString(time_limit);
        dest.writeString(is_official);
        dest.writeString(begin_time);
        dest.writeString(end_time);
        dest.writeInt(status);
        dest.writeInt(new_status);
        dest.writeInt(winner);
        dest.writeLong(punish_end_time);
        dest.writeString(support_player);
        // Both nested beans go through Java serialization, with their whole lists of sides and
        // supporters; each nested class implements Serializable for this.
        dest.writeSerializable(context);
        dest.writeSerializable(pkinfo);
    }
}
