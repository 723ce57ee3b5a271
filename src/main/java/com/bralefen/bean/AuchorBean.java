package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A user as the servers describe one (a host or a viewer): ids, name, avatar, levels, badges and
 * the social counts. Parcels write BaseBean's envelope first, then these fields in order.
 */
public class AuchorBean extends BaseBean {

    public String uid;
    public String display_uid;
    public String nickname;
    public String avatar;
    public String gender;
    public String signature;
    public String location;
    public String birthday;
    public long exp;
    public int level;
    public int authorlevel;
    public int charmlevel;
    public int charmexp;
    public long rank;
    /**
     * A party-room gift sent to every seat (quanmai): receverUids lists the receivers' uids, comma
     * separated.
     */
    public boolean quanmaiType;
    public String receverUids;
    public boolean newbiew;
    public boolean isNewNoble;
    public boolean isYouke;
    public boolean verified;
    public boolean vehicle_enable;
    public boolean followed;
    public boolean notice;
    public int followers;
    public int followings;
    /**
     * The room's viewer count as a join or kick-out message reports it.
     */
    public int watches;
    public String distance;
    public String role_icon;
    public VerifiedBean verifiedinfo;
    public List<MedalBean> medal;
    public NobleBean noble;
    public ClubBean club;
    public com.bralefen.bean.equipments.EquipmentsBean equipments;
    /** The live id while the user is broadcasting, 0 otherwise. */
    public long living;
    public String astro;
    /** The card border style the user wears; empty for none. Not parcelled. */
    public String border_style;
    /** Whether the signature is drawn in the highlighted gradient. Not parcelled. */
    public boolean signature_style;
    /** The tags others gave the user. Not parcelled. */
    public Tags tags;

    /** The user's tags: "makings", the impression tags others gave. */
    public static class Tags {
        public List<String> makings;
    }

    public AuchorBean() {
    }

    public String getUid() {
        return uid;
    }

    /**
     * display_uid when the user has one, else uid.
     */
    public String getDisplayUid() {
        return TextUtils.isEmpty(display_uid) ? uid : display_uid;
    }

    /**
     * The verified real name when the user is verified and has one, else the nickname.
     */
    public String getVerifiedName() {
        if (verifiedinfo != null && !TextUtils.isEmpty(verifiedinfo.realname)) {
            return verifiedinfo.realname;
        }
        return nickname;
    }

    /**
     * The level of the rich-user medal the user wears: the number in the "medal" of the medal
     * whose kind is "tuhao"; 0 when none is worn or it carries no number.
     */
    public int getTuHaoMedal() {
        if (medal == null) {
            return 0;
        }
        for (MedalBean bean : medal) {
            if (bean != null && "tuhao".equals(bean.kind) && bean.medal != null) {
                try {
                    return Integer.parseInt(bean.medal.trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * The verified description (the credentials) when the user is verified and has one, else the
     * signature.
     */
    public String getVerifiedDes() {
        if (verified && verifiedinfo != null && !TextUtils.isEmpty(verifiedinfo.credentials)) {
            return verifiedinfo.credentials;
        }
        return signature;
    }

    /** Whether the user is an official account (verified as official). */
    public boolean isOfficial() {
        return verifiedinfo != null && verifiedinfo.official;
    }

    public String getAstro() {
        return astro;
    }

    /**
     * The avatar at medium size: the one avatar URL the user has.
     */
    public String getAvatarM() {
        return avatar;
    }

    /** Whether the user wears a title card with text to show. */
    public boolean isTitleCardValid() {
        return equipments != null && equipments.activity != null && equipments.activity.title != null
                && !TextUtils.isEmpty(equipments.activity.title.text);
    }

    /** Whether the user has a public-room role whose icon can be shown. */
    public boolean isProomRoleIncoValid() {
        return !TextUtils.isEmpty(role_icon);
    }

    /** Whether the user has a mount among the worn activity equipments. */
    public boolean isEquipmentMountEnable() {
        return equipments != null && equipments.activity != null && equipments.activity.mounts != null;
    }

    protected AuchorBean(Parcel in) {
        super(in);
        uid = in.readString();
        display_uid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        gender = in.readString();
        signature = in.readString();
        location = in.readString();
        birthday = in.readString();
        exp = in.readLong();
        level = in.readInt();
        authorlevel = in.readInt();
        charmlevel = in.readInt();
        charmexp = in.readInt();
        rank = in.readLong();
        boolean[] flags = new boolean[7];
        in.readBooleanArray(flags);
        newbiew = flags[0];
        isNewNoble = flags[1];
        isYouke = flags[2];
        verified = flags[3];
        vehicle_enable = flags[4];
        followed = flags[5];
        notice = flags[6];
        followers = in.readInt();
        followings = in.readInt();
        watches = in.readInt();
        distance = in.readString();
        role_icon = in.readString();
        verifiedinfo = in.readParcelable(VerifiedBean.class.getClassLoader());
        if (in.readInt() == 1) {
            medal = new ArrayList<MedalBean>();
            in.readTypedList(medal, MedalBean.CREATOR);
        }
        noble = in.readParcelable(NobleBean.class.getClassLoader());
        club = in.readParcelable(ClubBean.class.getClassLoader());
        equipments = in.readParcelable(com.bralefen.bean.equipments.EquipmentsBean.class.getClassLoader());
        living = in.readLong();
        astro = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uid);
        dest.writeString(display_uid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(gender);
        dest.writeString(signature);
        dest.writeString(location);
        dest.writeString(birthday);
        dest.writeLong(exp);
        dest.writeInt(level);
        dest.writeInt(authorlevel);
        dest.writeInt(charmlevel);
        dest.writeInt(charmexp);
        dest.writeLong(rank);
        dest.writeBooleanArray(new boolean[]{newbiew, isNewNoble, isYouke, verified, vehicle_enable, followed, notice});
        dest.writeInt(followers);
        dest.writeInt(followings);
        dest.writeInt(watches);
        dest.writeString(distance);
        dest.writeString(role_icon);
        dest.writeParcelable(verifiedinfo, flags);
        dest.writeInt(medal == null ? 0 : 1);
        if (medal != null) {
            dest.writeTypedList(medal);
        }
        dest.writeParcelable(noble, flags);
        dest.writeParcelable(club, flags);
        dest.writeParcelable(equipments, flags);
        dest.writeLong(living);
        dest.writeString(astro);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AuchorBean> CREATOR = new Parcelable.Creator<AuchorBean>() {
        @Override
        public AuchorBean createFromParcel(Parcel source) {
            return new AuchorBean(source);
        }

        @Override
        public AuchorBean[] newArray(int size) {
            return new AuchorBean[size];
        }
    };
}
