/*
 * A parcelable picture with no fields of its own, so its parcel form is empty and parcelling an
 * ImageFeed keeps how many images it had but nothing about each one.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of an ImageFeed.
 */
public class Image implements Parcelable {

	public Image() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	protected Image(Parcel in) {
	}

	public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
		@Override
		public Image createFromParcel(Parcel source) {
			return new Image(source);
		}

		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};
}
