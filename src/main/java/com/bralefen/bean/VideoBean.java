/*
 * Describes one video with every attribute kept as a string. It is built either from a JSON object
 * by fromJSON or from a Parcel, and both routes fill the same six fields.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * @Description: 脚本视频
 */

public class VideoBean implements Parcelable {
  public String videoid;
  public String uid;
  public String cover;
  public String width;
  public String height;
  public String watches;

  /**
   * Returns null for a null object. Missing keys become empty strings through optString, so width,
   * height and watches arrive as text, for example "720" rather than 720, and callers must convert
   * them.
   */
  public static VideoBean fromJSON(JSONObject obj) {
    if (obj == null) {
      return null;
    }

    VideoBean videoBean = new VideoBean();
    videoBean.videoid = obj.optString("videoid");
    videoBean.uid = obj.optString("uid");
    videoBean.cover = obj.optString("cover");
    videoBean.width = obj.optString("width");
    videoBean.height = obj.optString("height");
    videoBean.watches = obj.optString("watches");
    return videoBean;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes six strings in a fixed order that the Parcel constructor reads back one for one.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.videoid);
    dest.writeString(this.uid);
    dest.writeString(this.cover);
    dest.writeString(this.width);
    dest.writeString(this.height);
    dest.writeString(this.watches);
  }

  public VideoBean() {
  }

  protected VideoBean(Parcel in) {
    this.videoid = in.readString();
    this.uid = in.readString();
    this.cover = in.readString();
    this.width = in.readString();
    this.height = in.readString();
    this.watches = in.readString();
  }

  public static final Parcelable.Creator<VideoBean> CREATOR = new Parcelable.Creator<VideoBean>() {
    @Override
    public VideoBean createFromParcel(Parcel source) {
      return new VideoBean(source);
    }

    @Override
    public VideoBean[] newArray(int size) {
      return new VideoBean[size];
    }
  };
}
