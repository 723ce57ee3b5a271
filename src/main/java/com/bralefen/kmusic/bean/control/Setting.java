/*
 * Holds a single integer setting, switch_allow, which defaults to 1, and moves it between a JSON
 * object, an Android Parcel and new instances. The parcel constructor reads back exactly the one
 * int that writeToParcel writes, so the two must change together.
 */
package com.bralefen.kmusic.bean.control;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Setting implements Parcelable {
    public int switch_allow = 1;

    public static final Creator<Setting> CREATOR = new Creator<Setting>() {
        @Override
        public Setting[] newArray(int size) {
            return new Setting[size];
        }

        @Override
        public Setting createFromParcel(Parcel parcel) {
            return new Setting(parcel);
        }
    };

    public Setting() {
    }

    protected Setting(Parcel parcel) {
        switch_allow = parcel.readInt();
    }

    public static Setting fromJSON(JSONObject json) {
        if (json == null)
            return null;
        Setting setting = new Setting();

        // A missing key keeps the default of 1, so JSON without the field matches the no-argument
        // constructor.
        setting.switch_allow = json.optInt("switch_allow", 1);

        return setting;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(switch_allow);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
