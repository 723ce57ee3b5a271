/*
 * Holds the real-name verification status and, for a rejected review, an image url, and moves both
 * through a Parcel after the BaseBean fields.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

public class VerifiedResultBean extends BaseBean {

  public int status;//实名认证状态 0:未审核 1:认证中 2:审核通过 3:审核不通过 4:审核失败
  public String url;//审核不通过状态查看的图片url


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The base part must go first because the Parcel constructor calls super(in) before it reads
    // status and url.
    super.writeToParcel(dest, flags);
    dest.writeInt(this.status);
    dest.writeString(this.url);
  }

  public VerifiedResultBean() {
  }

  protected VerifiedResultBean(Parcel in) {
    super(in);
    this.status = in.readInt();
    this.url = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<VerifiedResultBean> CREATOR = new Parcelable.Creator<VerifiedResultBean>() {
    @Override
    public VerifiedResultBean createFromParcel(Parcel source) {
      return new VerifiedResultBean(source);
    }

    @Override
    public VerifiedResultBean[] newArray(int size) {
      return new VerifiedResultBean[size];
    }
  };
}
