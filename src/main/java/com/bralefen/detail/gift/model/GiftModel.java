/*
 * Holds one gift entry of the list and answers questions about it. The subtype checks give the
 * kind of price. The feature checks (red packet, repeat send, PNG, WebM, 3D, FaceU, interactive,
 * doodle, buff, PK free) all read the nested GiftProperty and report false when it is absent. PK
 * free gifts also keep a progress counter, which resetPKFreeProgress sets to zero and
 * canSendPKFreeGift compares with the full mark. The model can be parcelled and turned into the
 * GiftBean that a gift message carries.
 */
package com.bralefen.detail.gift.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.bean.comment.GiftBean;

/**
 * One gift of the gift list, filled by Gson from the list's "gift" object. subtype says what the
 * gift costs: 1 a paid gift, 2 a sunshine gift, 3 a welfare gift.
 */
public class GiftModel implements Parcelable {
    public static final int SUBTYPE_GIFT = 1;
    public static final int SUBTYPE_SUN = 2;
    public static final int SUBTYPE_WELFARE = 3;
    /**
     * Progress of a PK free gift, 0 to 100; a gift can be sent free at 100. -1 for other gifts.
     */
    public static final int PK_FREE_FULL = 100;

    public String giftid;
    public String giftname;
    public String icon;
    public String pic;
    public int amount;
    public int subtype;
    public String astro;
    public int progress = -1;
    public GiftProperty property;

    public GiftModel() {
    }

    public String getAstro() {
        return astro;
    }

    public boolean isGift() {
        return subtype == SUBTYPE_GIFT;
    }

    public boolean isSunGift() {
        return subtype == SUBTYPE_SUN;
    }

    public boolean isWelfare() {
        return subtype == SUBTYPE_WELFARE;
    }

    public boolean isRedPacket() {
        // Each flag check below accepts only the value 1; 0, 2 or any other value reads as off.
        return property != null && property.redPacketGift == 1;
    }

    public boolean isSupportRepeatSendGift() {
        return property != null && property.repeatGift == 1;
    }

    public boolean isPng() {
        return property != null && property.effectPngGift == 1;
    }

    public boolean isWebm() {
        return property != null && property.effectWebmGift == 1;
    }

    public boolean is3DGift() {
        return property != null && property.effect3DGift == 1;
    }

    public boolean isFaceU() {
        return property != null && property.faceuGift == 1;
    }

    public boolean isInteractive() {
        return property != null && property.interactiveGift == 1;
    }

    public boolean isTuyaGift() {
        return property != null && property.graffitiGift == 1;
    }

    public boolean isBuffGift() {
        // A buff gift is recognised by a non-empty buff_type rather than by a 1/0 flag.
        return property != null && !TextUtils.isEmpty(property.buff_type);
    }

    public boolean isPKFreeGift() {
        return property != null && property.pkFreeGift == 1;
    }

    public void resetPKFreeProgress() {
        // Only PK free gifts are reset, so other gifts keep -1 and never pass canSendPKFreeGift.
        if (isPKFreeGift()) {
            progress = 0;
        }
    }

    public boolean canSendPKFreeGift() {
        // For example, progress 100 on a PK free gift gives true and 99 gives false; a gift that
        // is not PK free gives false even at 100.
        return isPKFreeGift() && progress >= PK_FREE_FULL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor's read order field by field; a new
        // field has to be added at the same place in both.
        dest.writeString(giftid);
        dest.writeString(giftname);
        dest.writeString(icon);
        dest.writeString(pic);
        dest.writeInt(amount);
        dest.writeInt(subtype);
        dest.writeString(astro);
        dest.writeInt(progress);
        dest.writeParcelable(property, flags);
    }

    protected GiftModel(Parcel in) {
        giftid = in.readString();
        giftname = in.readString();
        icon = in.readString();
        pic = in.readString();
        amount = in.readInt();
        subtype = in.readInt();
        astro = in.readString();
        progress = in.readInt();
        // Read with GiftProperty's class loader so the nested parcelable can be created.
        property = in.readParcelable(GiftProperty.class.getClassLoader());
    }

    public static final Creator<GiftModel> CREATOR = new Creator<GiftModel>() {
        @Override
        public GiftModel createFromParcel(Parcel source) {
            return new GiftModel(source);
        }

        @Override
        public GiftModel[] newArray(int size) {
            return new GiftModel[size];
        }
    };

    /**
     * The gift as a gift message carries it: id, name, pictures, price and subtype.
     */
    public GiftBean toGiftBean() {
        GiftBean bean = new GiftBean();
        bean.giftid = giftid;
        bean.giftname = giftname;
        bean.icon = icon;
        bean.pic = pic;
        bean.amount = amount;
        // property, astro and progress are not copied into the bean.
        bean.subtype = subtype;
        return bean;
    }

    @Override
    public String toString() {
        return "GiftModel{giftid='" + giftid + "', giftname='" + giftname + "'}";
    }
}
