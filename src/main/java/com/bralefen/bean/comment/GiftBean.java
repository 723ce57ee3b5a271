/*
 * Describes the gift in a chat gift message and the pictures its animations use. The Android
 * property is looked up first in relativeInfo and then in the gift's own property, and getAnimPic
 * and isAndroidInteractive read through that lookup, falling back to defaults when a part is null.
 * writeToParcel and the Parcel constructor pass the same ten fields in the same order.
 */
package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The gift of a gift message. subtype 2 is a sunshine gift.
 */
public class GiftBean implements Parcelable {
    public int subtype;
    public String giftid;
    public String giftname;
    public int amount;
    public String icon;
    public String pic;
    public String content;
    public GiftRelativeInfo relativeInfo;
    public GiftInteractiveInfo interactive_info;
    public GiftPropertyBean property;

    public GiftBean() {
    }

    /**
     * Any subtype other than 2, including an unset 0, counts as not a sunshine gift.
     */
    public boolean isSunGift() {
        return subtype == 2;
    }

    /**
     * The Android property of the message, null when it has none.
     */
    private GiftPropertyAndroid getPropertyAndroid() {
        // relativeInfo's property wins only when both relativeInfo and its property are non-null;
        // otherwise the gift's own property is used, which may itself be null.
        GiftPropertyBean bean = relativeInfo != null && relativeInfo.property != null ? relativeInfo.property : property;
        return bean == null ? null : bean.property_android;
    }

    /**
     * The picture the big-gift animation shows: the Android property's pic, else the gift's pic.
     */
    public String getAnimPic() {
        GiftPropertyAndroid android = getPropertyAndroid();
        if (android != null && !TextUtils.isEmpty(android.pic)) {
            return android.pic;
        }
        return pic;
    }

    /**
     * The icon shown beside a seat when the gift lands: the gift's icon, else its pic.
     */
    public String getAnimIcon() {
        return TextUtils.isEmpty(icon) ? pic : icon;
    }

    public boolean isAndroidInteractive() {
        GiftPropertyAndroid android = getPropertyAndroid();
        return android != null && android.isInteractive();
    }

    public boolean isSupportRepeatSendGift() {
        // Both this and getSkinIndex give a neutral result when relativeInfo is null: false here,
        // skin index 0 below.
        return relativeInfo != null && relativeInfo.isSupportRepeatSendGift();
    }

    public int getSkinIndex() {
        return relativeInfo == null ? 0 : relativeInfo.getSkinIndex();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subtype);
        dest.writeString(giftid);
        dest.writeString(giftname);
        dest.writeInt(amount);
        dest.writeString(icon);
        dest.writeString(pic);
        dest.writeString(content);
        // Nested parcelables are written with their class name, so null values pass through and
        // come back as null.
        dest.writeParcelable(relativeInfo, flags);
        dest.writeParcelable(interactive_info, flags);
        dest.writeParcelable(property, flags);
    }

    protected GiftBean(Parcel in) {
        subtype = in.readInt();
        giftid = in.readString();
        giftname = in.readString();
        amount = in.readInt();
        icon = in.readString();
        pic = in.readString();
        content = in.readString();
        // Each nested object is read with its own class's loader, in the same order as written.
        relativeInfo = in.readParcelable(GiftRelativeInfo.class.getClassLoader());
        interactive_info = in.readParcelable(GiftInteractiveInfo.class.getClassLoader());
        property = in.readParcelable(GiftPropertyBean.class.getClassLoader());
    }

    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel source) {
            return new GiftBean(source);
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };
}
