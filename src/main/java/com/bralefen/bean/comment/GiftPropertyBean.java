package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.detail.gift.model.GiftEffectModel;

/**
 * The property of a gift in a gift message. A flag is on when its value is 1. repeat_gift_num
 * gifts sent as one combo are shown as one gift named repeat_gift_name.
 */
public class GiftPropertyBean implements Parcelable {
    public int repeatGift;
    public int effectGift;
    public int privilege;
    public int effectPngGift;
    public String desctop;
    public String descexp;
    public String desc;
    public String packname;
    public int level;
    public String level_icon;
    public String buff_type;
    public int buff_time;
    public float buff_ratio;
    public GiftEffectModel buff_effect;
    public int business_id;
    public int repeat_gift_num;
    public String repeat_gift_name;
    public int skin_index;
    public GiftPropertyAndroid property_android;

    public GiftPropertyBean() {
    }

    /**
     * A property for messages from clients that send none: a plain gift that can be sent in
     * combos.
     */
    public static GiftPropertyBean createCompatible() {
        GiftPropertyBean bean = new GiftPropertyBean();
        bean.repeatGift = 1;
        return bean;
    }

    public boolean isPrivilegeGift() {
        return privilege == 1;
    }

    public boolean isSupportEffectGift() {
        return effectGift == 1;
    }

    public boolean isSupportRepeatSendGift() {
        return repeatGift == 1;
    }

    /**
     * Combos of this gift are merged and shown as one gift (repeat_gift_num of them).
     */
    public boolean isBingRepeat() {
        return repeat_gift_num > 1;
    }

    /**
     * The single sends of a merged combo are not shown one by one.
     */
    public boolean isHideRepeatGift() {
        return isBingRepeat();
    }

    public int getSkinIndex() {
        return skin_index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(repeatGift);
        dest.writeInt(effectGift);
        dest.writeInt(privilege);
        dest.writeInt(effectPngGift);
        dest.writeString(desctop);
        dest.writeString(descexp);
        dest.writeString(desc);
        dest.writeString(packname);
        dest.writeInt(level);
        dest.writeString(level_icon);
        dest.writeString(buff_type);
        dest.writeInt(buff_time);
        dest.writeFloat(buff_ratio);
        dest.writeParcelable(buff_effect, flags);
        dest.writeInt(business_id);
        dest.writeInt(repeat_gift_num);
        dest.writeString(repeat_gift_name);
        dest.writeInt(skin_index);
        dest.writeParcelable(property_android, flags);
    }

    protected GiftPropertyBean(Parcel in) {
        repeatGift = in.readInt();
        effectGift = in.readInt();
        privilege = in.readInt();
        effectPngGift = in.readInt();
        desctop = in.readString();
        descexp = in.readString();
        desc = in.readString();
        packname = in.readString();
        level = in.readInt();
        level_icon = in.readString();
        buff_type = in.readString();
        buff_time = in.readInt();
        buff_ratio = in.readFloat();
        buff_effect = in.readParcelable(GiftEffectModel.class.getClassLoader());
        business_id = in.readInt();
        repeat_gift_num = in.readInt();
        repeat_gift_name = in.readString();
        skin_index = in.readInt();
        property_android = in.readParcelable(GiftPropertyAndroid.class.getClassLoader());
    }

    public static final Creator<GiftPropertyBean> CREATOR = new Creator<GiftPropertyBean>() {
        @Override
        public GiftPropertyBean createFromParcel(Parcel source) {
            return new GiftPropertyBean(source);
        }

        @Override
        public GiftPropertyBean[] newArray(int size) {
            return new GiftPropertyBean[size];
        }
    };
}
