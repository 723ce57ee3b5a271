/*
 * Holds the version, extension, address and checksum of one effect file, copies them into a
 * GiftEffectModel on request, and parcels them. The parcel constructor reads the four strings in
 * exactly the order writeToParcel writes them.
 */
package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.detail.gift.model.GiftEffectModel;

/**
 * The effect file named in a gift message's property_android.
 */
public class GiftPropertyEffect implements Parcelable {
    public String ver;
    public String ext;
    public String url;
    public String md5;

    public GiftPropertyEffect() {
    }

    /**
     * The same file as the effect model the downloaders and players take.
     */
    public GiftEffectModel toEffectModel() {
        // A new model is built on each call, so later changes to the model do not reach this bean.
        GiftEffectModel model = new GiftEffectModel();
        model.ver = ver;
        model.ext = ext;
        model.url = url;
        model.md5 = md5;
        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is ver, ext, url, md5; a new field must be written here and read in the
        // constructor at the same position.
        dest.writeString(ver);
        dest.writeString(ext);
        dest.writeString(url);
        dest.writeString(md5);
    }

    protected GiftPropertyEffect(Parcel in) {
        ver = in.readString();
        ext = in.readString();
        url = in.readString();
        md5 = in.readString();
    }

    public static final Creator<GiftPropertyEffect> CREATOR = new Creator<GiftPropertyEffect>() {
        @Override
        public GiftPropertyEffect createFromParcel(Parcel source) {
            return new GiftPropertyEffect(source);
        }

        @Override
        public GiftPropertyEffect[] newArray(int size) {
            return new GiftPropertyEffect[size];
        }
    };
}
