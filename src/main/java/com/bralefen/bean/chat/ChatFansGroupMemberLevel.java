/*
 * A fan club message about a member level. parse reads an optional notice from a JSON string, club
 * details and the member's level. It accepts the message only when a sender can be parsed.
 */
package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.bralefen.bean.ClubBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFansGroupMemberLevel extends BaseChatText {
  public static final String TAG = "ChatFansGroupMemberLevel";

  public int show_notice;        //0:不弹 1:弹
  public String notice_text;

  //粉丝团 info
  public ClubBean mClubBean;

  @Override
  protected boolean parse(JSONObject json) {
    try {
      // contents holds JSON as text, so it is parsed a second time. If that text is malformed, the
      // error is logged and the rest still parses.
      String contents = json.optString("contents");
      if (!TextUtils.isEmpty(contents)) {
        try {
          JSONObject contentsJson = new JSONObject(contents);
          if (contentsJson != null) {
            this.show_notice = contentsJson.optInt("show_notice");
            this.notice_text = contentsJson.optString("notice_text");
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      JSONObject clubObj = json.optJSONObject("club");
      // A club object always creates mClubBean, even when its inner club or mine part is missing,
      // so those fields may stay at their defaults.
      if (clubObj != null) {
        JSONObject clublubObj = clubObj.optJSONObject("club");
        this.mClubBean = new ClubBean();
        if (clublubObj != null) {
          this.mClubBean.club_name = clublubObj.optString("club_name");
          this.mClubBean.club_id = clublubObj.optString("club_id");
          this.mClubBean.anchor_uid = clublubObj.optString("anchor_uid");
        }

        JSONObject mineObj = clubObj.optJSONObject("mine");
        if (mineObj != null) {
          // The level comes from club.mine.level; for example, {"club":{"mine":{"level":3}}} gives
          // member_level 3.
          this.mClubBean.member_level = mineObj.optInt("level");
        }
      }
      // This is the only place the result can become true. Without a parsable sender the message
      // is rejected, even though the notice and club data were filled.
      JSONObject senderJson = json.optJSONObject("sender");
      if (senderJson != null) {
        this.mAuthorBean = ChatJsonUtils.parseAuchorBean(senderJson);
        if (this.mAuthorBean != null) {
          return true;
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return false;
  }
}
