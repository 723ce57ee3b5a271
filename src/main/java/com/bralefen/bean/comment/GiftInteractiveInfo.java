/*
 * Holds an interactive gift's draw result, turns it back into message-shaped JSON with toJSON, and
 * carries it through Android Parcels with the fields in a fixed order.
 */
package com.bralefen.bean.comment;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of an interactive gift: the prizes on offer, the one hit, the game type and the
 * serial numbers of the draw.
 */
public class GiftInteractiveInfo implements Parcelable {
    public List<Integer> prizes;
    public int hit;
    public int interactiveType;
    public String sn;
    public String ts_id;

    public GiftInteractiveInfo() {
    }

    /**
     * The same fields under the names the message carries them in.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        if (prizes != null) {
            for (Integer prize : prizes) {
                // A null entry is written as 0, so the array has one number per list entry, e.g.
                // [3, null, 5] becomes [3,0,5]; with prizes null the array is empty.
                array.put(prize == null ? 0 : prize.intValue());
            }
        }
        json.put("prizes", array);
        json.put("hit", hit);
        json.put("interactiveType", interactiveType);
        // Null strings are sent as empty strings, so the keys sn and ts_id are always present in
        // the result.
        json.put("sn", sn == null ? "" : sn);
        json.put("ts_id", ts_id == null ? "" : ts_id);
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(prizes);
        dest.writeInt(hit);
        dest.writeInt(interactiveType);
        dest.writeString(sn);
        dest.writeString(ts_id);
    }

    protected GiftInteractiveInfo(Parcel in) {
        // prizes is created before readList fills it, so after unparceling it is a list, even an
        // empty one, rather than null.
        prizes = new ArrayList<Integer>();
        in.readList(prizes, Integer.class.getClassLoader());
        hit = in.readInt();
        interactiveType = in.readInt();
        sn = in.readString();
        ts_id = in.readString();
    }

    public static final Creator<GiftInteractiveInfo> CREATOR = new Creator<GiftInteractiveInfo>() {
        @Override
        public GiftInteractiveInfo createFromParcel(Parcel source) {
            return new GiftInteractiveInfo(source);
        }

        @Override
        public GiftInteractiveInfo[] newArray(int size) {
            return new GiftInteractiveInfo[size];
        }
    };
}
