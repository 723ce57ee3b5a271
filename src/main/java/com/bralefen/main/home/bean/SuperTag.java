/*
 * Describes a tag with a link, a display name, an internal tag name and an optional banner, and is
 * Parcelable so it can be passed between components. One shared ALL_TAG instance stands for the
 * catch-all entry.
 */
package com.bralefen.main.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SuperTag implements Parcelable {
	public static final String SCHOOL_NAME = "校园";
	public static final String PROOM_NAME = "同城附近约台";
	private static final String ALL_URL = "";
	private static final String ALL_NAME = "更多";
	private static final String ALL_TAGNAME = "tag_all";
	/**
	 * getAllTag returns this same instance every time and its fields are public, so a change made
	 * through one caller is seen by all.
	 */
	public static SuperTag ALL_TAG = new SuperTag(ALL_URL, ALL_NAME, ALL_TAGNAME);
	public static SuperTag getAllTag() {
		return ALL_TAG;
	}

	public String url;
	public String name;
	public String tagname;
	public String banner;
	/**
	 * Leaves banner null.
	 */
	public SuperTag(String url, String name, String tagname) {
		this.url = url;
		this.name = name;
		this.tagname = tagname;
	}

	public SuperTag(){}

	/**
	 * Returns false for a null name.
	 */
	public boolean isSchool() {
		return SCHOOL_NAME.equals(name);
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor.
		dest.writeString(this.url);
		dest.writeString(this.name);
		dest.writeString(this.tagname);
		dest.writeString(this.banner);
	}

	protected SuperTag(Parcel in) {
		this.url = in.readString();
		this.name = in.readString();
		this.tagname = in.readString();
		this.banner = in.readString();
	}

	public static final Creator<SuperTag> CREATOR = new Creator<SuperTag>() {
		@Override
		public SuperTag createFromParcel(Parcel source) {
			return new SuperTag(source);
		}

		@Override
		public SuperTag[] newArray(int size) {
			return new SuperTag[size];
		}
	};
}
