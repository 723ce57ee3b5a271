/*
 * Describes a custom combo option that can be parcelled and also sent to the server as JSON; the
 * two effect lists travel only in the parcel, not in the JSON.
 */
package com.bralefen.detail.gift.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom combo: sending "number" gifts at once, with the frame effects shown for it.
 */
public class GiftCustomRepeatBean implements Parcelable {
    public String type;
    public String title;
    public long number;
    public List<GiftEffectModel> effect;
    public List<GiftEffectModel> effect_new;

    public GiftCustomRepeatBean() {
    }

    /**
     * The fields the server needs to show the combo: type, title and number.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            // With Android's JSONObject, a null type or title removes the key instead of writing
            // null, so the object may lack those keys.
            json.put("type", type);
            json.put("title", title);
            json.put("number", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order of the parcel constructor below; a null
        // effect list is written so that createTypedArrayList reads it back as null.
        dest.writeString(type);
        dest.writeString(title);
        dest.writeLong(number);
        dest.writeTypedList(effect);
        dest.writeTypedList(effect_new);
    }

    protected GiftCustomRepeatBean(Parcel in) {
        type = in.readString();
        title = in.readString();
        number = in.readLong();
        effect = in.createTypedArrayList(GiftEffectModel.CREATOR);
        effect_new = in.createTypedArrayList(GiftEffectModel.CREATOR);
    }

    public static final Creator<GiftCustomRepeatBean> CREATOR = new Creator<GiftCustomRepeatBean>() {
        @Override
        public GiftCustomRepeatBean createFromParcel(Parcel source) {
            return new GiftCustomRepeatBean(source);
        }

        @Override
        public GiftCustomRepeatBean[] newArray(int size) {
            return new GiftCustomRepeatBean[size];
        }
    };
}
