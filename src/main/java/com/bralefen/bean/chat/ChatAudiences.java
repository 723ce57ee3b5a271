/*
 * Describes a room's audience: a viewer list, a mic queue wait time, the online count, two
 * highlighted viewers and a list cap. It is built either by createAudiences or from a Parcel. The
 * JSON route through parse yields false, so it never produces an accepted message that way. The
 * extra fields go into the Parcel after the BaseChatText part, in a fixed order that the Parcel
 * constructor repeats.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.i.IJoinQuit;

import java.util.List;

import org.json.JSONObject;

public class ChatAudiences extends BaseChatText implements IJoinQuit {
  public List<AuchorBean> audiences;
  public long maixuWaittime;// <!-- 最新排麦等待时间 -->
  public int watches;//在线人数
  public AuchorBean seven_day_first;
  public AuchorBean guard;
  /**
   * Set only by createAudiences and the Parcel constructor, and read through getListCap.
   */
  private int list_cap;

  public ChatAudiences() {
  }

  /**
   * Builds a type 1401 audience message without JSON. relateId goes into both roomId and
   * mRelateId, and getRelateid returns mRelateId.
   */
  public static ChatAudiences createAudiences(String relateId,
                                              List<AuchorBean> audiences,
                                              long maixuWaittime,
                                              int watches,
                                              int listCap) {
    ChatAudiences results = new ChatAudiences();
    results.type = 1401;
    results.roomId = relateId;
    results.mRelateId = relateId;
    results.audiences = audiences;
    results.maixuWaittime = maixuWaittime;
    results.watches = watches;
    results.list_cap = listCap;
    return results;
  }

  @Override
  public int getType() {
    return this.type;
  }

  @Override
  public AuchorBean getAuchorBean() {
    return this.mAuthorBean;
  }

  @Override
  public String getRelateid() {
    return this.mRelateId;
  }

  /**
   * Always false, so an instance built from JSON through parseExtends is always rejected.
   */
  @Override
  protected boolean parse(JSONObject json) {
    return false;
  }

  /**
   * Takes the larger of the two counts; for example, watches 120 and memberCount 98 give 120, so a
   * zero on one side does not hide the other.
   */
  @Override
  public int getWatches() {
    return Math.max(this.watches, this.memberCount);
  }

  public int getListCap() {
    return this.list_cap;
  }

  /**
   * The order is watches, audiences, seven_day_first, guard, maixuWaittime, list_cap, and the
   * constructor below reads the same sequence.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(this.watches);
    dest.writeTypedList(this.audiences);
    dest.writeParcelable(this.seven_day_first, flags);
    dest.writeParcelable(this.guard, flags);
    dest.writeLong(this.maixuWaittime);
    dest.writeInt(this.list_cap);
  }

  protected ChatAudiences(Parcel in) {
    super(in);
    this.watches = in.readInt();
    // Rebuilds the list with AuchorBean.CREATOR to pair with writeTypedList; a null list written
    // there reads back as null.
    this.audiences = in.createTypedArrayList(AuchorBean.CREATOR);
    this.seven_day_first = in.readParcelable(AuchorBean.class.getClassLoader());
    this.guard = in.readParcelable(AuchorBean.class.getClassLoader());
    this.maixuWaittime = in.readLong();
    this.list_cap = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ChatAudiences> CREATOR = new Parcelable.Creator<ChatAudiences>() {
    @Override
    public ChatAudiences createFromParcel(Parcel source) {
      return new ChatAudiences(source);
    }

    @Override
    public ChatAudiences[] newArray(int size) {
      return new ChatAudiences[size];
    }
  };
}
