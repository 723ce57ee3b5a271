package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A tip the app adds to a room's chat itself (room head count, live topic, notices); type is the
 * tip's kind and text its wording.
 */
public class ChatLocalTips extends BaseChat {
  //聊天房间人数
  public int peopleup;

  public ChatLocalTips() {

  }

  /**
   * Local tips are built by the app; from JSON only the head count is read.
   */
  @Override
  public boolean parseExtends(int action, JSONObject json) {
    if (json == null) {
      return false;
    }
    this.peopleup = json.optInt("peopleup");
    return true;
  }

}
