/*
 * Wraps an operations activity pushed into the room. parseExtends copies the push JSON, its
 * scheme, times, liveid and client_version into a PushActiveDialogBean. That bean then travels
 * through a Parcel after the BaseChat fields.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.push.PushActiveDialogBean;

import org.json.JSONObject;

public class ChatActiveDialog extends BaseChat {
  public PushActiveDialogBean pushActiveDialogBean;//运营活动

  public ChatActiveDialog() {
  }

  /**
   * Builds a new bean on every call and keeps the whole JSON on it. Missing keys become empty
   * strings or 0, and the action argument is not used, so the result is always true.
   */
  @Override
  public boolean parseExtends(int action, JSONObject mPushJson) {
    pushActiveDialogBean = new PushActiveDialogBean();
    pushActiveDialogBean.mPushJson = mPushJson;
    pushActiveDialogBean.scheme = mPushJson.optString("scheme");
    pushActiveDialogBean.creatime = mPushJson.optLong("creatime");
    pushActiveDialogBean.endtime = mPushJson.optLong("endtime");
    pushActiveDialogBean.liveid = mPushJson.optString("liveid");
    pushActiveDialogBean.client_version = mPushJson.optString("client_version");
    return true;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(this.pushActiveDialogBean, flags);
  }

  /**
   * Reads the bean with its own class loader after super(in) has read the base fields, matching
   * writeToParcel.
   */
  protected ChatActiveDialog(Parcel in) {
    super(in);
    this.pushActiveDialogBean = in.readParcelable(PushActiveDialogBean.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ChatActiveDialog> CREATOR = new Parcelable.Creator<ChatActiveDialog>() {
    @Override
    public ChatActiveDialog createFromParcel(Parcel source) {
      return new ChatActiveDialog(source);
    }

    @Override
    public ChatActiveDialog[] newArray(int size) {
      return new ChatActiveDialog[size];
    }
  };
}
