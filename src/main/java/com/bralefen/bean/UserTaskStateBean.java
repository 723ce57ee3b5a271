/*
 * Holds a task quota snapshot (limit, finish and sun) and carries it through an Android Parcel so
 * the bean can pass between components.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserTaskStateBean implements Parcelable {
  public int limit;//任务上限
  public int finish;//已经完成的人数
  public int sun;//第几周的星期日

  @Override
  public String toString() {
    return "UserTaskStateBean{" +
        "limit=" + limit +
        ", finish=" + finish +
        '}';
  }

  public UserTaskStateBean() {
  }


  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes limit, finish and sun in that order. The Parcel constructor reads them back in the same
   * order, so any new field must go into both at the same position.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.limit);
    dest.writeInt(this.finish);
    dest.writeInt(this.sun);
  }

  protected UserTaskStateBean(Parcel in) {
    this.limit = in.readInt();
    this.finish = in.readInt();
    this.sun = in.readInt();
  }

  public static final Parcelable.Creator<UserTaskStateBean> CREATOR = new Parcelable.Creator<UserTaskStateBean>() {
    @Override
    public UserTaskStateBean createFromParcel(Parcel source) {
      return new UserTaskStateBean(source);
    }

    @Override
    public UserTaskStateBean[] newArray(int size) {
      return new UserTaskStateBean[size];
    }
  };
}
