/*
 * Holds one equipment item's effect and description so Android can pass it between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle effect first and desc second,
 * and CREATOR rebuilds each instance through that constructor.
 */
package com.bralefen.lashou.model.list;

import android.os.Parcel;
import android.os.Parcelable;

public class EquipmentProperty implements Parcelable {
    public EquipmentEffectBean effect;
    public String desc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.effect, flags);
        dest.writeString(this.desc);
    }

    public EquipmentProperty() {
    }

    protected EquipmentProperty(Parcel in) {
        // The EquipmentEffectBean class loader is passed so the nested Parcelable can be recreated
        // when the parcel is read.
        this.effect = in.readParcelable(EquipmentEffectBean.class.getClassLoader());
        this.desc = in.readString();
    }

    public static final Parcelable.Creator<EquipmentProperty> CREATOR = new Parcelable.Creator<EquipmentProperty>() {
        @Override
        public EquipmentProperty createFromParcel(Parcel source) {
            return new EquipmentProperty(source);
        }

        @Override
        public EquipmentProperty[] newArray(int size) {
            return new EquipmentProperty[size];
        }
    };
}
