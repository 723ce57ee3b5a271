/*
 * A text message for an activity notice shown in one of two rows. parse accepts it only for the
 * listed types and only when the message text is already set.
 */
package com.bralefen.bean.chat;

import android.text.TextUtils;

import org.json.JSONObject;

public class ChatActiveNotice extends BaseChatText {

  /**
   * Allowed values for pos.
   */
  public interface POS {
    //1. 显示在第一排
    int first = 1;
    //2. 显示在第二排
    int second = 2;
  }

  //	名称，此event的id，同类的唯一
  public String unique;
  //	名称
  public String name;
  //	显示时间
  public long show_length;
  //	跳转链接
  public String jump_url;
  //	应该包含活动文字，活动图片相关：BaseChat.text
  //	文字颜色
  public String font_color;

  //一排或者第二排
  public int pos;


  public ChatActiveNotice(String text) {
    this.text = text;
  }

  public ChatActiveNotice() {
  }

  /**
   * Only types 123 and 131 are accepted, and only with a text (BaseChat.text).
   */
  @Override
  protected boolean parse(JSONObject json) {
    // The fields are filled before the text check, so a notice rejected for empty text still
    // carries them. Types other than 123 and 131 leave them unset.
    if (this.type == 123 || this.type == 131) {
      this.unique = json.optString("unique");
      this.name = json.optString("name");
      this.show_length = json.optLong("show_length");
      this.jump_url = json.optString("jump_url");
      this.font_color = json.optString("font_color");
      this.pos = json.optInt("pos");

      if (!TextUtils.isEmpty(this.text)) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }
}
