/*
 * A follow message. The sender is parsed from the message root, enriched with noble, club and
 * equipments from the follower object, and paired with the followed user. Both must be present for
 * the message to be accepted.
 */
package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFocus extends BaseChatText {
  //被关注者
  public AuchorBean mFollowing;

  public ChatFocus() {

  }

  @Override
  protected boolean parse(JSONObject json) {
    try {
      // The root JSON itself is read as the sender. The follower object supplies the three extra
      // parts only when they are non-null, so existing values are never cleared.
      this.mAuthorBean = ChatJsonUtils.parseAuchorBean(json);
      //这里是follower，有noble,club,equipments信息，需要添加到sender中
      JSONObject followerJson = json.optJSONObject("follower");
      if (followerJson != null) {
        AuchorBean followerAuthorBean = ChatJsonUtils.parseAuchorBean(followerJson);
        if (followerAuthorBean != null) {
          if (followerAuthorBean.noble != null) {
            this.mAuthorBean.noble = followerAuthorBean.noble;
          }
          if (followerAuthorBean.club != null) {
            this.mAuthorBean.club = followerAuthorBean.club;
          }
          if (followerAuthorBean.equipments != null) {
            this.mAuthorBean.equipments = followerAuthorBean.equipments;
          }
        }
      }

      JSONObject followingJson = json.optJSONObject("following");
      if (followingJson != null) {
        this.mFollowing = ChatJsonUtils.parseAuchorBean(followingJson);
      }

      // Rejects the message when either side is missing, for example when the following object is
      // absent.
      if (this.mAuthorBean != null && this.mFollowing != null) {
        return true;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return false;
  }
}
