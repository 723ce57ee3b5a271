/*
 * Holds one privilege entry, its name and icon, built from a JSON item by fromJson or rebuilt from
 * a Parcel; PushAnchorLevelUpBean reads and writes lists of these.
 */
package com.bralefen.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One privilege the anchor unlocks at a new level: its name and icon.
 */
public class Privilege implements Parcelable {

    public String name;
    public String icon;

    public Privilege() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other would swap name and icon.
     */
    protected Privilege(Parcel in) {
        name = in.readString();
        icon = in.readString();
    }

    /**
     * json must not be null; a missing key gives the empty string from optString.
     */
    public static Privilege fromJson(JSONObject json) {
        Privilege privilege = new Privilege();
        privilege.name = json.optString("name");
        privilege.icon = json.optString("icon");
        return privilege;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Privilege> CREATOR = new Creator<Privilege>() {
        @Override
        public Privilege createFromParcel(Parcel in) {
            return new Privilege(in);
        }

        @Override
        public Privilege[] newArray(int size) {
            return new Privilege[size];
        }
    };
}
