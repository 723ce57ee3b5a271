/*
 * Holds the combo data attached to a sent gift and carries it between Android components as a
 * Parcelable. Most predicates delegate to the nested property and return false or 0 when property
 * is null, while isKTV reads the local ktv field instead. writeToParcel and the Parcel constructor
 * move eight fields and must keep the same order. toString prints only repeatId, repeatNum and
 * property.
 */
package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.detail.gift.model.GiftCustomRepeatBean;

/**
 * 礼物相关信息
 * 包含字段repeatId,repeatNum,property<p>
 */
public class GiftRelativeInfo implements Parcelable {

    /**
     * repeatId:连击ID
     */
    public String repeatId;
    /**
     * repeatNum:连击次数
     */
    public int repeatNum;

    /**
     * property:礼物属性
     */
    public GiftPropertyBean property;

    /**
     * No constructor here sets these display values. They only travel through the parcel.
     */
    public float displayTime;
    public float displayRatio;

    public String pointArray;
    public int ktv;
    public GiftCustomRepeatBean customRepeat;

    @Override
    public String toString() {
        return "GiftRelativeInfo{" +
                "repeatId='" + repeatId + '\'' +
                ", repeatNum=" + repeatNum +
                ", property=" + property +
                '}';
    }

    public GiftRelativeInfo() {
    }

    public GiftRelativeInfo(String repeatId, int repeatNum, GiftPropertyBean property) {
        this.repeatId = repeatId;
        this.repeatNum = repeatNum;
        this.property = property;
    }

    /**
     * 是否特权礼物
     *
     * @return true:是 false:非
     */
    public boolean isPrivilegeGift() {
        return property != null && property.isPrivilegeGift();
    }

    /**
     * 是否支持做特效的礼物
     *
     * @return true:是 false:非
     */
    public boolean isSupportEffectGift() {
        return property == null ? false : property.isSupportEffectGift();
    }

    /**
     * 是否支持连送的礼物
     *
     * @return true:是 false:非
     */
    public boolean isSupportRepeatSendGift() {
        return property == null ? false : property.isSupportRepeatSendGift();
    }

    /**
     * 是否支持背包的礼物
     *
     * @return true:是 false:非
     */
    public boolean isBingRepeat() {
        return property == null ? false : property.isBingRepeat();
    }

    /**
     * 是否KTV 礼物
     */
    public boolean isKTV() {
        // Only the exact value 1 counts as KTV, so 0, 2 and negative values all give false.
        return ktv == 1;
    }

    /**
     * 获取礼物的类型
     */
    public int getSkinIndex() {
        return property == null ? 0 : property.getSkinIndex();
    }

    /**
     * 以兼容方式创建礼物信息：repeatId 取当前时间戳，连击次数为1
     */
    public static GiftRelativeInfo createCompatible() {
        // The id is the current time in milliseconds. Two calls in the same millisecond therefore
        // get the same repeatId.
        String id = String.valueOf(System.currentTimeMillis());
        GiftPropertyBean property = GiftPropertyBean.createCompatible();
        return new GiftRelativeInfo(id, 1, property);
    }

    /**
     * 判断是不是空的飞礼
     */
    public boolean isEmpty() {
        // Only the three combo fields are checked, so ktv, customRepeat and the display values do
        // not matter. A default-constructed instance is empty, but a createCompatible result never
        // is, because its repeatNum is 1.
        return repeatId == null && property == null && repeatNum == 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is repeatId, repeatNum, ktv, property, customRepeat, pointArray,
        // displayTime, displayRatio. The Parcel constructor reads them back by position, so a new
        // field must go in at the same place on both sides.
        dest.writeString(this.repeatId);
        dest.writeInt(this.repeatNum);
        dest.writeInt(this.ktv);
        dest.writeParcelable(this.property, flags);
        dest.writeParcelable(this.customRepeat, flags);
        dest.writeString(this.pointArray);
        dest.writeFloat(this.displayTime);
        dest.writeFloat(this.displayRatio);
    }

    protected GiftRelativeInfo(Parcel in) {
        this.repeatId = in.readString();
        this.repeatNum = in.readInt();
        this.ktv = in.readInt();
        // Passing the bean's class loader lets the parcel build the nested object. A null property
        // written here is read back as null.
        this.property = in.readParcelable(GiftPropertyBean.class.getClassLoader());
        this.customRepeat = in.readParcelable(GiftCustomRepeatBean.class.getClassLoader());
        this.pointArray = in.readString();
        this.displayTime = in.readFloat();
        this.displayRatio = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GiftRelativeInfo> CREATOR = new Parcelable.Creator<GiftRelativeInfo>() {
        @Override
        public GiftRelativeInfo createFromParcel(Parcel source) {
            return new GiftRelativeInfo(source);
        }

        @Override
        public GiftRelativeInfo[] newArray(int size) {
            return new GiftRelativeInfo[size];
        }
    };
}
