/*
 * Turns one explore tab between the server's JSON, a Parcel and a label. fromJSON reads the nested
 * category and card objects and derives hasCard from the card's exist flag. toJson writes the same
 * shape back but leaves out hasCard, displayName and requestName, while the parcel carries all
 * twelve fields in one fixed order that the Parcel constructor must read back identically.
 */
package com.rallavel.lib.tabindiactorlib.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One explore category (a tab). The JSON form is the server's:
 * {"card":{"card_name","exist":"Y"|"N"},"category":{"rank_name","name","icon","position","display",
 * "hot_name","style"}}. displayName and requestName are set on the client (the city tab shows and
 * requests the chosen city).
 */
public class TitleCategoryBean implements Parcelable {

    public static final String CATEGORIES = "categories";

    /** rank_name prefix of the city tab. */
    private static final String CITY_RANK_PREFIX = "tag_city";
    /** style of the city tab in the server's category object. */
    private static final int STYLE_CITY = 2;

    public String rank_name;
    public String name;
    public String icon;
    public int position;
    public int display;
    public int style;
    public String card_exist;
    public String card_name;
    public boolean hasCard;
    public String hot_name;
    public String displayName;
    public String requestName;

    public TitleCategoryBean() {
    }

    public boolean isCity() {
        // Either test alone is enough: style 2 with any rank name, or a rank name like
        // "tag_city_x" with style 0, both count as the city tab.
        return style == STYLE_CITY || (rank_name != null && rank_name.startsWith(CITY_RANK_PREFIX));
    }

    /** Null for null input or a category without a rank name. */
    public static TitleCategoryBean fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject category = json.optJSONObject("category");
        // optString gives "" for a missing key, so isEmpty rejects both an absent and an empty
        // rank_name.
        if (category == null || TextUtils.isEmpty(category.optString("rank_name"))) {
            return null;
        }
        TitleCategoryBean bean = new TitleCategoryBean();
        bean.rank_name = category.optString("rank_name");
        bean.name = category.optString("name");
        bean.icon = category.optString("icon");
        // Missing numeric keys read as 0 through optInt.
        bean.position = category.optInt("position");
        bean.display = category.optInt("display");
        bean.style = category.optInt("style");
        bean.hot_name = category.optString("hot_name");
        JSONObject card = json.optJSONObject("card");
        if (card != null) {
            bean.card_name = card.optString("card_name");
            bean.card_exist = card.optString("exist");
            // Only an exact "Y" sets hasCard; "y", "N" or a missing exist give false, and without
            // a card object the card fields stay null.
            bean.hasCard = "Y".equals(bean.card_exist);
        }
        return bean;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject category = new JSONObject();
            category.put("rank_name", rank_name);
            category.put("name", name);
            category.put("icon", icon);
            category.put("position", position);
            category.put("display", display);
            category.put("style", style);
            category.put("hot_name", hot_name);
            // JSONObject.put with a null value removes the key, so null String fields are left out
            // of the output.
            json.put("category", category);
            JSONObject card = new JSONObject();
            card.put("card_name", card_name);
            card.put("exist", card_exist);
            json.put("card", card);
        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding or moving a field means changing
     * both.
     */
    protected TitleCategoryBean(Parcel in) {
        rank_name = in.readString();
        name = in.readString();
        icon = in.readString();
        position = in.readInt();
        display = in.readInt();
        style = in.readInt();
        card_exist = in.readString();
        card_name = in.readString();
        // hasCard travels as one byte, 1 for true.
        hasCard = in.readByte() != 0;
        hot_name = in.readString();
        displayName = in.readString();
        requestName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rank_name);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(position);
        dest.writeInt(display);
        dest.writeInt(style);
        dest.writeString(card_exist);
        dest.writeString(card_name);
        dest.writeByte((byte) (hasCard ? 1 : 0));
        dest.writeString(hot_name);
        // Unlike toJson, the parcel keeps the client-side names, so a city tab passed between
        // screens still shows and requests the chosen city.
        dest.writeString(displayName);
        dest.writeString(requestName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TitleCategoryBean> CREATOR = new Creator<TitleCategoryBean>() {
        @Override
        public TitleCategoryBean createFromParcel(Parcel in) {
            return new TitleCategoryBean(in);
        }

        @Override
        public TitleCategoryBean[] newArray(int size) {
            return new TitleCategoryBean[size];
        }
    };

    /** The tab's label: the client-side display name when set, else the server's name. */
    @Override
    public String toString() {
        // An empty displayName falls back to name just as a null one does.
        return TextUtils.isEmpty(displayName) ? name : displayName;
    }
}
