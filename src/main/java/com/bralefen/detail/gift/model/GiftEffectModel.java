package com.bralefen.detail.gift.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.bean.comment.GiftInteractiveInfo;
import com.bralefen.detail.gift.model.tuya.render.TuyaRenderInfo;

/**
 * One downloadable effect of a gift: its version (the folder or file name it is stored under),
 * the file type and the url. Filled by Gson from the gift list and by ChatJsonUtils from chat
 * messages.
 */
public class GiftEffectModel implements Parcelable {
    public String ver;
    public String ext;
    public String url;
    public String md5;
    public GiftInteractiveInfo interactiveInfo;
    /**
     * Set at play time for doodle gifts; never sent or parcelled.
     */
    public transient TuyaRenderInfo tuyaRenderInfo;

    public GiftEffectModel() {
    }

    /**
     * A zip effect needs a version to store it under and an url ending in ".zip" (or an ext of
     * "zip").
     */
    public boolean isValidZip() {
        if (TextUtils.isEmpty(ver) || TextUtils.isEmpty(url)) {
            return false;
        }
        return "zip".equalsIgnoreCase(ext) || url.toLowerCase().endsWith(".zip");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ver);
        dest.writeString(ext);
        dest.writeString(url);
        dest.writeString(md5);
        dest.writeParcelable(interactiveInfo, flags);
    }

    protected GiftEffectModel(Parcel in) {
        ver = in.readString();
        ext = in.readString();
        url = in.readString();
        md5 = in.readString();
        interactiveInfo = in.readParcelable(GiftInteractiveInfo.class.getClassLoader());
    }

    public static final Creator<GiftEffectModel> CREATOR = new Creator<GiftEffectModel>() {
        @Override
        public GiftEffectModel createFromParcel(Parcel source) {
            return new GiftEffectModel(source);
        }

        @Override
        public GiftEffectModel[] newArray(int size) {
            return new GiftEffectModel[size];
        }
    };

    @Override
    public String toString() {
        return "GiftEffectModel{ver='" + ver + "', url='" + url + "'}";
    }
}
