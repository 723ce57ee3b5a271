/*
 * Carries a gift's effect flags and effect files across an Android Parcel. writeToParcel writes
 * nine int flags, then buff_type, free_num, the two effect lists and buff_effect. The protected
 * Parcel constructor reads them back in that same order. CREATOR rebuilds an instance through that
 * constructor.
 */
package com.bralefen.detail.gift.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The "property" object of a gift in the gift list: what kind of effect the gift plays and the
 * files of those effects. A flag is on when its value is 1.
 */
public class GiftProperty implements Parcelable {
    /**
     * Each flag holds a plain int, so any value other than 1 counts as off.
     */
    public int repeatGift;
    public int effectPngGift;
    public int effectWebmGift;
    public int effect3DGift;
    public int faceuGift;
    public int interactiveGift;
    public int graffitiGift;
    public int pkFreeGift;
    public int redPacketGift;
    public String buff_type;
    /**
     * Free sends left of a backpack or welfare gift.
     */
    public int free_num;
    public List<GiftEffectModel> effect;
    public List<GiftEffectModel> effectWebm;
    public GiftEffectModel buff_effect;

    public GiftProperty() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel carries no field names. GiftProperty(Parcel) must read in exactly this order,
        // so adding or moving a field on one side only shifts every later read.
        dest.writeInt(repeatGift);
        dest.writeInt(effectPngGift);
        dest.writeInt(effectWebmGift);
        dest.writeInt(effect3DGift);
        dest.writeInt(faceuGift);
        dest.writeInt(interactiveGift);
        dest.writeInt(graffitiGift);
        dest.writeInt(pkFreeGift);
        dest.writeInt(redPacketGift);
        dest.writeString(buff_type);
        dest.writeInt(free_num);
        // writeTypedList also records a null list, and createTypedArrayList turns it back into
        // null. A missing list stays null after the round trip instead of becoming empty.
        dest.writeTypedList(effect);
        dest.writeTypedList(effectWebm);
        // writeParcelable stores the class name with the object. Reading it back needs a class
        // loader that can find GiftEffectModel, which the constructor passes.
        dest.writeParcelable(buff_effect, flags);
    }

    protected GiftProperty(Parcel in) {
        repeatGift = in.readInt();
        effectPngGift = in.readInt();
        effectWebmGift = in.readInt();
        effect3DGift = in.readInt();
        faceuGift = in.readInt();
        interactiveGift = in.readInt();
        graffitiGift = in.readInt();
        pkFreeGift = in.readInt();
        redPacketGift = in.readInt();
        buff_type = in.readString();
        free_num = in.readInt();
        effect = in.createTypedArrayList(GiftEffectModel.CREATOR);
        effectWebm = in.createTypedArrayList(GiftEffectModel.CREATOR);
        // A null buff_effect written by writeParcelable comes back as null here.
        buff_effect = in.readParcelable(GiftEffectModel.class.getClassLoader());
    }

    public static final Creator<GiftProperty> CREATOR = new Creator<GiftProperty>() {
        @Override
        public GiftProperty createFromParcel(Parcel source) {
            return new GiftProperty(source);
        }

        @Override
        public GiftProperty[] newArray(int size) {
            return new GiftProperty[size];
        }
    };
}
