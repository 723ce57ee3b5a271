/*
 * Holds the version and address of an equipment file and checks that both are set and that the
 * address names the expected kind of file; the two strings are parceled.
 */
package com.bralefen.lashou.model.list;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The file of a piece of equipment: a zip for mounts, a png for borders and medals. ver names
 * the stored file or folder.
 */
public class EquipmentEffectBean implements Parcelable {
    public String ver;
    public String url;

    public EquipmentEffectBean() {
    }

    public boolean isValidZip() {
        return isValid(".zip");
    }

    public boolean isValidPng() {
        return isValid(".png");
    }

    /**
     * Valid means ver and url are both non-empty and the url, cut at its first '?' and
     * lower-cased, ends in suffix. For example, "x/a.ZIP?t=1" becomes "x/a.zip" and passes as a
     * zip but not as a png.
     */
    private boolean isValid(String suffix) {
        if (TextUtils.isEmpty(ver) || TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.toLowerCase().endsWith(suffix);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in ver, url order; the Parcel constructor reads them back in that order, so both
        // must change together.
        dest.writeString(this.ver);
        dest.writeString(this.url);
    }

    protected EquipmentEffectBean(Parcel in) {
        this.ver = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<EquipmentEffectBean> CREATOR = new Parcelable.Creator<EquipmentEffectBean>() {
        @Override
        public EquipmentEffectBean createFromParcel(Parcel source) {
            return new EquipmentEffectBean(source);
        }

        @Override
        public EquipmentEffectBean[] newArray(int size) {
            return new EquipmentEffectBean[size];
        }
    };
}
