package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture post (type 3) with one or more images.
 */
public class ImageFeed extends BaseFocusFeed {

	public List<Image> images;

	public ImageFeed() {
		type = TYPE_IMAGE;
	}

	/**
	 * Returns null without a "feed" object, like the other focus feeds.
	 */
	public static ImageFeed fromJSON(JSONObject json) {
		return fromJSON(json, new ImageFeed());
	}

	/**
	 * images stays null when the "images" array is missing; null entries are skipped.
	 */
	@Override
	protected void parseSubJSON(JSONObject json, JSONObject feedObj) {
		JSONArray array = feedObj.optJSONArray("images");
		if (array != null) {
			images = new ArrayList<>();
			for (int i = 0, count = array.length(); i < count; i++) {
				if (!array.isNull(i)) {
					images.add(new Image());
				}
			}
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(images);
	}

	protected ImageFeed(Parcel in, int type) {
		super(in, type);
		images = in.createTypedArrayList(Image.CREATOR);
	}
}
