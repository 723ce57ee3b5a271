/*
 * A text message whose only content is its sender; parse accepts it when the sender object yields
 * a non-null AuchorBean.
 */
package com.bralefen.bean.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatForgid extends BaseChatText {
  public ChatForgid() {

  }

  @Override
  protected boolean parse(JSONObject json) {
    try {
      JSONObject senderJson = json.optJSONObject("sender");
      if (senderJson != null) {
        this.mAuthorBean = ChatJsonUtils.parseAuchorBean(senderJson);
      }
      if (this.mAuthorBean != null) {
        return true;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return false;
  }

}
