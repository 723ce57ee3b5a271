/*
 * Adds a related id and a sender to messages shown in the chat stream. parseExtends becomes a
 * fixed step that first resolves the id and then hands the JSON to the subclass parse.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.bralefen.bean.AuchorBean;

import org.json.JSONObject;

/**
 * 文本逻辑消息，主要用于聊天消息流展示
 */
public abstract class BaseChatText extends BaseChat {
  private static final String TAG = "BaseChatText";

  protected abstract boolean parse(JSONObject json);

  public String mRelateId;
  public AuchorBean mAuthorBean;

  public SpannableStringBuilder mChatText;
  public SpannableStringBuilder mLargeChatText;

  /**
   * liveid wins when present. When it is missing or empty, the id falls back to roomId, so roomId
   * must already be set before this call.
   */
  @Override
  public final boolean parseExtends(int action, JSONObject json) {
    this.mRelateId = json.optString("liveid");
    if (TextUtils.isEmpty(this.mRelateId)) {
      this.mRelateId = this.roomId;
    }
    return parse(json);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Errors while writing the extra fields are logged rather than thrown, so the caller still
    // gets the base fields in the Parcel.
    try {
      dest.writeString(this.mRelateId);
      dest.writeParcelable(this.mAuthorBean, flags);
    } catch (Exception e) {
      Log.e(TAG, "writeToParcel ", e);
    }
  }

  public BaseChatText() {
  }

  protected BaseChatText(Parcel in) {
    super(in);
    try {
      this.mRelateId = in.readString();
      this.mAuthorBean = in.readParcelable(AuchorBean.class.getClassLoader());
    } catch (Exception e) {
      Log.e(TAG, "BaseChatText ", e);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
