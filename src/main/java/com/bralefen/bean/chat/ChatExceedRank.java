/*
 * A room message announcing that a sender has reached the top of a ranking. parseExtends reads the
 * new top sender, the optional previous one and a subtype. The three getters then map the subtype
 * to a rank name from app resources, a text color and a background drawable.
 */
package com.bralefen.bean.chat;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.utils.LivingLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatExceedRank extends BaseChat {
  public AuchorBean topSender;
  public AuchorBean lastTopSender;
  int subtype;
  int incrid;

  /**
   * A missing top object rejects the message, while last_top may be absent and leaves
   * lastTopSender null. A JSON error while parsing a sender is logged and yields false.
   */
  @Override
  public boolean parseExtends(int action, JSONObject json) {
    try {
      JSONObject topObj = json.optJSONObject("top");
      if (topObj == null) {
        return false;
      }
      JSONObject topSenderObj = topObj.optJSONObject("sender");
      topSender = ChatJsonUtils.parseAuchorBean(topSenderObj);

      JSONObject lastTopTopObj = json.optJSONObject("last_top");
      if (lastTopTopObj != null) {
        JSONObject lastTopSenderObj = lastTopTopObj.optJSONObject("sender");
        lastTopSender = ChatJsonUtils.parseAuchorBean(lastTopSenderObj);
      }

      subtype = json.optInt("subtype");
      incrid = json.optInt("incrid");
      return true;
    } catch (JSONException e) {
      LivingLog.verbose("laofu", e.getMessage());
    }
    return false;
  }

  /**
   * Subtype 2 is the day list, 3 the week list and 5 the total list. Anything else, including 0
   * when subtype was never read, gets the default name.
   */
  public String getRankName() {
    switch (subtype) {
      //日榜
      case 2:
        return BaseApplication.getInstance().getResources().getString(R.string.toplist_day_name);
      //周榜
      case 3:
        return BaseApplication.getInstance().getResources().getString(R.string.toplist_week_name);
      //总榜
      case 5:
        return BaseApplication.getInstance().getResources().getString(R.string.toplist_total_name);
      default:
        return BaseApplication.getInstance().getResources().getString(R.string.toplist_defalut_name);
    }
  }

  /**
   * Subtype 5 yields #704922, and every other value yields #FFFFFF.
   */
  public String getFontColor() {
    switch (subtype) {
      //日榜
      case 2:
        return "#FFFFFF";
      //周榜
      case 3:
        return "#FFFFFF";
      //总榜
      case 5:
        return "#704922";
      default:
        return "#FFFFFF";
    }
  }

  /**
   * Uses the same subtype mapping as getRankName; an unknown subtype falls back to the
   * active_notice_bg drawable.
   */
  public int getResInt() {
    switch (subtype) {
      //日榜
      case 2:
        return R.drawable.rank_day;
      //周榜
      case 3:
        return R.drawable.rank_week;
      //总榜
      case 5:
        return R.drawable.rank_all;
      default:
        return R.drawable.active_notice_bg;
    }
  }


}
