/*
 * An earnings message for type 29 that carries a balance and two describe texts. When action is
 * share_heart, it carries a sender taken from the sender object instead.
 */
package com.bralefen.bean.chat;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatEarnings extends BaseChatText {
  public long balance;
  public String anchorDescribe;// "anchor_describe": "主播可获得（100金币里面的25金币属于返点部分）",
  public String audienceDescribe;// "audience_describe": "该礼物49折返点给主播"
  public boolean isShareEarnings;

  @Override
  protected boolean parse(JSONObject json) {
    // Any other type is rejected before a field is read.
    if (this.type != 29) {
      return false;
    }
    this.balance = json.optLong("balance");
    this.anchorDescribe = json.optString("anchor_describe");
    this.audienceDescribe = json.optString("audience_describe");
    // For share_heart, the sender is parsed when present, and the result ends up true whether or
    // not it was. For any other action, both describe texts must be non-empty.
    String action = json.optString("action");
    try {
      if (TextUtils.equals(action, "share_heart")) {
        isShareEarnings = true;
        JSONObject senderJson = json.optJSONObject("sender");
        if (senderJson != null) {
          this.mAuthorBean = ChatJsonUtils.parseAuchorBean(senderJson);
          if (this.mAuthorBean != null) {
            return true;
          }
        }
      } else {
        isShareEarnings = false;
        return !TextUtils.isEmpty(this.anchorDescribe) && !TextUtils.isEmpty(this.audienceDescribe);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return true;
  }
}
