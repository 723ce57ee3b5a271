/*
 * Carries identity verification details (labels, credentials, official flag, type and real name)
 * on top of the BaseBean fields. It moves them through a Parcel by writing the base fields first
 * and its own after, in an order the Parcel constructor mirrors.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class VerifiedBean extends BaseBean {
  public List<String> label;//<!-- 主播内容审核标签 -->
  public String credentials;//<!-- 资质认证 -->
  public boolean official;//<!-- 是否官方认证 -->
  public int type;//<!-- 资质认证类型 0未认证1个人,2机构 ,5本站主播（该数值不会返回）-->
  public String realname;//<!-- 真实姓名 -->
  public String error;
  public int status;

  public VerifiedBean() {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeStringList(this.label);
    dest.writeString(this.credentials);
    dest.writeInt(this.type);
    dest.writeString(this.realname);
    // The boolean is written as one byte, 1 or 0, and the constructor turns any non-zero byte back
    // into true.
    dest.writeByte(this.official ? (byte) 1 : (byte) 0);
  }

  /**
   * super(in) must consume the BaseBean part first, and the reads then follow the exact write
   * order; any mismatch would shift every later value.
   */
  protected VerifiedBean(Parcel in) {
    super(in);
    this.label = in.createStringArrayList();
    this.credentials = in.readString();
    this.type = in.readInt();
    this.realname = in.readString();
    this.official = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<VerifiedBean> CREATOR = new Parcelable.Creator<VerifiedBean>() {
    @Override
    public VerifiedBean createFromParcel(Parcel source) {
      return new VerifiedBean(source);
    }

    @Override
    public VerifiedBean[] newArray(int size) {
      return new VerifiedBean[size];
    }
  };
}
