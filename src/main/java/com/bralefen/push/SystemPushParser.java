/*
 * Turns a raw JSON push payload into an Android Intent for a system notification, or into null
 * when the push should stay silent. parsePush reads the top-level type, traceid, text, time and
 * userid into a PushBean, picks a message bean by type, then has PushBean.parse fill it from the
 * "extends" object. Some types end early with null, after side effects such as posting
 * account-state events to the user bus. For chat types the text field is itself JSON, decoded by
 * getPushText and getMessageType. A message that survives is turned into an Intent by
 * PushNotification.buildIntent and reported to PushStatistic.
 */
package com.bralefen.push;

import android.content.Intent;
import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushAreaControllerBean;
import com.bralefen.push.bean.PushBean;
import com.bralefen.push.bean.PushChatLinkWraper;
import com.bralefen.push.bean.PushCommentBean;
import com.bralefen.push.bean.PushDatePlayBean;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.push.bean.PushFollowingBean;
import com.bralefen.push.bean.PushHjTaiPositionBean;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.push.bean.PushMessageBean;
import com.bralefen.push.bean.PushNotificationBean;
import com.bralefen.push.bean.PushOfficialBean;
import com.bralefen.push.bean.PushPKAgainBean;
import com.bralefen.push.bean.PushPKMatchBean;
import com.bralefen.push.bean.PushPrivilegeBean;
import com.bralefen.push.bean.PushShareNoticeBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushStickerBean;
import com.bralefen.push.bean.PushTaskProgressBean;
import com.bralefen.push.bean.PushUserLevelBean;
import com.bralefen.push.notification.PushNotification;
import com.bralefen.user.UserUtils;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.UserStateBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.LiveFollowRemindBean;

import org.json.JSONObject;

public class SystemPushParser {

  private static final String TAG = SystemPushParser.class.getSimpleName();

  private boolean enabled = true;


  /**
   * Returns null for types handled without a notification, unknown types and filtered messages. If
   * parsing throws, null is returned.
   */
  public Intent parsePush(String result) {
    LivingLog.error(TAG,String.format("content:%s",result));
    PushBean bean = new PushBean();
    try {
      // Malformed or null input throws here; the outer catch logs it and returns null.
      JSONObject json = new JSONObject(result);
      if (json != null) {
        // optInt gives 0 when "type" is missing or not numeric, and 0 matches no case, so such
        // pushes fall to default.
        int type = json.optInt("type");
        bean.mType = type;
        bean.mTraceid = json.optString("traceid");
        bean.mText = json.optString("text");
        bean.mTime = json.optLong("time");
        bean.mUserid = json.optString("userid");
        LogManager.getInstance().e("PushMessage--onMessageArrived--type:"+type);
        LivingLog.debug(TAG,"oppo 消息推送 push消息---push---result=======" +" 消息type=="+type);
        // Each case either sets mBasePushMessage and breaks to the shared extends parsing below,
        // or returns early without building a notification.
        switch (type) {
          case 52:
            bean.mBasePushMessage=new PushAreaControllerBean();
            break;
          case 132:
            bean.mBasePushMessage=new PushPKMatchBean();
            break;
          case 133:
            bean.mBasePushMessage=new PushPKAgainBean();
            break;
          case 1:
            bean.mBasePushMessage=new PushFollowerBean();
            // Follower pushes end here with null, before any parsing.
            return null;
          case 27:
            bean.mBasePushMessage=new PushFollowingBean();
            break;
          case 2:
          case 6:
          case 21:
            bean.mBasePushMessage=new PushLiveBean();
            break;
          case 24:
            bean.mBasePushMessage=new PushCommentBean();
            break;
          // For chat pushes the top-level text is a JSON string with its own type and text;
          // getPushText maps it to display text, e.g. {"type":1,"text":"hi"} gives "hi", and an
          // unknown inner type drops the push.
          case 39:
          case 44:
            String pushText = getPushText(bean.mText);
            if (pushText == null) {
              return null;
            }
            // Parses the same JSON again; getPushText has already proved it has a type, so the 0
            // fallback is not reached here.
            int sxtype = getMessageType(bean.mText);
            bean.mText = pushText;
            bean.mBasePushMessage=new PushMessageBean();
            ((PushMessageBean)bean.mBasePushMessage).sxType=sxtype;
            // The whole payload is parsed here, and the shared call after the switch parses
            // "extends" into the same bean again.
            bean.parse(json);
            // Must run after parse, because sendUserId is filled by it.
            int unReadCountFor = ImApi.getInstance().getUnreadCountFor(bean.mBasePushMessage.sendUserId);
            // With more than one unread message, e.g. 3, the localized count prefix formatted with
            // 3 is put before the text; the message bean's mText is updated too, since it was
            // already parsed.
            if (unReadCountFor > 1) {
              bean.mText = StringUtils.getString(R.string.message_sometiao,unReadCountFor)+bean.mText;
              bean.mBasePushMessage.mText=bean.mText;
            }
            break;
          case 22:
          case 23:
            bean.mBasePushMessage=new PushNotificationBean();
            break;
          case 63:
            bean.mBasePushMessage=new PushShareNoticeBean();
            break;
          case 25:
          case 26:
          case 28:
          case 118:
            // Official pushes are dropped when no user is logged in.
            if (!UserUtils.isLoggedIn())
              return null;

            bean.mBasePushMessage=new PushOfficialBean();
            break;
          case 150:
            bean.mBasePushMessage=new PushHjTaiPositionBean();
            break;
          case 151:
            bean.mBasePushMessage=new BasePushMessage();
            break;
          case 53:
          case 54:
          case 56:
          case 61:
          case 62:
          case 74:
          case 76:
          case 99:
          case 100:
          case 101:
          case 102:
            bean.mBasePushMessage=new PushLianmaiBean();
            break;
          case 156:
          case 183:
            bean.mBasePushMessage=new PushActiveDialogBean();
            break;
          case 60:
            bean.mBasePushMessage=new PushPrivilegeBean();
            break;
          case 93:
            bean.mBasePushMessage=new PushTaskProgressBean();
            // Task progress is parsed from "extends" and kept silent: it returns null, so no
            // notification is built.
            bean.parse(json.optJSONObject("extends"));
            return null;
          case 32:
            bean.mBasePushMessage=new PushSimuBean();
            break;
          case 83:
          case 85:
            bean.mBasePushMessage=new PushWeakUpBean();
            // Like the chat case, the whole payload is parsed here before the shared "extends"
            // parse runs.
            bean.parse(json);
            break;
          case 103:
            bean.mBasePushMessage=new PushChatLinkWraper();
            break;
          case 106:
          case 107:
          case 108:
          case 109:
          case 111:
            bean.mBasePushMessage=new LinkPkGetPkInfoBean();
            break;
          case 147:
            bean.mBasePushMessage=new PushUrgentBean();
            break;
          case 152:
            bean.mBasePushMessage=new PushDatePlayBean();
            // The top-level text is copied into the message bean before the shared parse.
            bean.mBasePushMessage.mText=bean.mText;
            break;
          case 117: {
            JSONObject pushLogoutObj = json.optJSONObject("extends");
            if (WatchesListActivity.isActive) {
              LiveFollowRemindBean lived = new LiveFollowRemindBean();
              lived.liveTs = 1;
            }
            // Type 117 ends with null on both branches.
            return null;
          }
          case 126:
            bean.mBasePushMessage=new PushStickerBean();
            // The sticker bean gets its type set explicitly to 126.
            bean.mBasePushMessage.mType=126;
            break;
          case 36:
            bean.mBasePushMessage=new PushUserLevelBean();
            break;
          case 67: {
            // A missing "extends" object is treated as forbid type 0 with an empty reason and
            // duration.
            JSONObject extendsObj = json.optJSONObject("extends");
            int forbidType;
            String reason;
            String duration;
            if (extendsObj != null) {
              forbidType = extendsObj.optInt("type", 0);
              reason = extendsObj.optString("reason");
              duration = extendsObj.optString("duration");
            } else {
              duration = "";
              reason = "";
              forbidType = 0;
            }
            switch (forbidType) {
              // Type 0 posts a state bean with errno 1105; the message joins reason and duration
              // with "#", e.g. "spam" and "3d" give "spam#3d", and is left unset when the reason
              // is empty.
              case 0: {
                UserStateBean stateBean = new UserStateBean(34);
                stateBean.errno = 1105;
                if (!TextUtils.isEmpty(reason)) {
                  stateBean.errmsg = reason + "#" + duration;
                }
                boolean autoUnforbidden = extendsObj != null && extendsObj.optBoolean("is_auto_unforbidden", false);
                String userId = extendsObj != null ? extendsObj.optString("userid") : "";
                // The extra data JSON is attached only when the auto-unforbidden flag is true and
                // a userid is present.
                if (autoUnforbidden && !TextUtils.isEmpty(userId)) {
                  JSONObject data = new JSONObject();
                  data.put("is_auto_unforbidden", autoUnforbidden);
                  data.put("userid", userId);
                  stateBean.data = data.toString();
                }
                EventBusManager.getInstance().getUserBus().post(stateBean);
                break;
              }
              // Types 1 and 2 post a UserBean with code 41 or 42 carrying the reason; any other
              // forbid type posts nothing.
              case 1: {
                UserBean userBean = new UserBean(41);
                if (!TextUtils.isEmpty(reason)) {
                  userBean.errmsg = reason;
                }
                EventBusManager.getInstance().getUserBus().post(userBean);
                break;
              }
              case 2: {
                UserBean userBean = new UserBean(42);
                if (!TextUtils.isEmpty(reason)) {
                  userBean.errmsg = reason;
                }
                EventBusManager.getInstance().getUserBus().post(userBean);
                break;
              }
              default:
                break;
            }
            // The ban or warning goes to the user bus, as from the push channel; no forbid type
            // shows a notification.
            return null;
          }
          case 20000:
            // Type 20000 is ignored.
            return null;
          default:
            break;
        }
        // Shared step for every case that broke out of the switch: fill the chosen bean from
        // "extends".
        bean.parse(json.optJSONObject("extends"));
        if(bean!=null){
          // Official type 26 is dropped when its contents are empty or end with the fixed suffix
          // string on the next line.
          if(bean.mType== 26){
            if(bean.mBasePushMessage!=null){
              if(bean.mBasePushMessage instanceof PushOfficialBean){
                PushOfficialBean pushOfficialBean= (PushOfficialBean) bean.mBasePushMessage;
                if(TextUtils.isEmpty(pushOfficialBean.contents)||pushOfficialBean.contents.endsWith("（快快升级至最新版体验完整私信功能~）")){
                  return null;
                }
              }
            }
          }
        }
        // Types that reach default leave no message bean, so they end here with null.
        if (bean.mBasePushMessage == null){
          LivingLog.debug(TAG,"官方推送私信--------黑名单或者自己的不进行任何提示");
          return null;
        }
      }

    } catch (Exception e) {
      // Any failure during parsing, the unread lookup or the event posting gives null.
      LivingLog.verbose(TAG,e.getLocalizedMessage(), e);
      return null;
    }
    if (bean != null) {
      // mBasePushMessage is non-null at this point because of the check above; the Intent is built
      // first and the push is then reported for statistics.
      Intent pushIntent =  PushNotification.buildIntent(BaseApplication.getContext(), bean.mBasePushMessage);
      if(bean.mBasePushMessage!=null){
        PushStatistic.report(bean.mBasePushMessage, BaseApplication.getContext());
      }
      return pushIntent;
    }
    return null;
  }

  /**
   * Returns the inner "type" of a chat text JSON, or 0 when it is absent or the text is not valid
   * JSON.
   */
  private int getMessageType(String text) {
    int type = 0;
    try {
      JSONObject extendsObject = new JSONObject(text);
      if (extendsObject.has("type")) {
        type = extendsObject.getInt("type");
      }
    } catch (Exception e) {
    }
    return type;
  }

  /**
   * Maps the inner chat type to display text: 1 uses the raw inner text, and 2 to 6 and 9 use
   * localized placeholder strings. A missing type or text, bad JSON or any other type gives null.
   */
  private String getPushText(String text){
    int type = 0;
    String textString = null;
    try {
      JSONObject object = new JSONObject(text);
      if(object.has("type")){
        type = object.getInt("type");
        textString = object.getString("text");
      }else{
        return null;
      }
    } catch (Exception e) {
      return null;
    }
    switch(type){
      case 1:
        return textString;
      case 2:
        return StringUtils.getString(R.string.push_audio_unit);
      case 3:
        return StringUtils.getString(R.string.push_picture_unit);
      case 4:
        return StringUtils.getString(R.string.push_local_video_unit);
      case 5:
        return StringUtils.getString(R.string.push_redpackage);
      case 6:
        return StringUtils.getString(R.string.push_gift_unit);
      case 9:
        return StringUtils.getString(R.string.push_get_message);
      default:
        return null;

    }
  }
}
