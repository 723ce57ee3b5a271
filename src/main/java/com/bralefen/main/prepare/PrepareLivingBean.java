/*
 * Plain holder of three prefill values with setters and getters. It is Parcelable so it can travel
 * in intents and bundles. An unset topicId is 0 and unset strings are null.
 */
package com.bralefen.main.prepare;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a "start live" link prefills on the prepare-live screen: title, topic id and label.
 */
public class PrepareLivingBean implements Parcelable {

    private String title;
    private int topicId;
    private String livelabel;

    public PrepareLivingBean() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setLivelabel(String livelabel) {
        this.livelabel = livelabel;
    }

    public String getLivelabel() {
        return livelabel;
    }

    /**
     * Must read the fields in the same order that writeToParcel writes them (title, topicId,
     * livelabel); changing one side alone shifts every value after the change.
     */
    protected PrepareLivingBean(Parcel in) {
        title = in.readString();
        topicId = in.readInt();
        livelabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(topicId);
        dest.writeString(livelabel);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a parcel through the protected constructor;
     * newArray only allocates an empty array of that size.
     */
    public static final Creator<PrepareLivingBean> CREATOR = new Creator<PrepareLivingBean>() {
        @Override
        public PrepareLivingBean createFromParcel(Parcel in) {
            return new PrepareLivingBean(in);
        }

        @Override
        public PrepareLivingBean[] newArray(int size) {
            return new PrepareLivingBean[size];
        }
    };
}
