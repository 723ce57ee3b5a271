package com.bralefen.bean.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain chat line of a live room (type 9 lines may name the song being sung).
 */
public class ChatMsg extends BaseChatText {
  //是否是自己发出的消息
  public boolean isSender;
  //点唱的歌曲id，0表示没有
  public long songid;

  public ChatMsg() {

  }

  /**
   * Accepted only with a sender that parses into a non-null author.
   */
  @Override
  protected boolean parse(JSONObject json) {
    try {
      JSONObject senderJson = json.optJSONObject("sender");
      if (senderJson != null) {
        this.mAuthorBean = ChatJsonUtils.parseAuchorBean(senderJson);
      }
      this.songid = json.optLong("songid");
      return this.mAuthorBean != null;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return false;
  }

}
