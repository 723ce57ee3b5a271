/*
 * Holds one home-screen card's display and link strings, built from a JSON object, passed between
 * Android components as a Parcelable, and printable through toString. fromJson and the parcel pair
 * each handle all ten string fields. The parcel constructor must read them in exactly the order
 * writeToParcel writes them. getTest produces placeholder cards for filling lists without server
 * data.
 */
package com.bralefen.main.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CardInfo implements Parcelable {
    @Override
    public String toString() {
        return "CardInfo{" +
                "title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", target='" + target + '\'' +
                ", button_img='" + button_img + '\'' +
                ", button_url='" + button_url + '\'' +
                ", banner_text='" + banner_text + '\'' +
                ", short_label='" + short_label + '\'' +
                ", button_text='" + button_text + '\'' +
                ", position='" + position + '\'' +
                ", ad_param='" + ad_param + '\'' +
                '}';
    }

    public String title;
    public String image;
    public String target;
    public String button_img;
    public String button_url;
    public String banner_text;
    public String short_label;
    public String button_text;
    public String position;
    public String ad_param;

    /**
     * Each field takes the string under its own key; optString yields an empty string rather than
     * null when a key is missing, so cards built here never hold null fields. The json argument
     * itself must not be null.
     */
    public static CardInfo fromJson(JSONObject json) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.title = json.optString("title");
        cardInfo.image = json.optString("image");
        cardInfo.target = json.optString("target");
        cardInfo.button_img = json.optString("button_img");
        cardInfo.button_url = json.optString("button_url");
        cardInfo.banner_text = json.optString("banner_text");
        cardInfo.short_label = json.optString("short_label");
        cardInfo.button_text = json.optString("button_text");
        cardInfo.position = json.optString("position");
        cardInfo.ad_param = json.optString("ad_param");

        return cardInfo;
    }

    public CardInfo() {
    }

    /**
     * Returns num cards that share one fixed title, image and target, with the other seven fields
     * left null; a num of zero or less gives an empty list.
     */
    public static final List<CardInfo> getTest(int num) {
        List<CardInfo> list = new ArrayList<CardInfo>();
        for (int i = 0; i < num; ++i) {
            CardInfo card = new CardInfo();
            card.title = "title";
            card.image = "http://image.livecast.example/853c9f07220e80e8ac0420012e5bd63c.jpg";
            card.target = "http://activity.livecast.example/aj/index/pagenew/zhutidian/index";
            list.add(card);
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.target);
        dest.writeString(this.button_img);
        dest.writeString(this.button_url);
        dest.writeString(this.banner_text);
        dest.writeString(this.short_label);
        dest.writeString(this.button_text);
        dest.writeString(this.position);
        dest.writeString(this.ad_param);
    }

    /**
     * Reads back in writeToParcel's order; nulls written there come back as nulls.
     */
    protected CardInfo(Parcel in) {
        this.title = in.readString();
        this.image = in.readString();
        this.target = in.readString();
        this.button_img = in.readString();
        this.button_url = in.readString();
        this.banner_text = in.readString();
        this.short_label = in.readString();
        this.button_text = in.readString();
        this.position = in.readString();
        this.ad_param = in.readString();
    }

    /**
     * Required by Parcelable so that a card, or an array of cards, can be rebuilt from a Parcel
     * when passed through intents or bundles.
     */
    public static final Parcelable.Creator<CardInfo> CREATOR = new Parcelable.Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel source) {
            return new CardInfo(source);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };
}
