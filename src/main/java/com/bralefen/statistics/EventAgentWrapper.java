/*
 * Builds analytics events and hands them to QHStatAgent. Most public methods put their arguments
 * into a String-to-String HashMap under fixed keys. They then pass that map, with a fixed or
 * derived event name, to onEvent(Context, String, HashMap). That method drops the call when the
 * context is null, adds the static uid under "__user__", and forwards the event with acc 1, upload
 * level L5, sampling plan A and two A/B tags. Three static fields hold shared state: uid and
 * abTestTag, set through setUid and setAbTestTag and read on every onEvent call, and giftParams,
 * which the two gift methods reuse. Some methods skip onEvent and call the agent directly: the
 * count-based onTimeEvent, the push, page and lifecycle forwarders, onDIDEvent and onSMEvent, so
 * their events carry no "__user__" key.
 */
package com.bralefen.statistics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.sdk.report.AbTestTag;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * 统计事件上报封装
 *
 */
public class EventAgentWrapper {
    /**
     * Null until setAbTestTag runs. Every onEvent upload reads it at send time and passes it as
     * the last argument, after Statistics.abTestTag, so events sent before the setter is called
     * carry a null tag here.
     */
    private static AbTestTag abTestTag;
    /*
    * 视频tab和广告位参数
    * */
    public static final String VIDEO_TAB_AD_PAGE_LIST = "list";
    public static final String VIDEO_TAB_AD_PAGE_SQUARE = "square";

    /**
     * Type codes for onFlyViewClick: 1 selects the host-side event name and 2 the viewer-side one.
     * Any other value makes that method return without sending anything.
     */
    public static final int FLY_VIEW_CLICK_LIVE = 1;
    public static final int FLY_VIEW_CLICK_WATCH = 2;


    /**
     * Separator that onClickEvent places between the context's class name and the two name parts
     * when it builds an event name.
     */
    public static final String NAME_DIVIDER = "_";
    /**
     * One map shared by giftSwitch and giftRepeatSend instead of a new map per call. Each of them
     * clears it before filling it. After a send it holds that event's keys plus the "__user__"
     * entry added by onEvent.
     */
    private static HashMap<String,String> giftParams = new HashMap<>();
    /**
     * Notification event key
     */
    public static final String NOTIFICATION_BATCH = "notification_batch";
    public static final String NOTIFICATION_TRACEID = "notification_traceid";
    public static final String NOTIFICATION_TYPE = "notification_type";
    /**
     * Compile-time constant that onDIDEvent and onSMEvent read to pick the acc argument: 1 when
     * true, 100 when false. With the value true, both always send 1.
     */
    public static final boolean QHC = true;

    /**
     * A null context is rejected here and again in the overload. Passing a null map makes the
     * overload allocate a fresh one, so even a bare event name goes out with the "__user__" entry.
     */
    public static void onEvent(Context context, String eventName) {
        if (context == null) {
            return;
        }

        onEvent(context, eventName, (HashMap<String, String>) null);
    }

    /**
     * Public and mutable. It starts as "" and is replaced by setUid or by direct assignment.
     * onEvent reads it on every call, so events sent before it is set carry an empty "__user__"
     * value.
     */
    public static String uid = "";

    /**
     * Same as the four-argument form with no extra parameters. onEvent then supplies an empty map.
     */
    public static void onClickEvent(Context context, String name1, String name2) {
        onClickEvent(context, name1, name2, null);
    }

    /**
     * A null context, name1 or name2 drops the event silently. Only the context is checked before
     * the class name is taken.
     */
    public static void onClickEvent(Context context, String name1, String name2, HashMap<String, String> args) {
        if (context == null || name1 == null || name2 == null) {
            return;
        }

        // The event name is the runtime simple class name of the context joined with name1 and
        // name2. For example, a context of class MainActivity with "tab" and "home" gives
        // "MainActivity_tab_home". Passing an application context instead of an activity changes
        // the resulting name.
        onEvent(context, context.getClass().getSimpleName() + NAME_DIVIDER + name1 + NAME_DIVIDER + name2, args);
    }

    /**
     * Central send path used by nearly every method in the class. It guards against a null
     * context, ensures a map exists, stamps the user and uploads with fixed settings.
     */
    public static void onEvent(Context context, String eventName, HashMap<String, String> args) {
        if (context == null) {
            return;
        }

        // A null map is replaced so that the "__user__" entry below always has a map to go into.
        if (args == null) {
            args = new HashMap<String, String>();
        }

        // Writes into the caller's own map, so after the call a map passed in also contains
        // "__user__". A caller-supplied "__user__" key is overwritten. A reused map such as
        // giftParams keeps this entry until it is cleared.
        args.put("__user__",uid);

        // Fixed acc value for all events on this path. onDIDEvent and onSMEvent compute their own
        // value from QHC instead.
        int acc = 1;

        // Upload level L5 and sampling plan A apply to every event routed here. The two tags are
        // read at send time, so a later setAbTestTag call affects only events sent after it.
        QHStatAgent.onEvent(context, eventName, args, acc, QHStatAgent.DataUploadLevel.L5,
                QHStatAgent.SamplingPlan.A,Statistics.abTestTag,abTestTag);
    }



    /**
     * Counted event sent straight to the agent. Unlike onEvent, it adds no "__user__" entry and no
     * A/B tags, and it does not copy or modify the labels map. The count goes through unchanged.
     */
    public static void onTimeEvent(Context context, String info, HashMap<String, String> lables, int count) {
        if (context == null) {
            return;
        }

        // Picks the agent overload by whether labels were given. A null map sends the event name
        // and count only.
        if (lables == null) {
            QHStatAgent.onEvent(context, info, count);
        } else {
            QHStatAgent.onEvent(context, info, lables, count);
        }
    }

    /**
     * 对事件统计，各自分类
     *
     * @param context
     * @param id
     * @param count
     */
    public static void onTimeEvent(Context context, String id, int count) {
        // Convenience form without labels. It reaches the count-only branch of the overload.
        onTimeEvent(context, id, null, count);
    }

    /**
     * Builds a map with one pair and routes it through onEvent, so the event carries that pair
     * plus "__user__". HashMap accepts a null label or value as given.
     */
    public static void onEvent(Context context, String eventName, String label, String value) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put(label, value);
        onEvent(context, eventName, args);
    }

    /**
     * Two pairs in one map. If label2 equals label1, value2 replaces value1, leaving a single
     * entry.
     */
    public static void onEvent(Context context, String eventName, String label1, String value1, String label2,
                               String value2) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put(label1, value1);
        args.put(label2, value2);
        onEvent(context, eventName, args);
    }

    /**
     * 关注用户
     *
     * @param context
     * @param uid
     * @param liveid
     */
    public static void onFocuseEvent(Context context, String uid, String liveid) {
        // The uid parameter shadows the static uid field only inside this method. The value passed
        // here goes under "uid", and onEvent still adds the static value under "__user__".
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("uid", uid);
        args.put("liveid", liveid);
        onEvent(context, "focuse_event", args);
    }

    /**
     * Splits a comma-separated id list and sends one focuse_event per id, each with liveid "0".
     * For example, "12,,34," splits to "12", "" and "34", because trailing empty strings are
     * dropped; the empty middle part is skipped, so two events are sent. A null uids throws
     * NullPointerException.
     */
    public static void onFocuseMultiEvent(Context context, String uids) {
        String[] uid = uids.split(",");
        for (String id : uid) {
            // Skips the empty parts left by adjacent commas, such as the middle of "12,,34".
            if (id.length() > 0) {
                onFocuseEvent(context, id, "0");
            }
        }
    }

    /**
     * @param context
     * @param number
     */
    public static void recordVideosWatchCount(Context context, int number) {
        // Sends the number as the count of a label-less counted event, so it bypasses "__user__"
        // and the A/B tags.
        onTimeEvent(context, "video_square_number", number);
    }

    public static void onFocuseCancelEvent(Context context, String uid) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("uid", uid);
        onEvent(context, "cancel_focuse_event", args);
    }

    public static void onContentShare(Context context, String type, String shareId, String channel, String from) {
        // Short form that sends both origin fields as empty strings instead of leaving them out.
        onContentShare(context, type, shareId, channel, from, "", "");
    }

    public static void onSingerSing(Context context, String type, int dur) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("source", type);
        // The int duration is turned into its decimal text: 90 becomes "90".
        args.put("dur", dur + "");
        onEvent(context, "k_singer_singing", args);
    }

    public static void onContentShare(Context context, String type, String shareId, String channel, String from,
                                      String originLiveid, String originAuthorid) {
        // All seven fields are always put, so null arguments become null values rather than
        // missing keys.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("channel", type);
        args.put("relatedId", shareId);
        args.put("page", channel);
        args.put("type", from);
        args.put("origin_liveid", originLiveid);
        args.put("origin_authorid", originAuthorid);
        onEvent(context, "share_event", args);
    }

    public static void onShareForward(Context context, String pid, int fromType){
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("relatedId", pid);
        // The int source code is sent as decimal text, for example 3 becomes "3".
        args.put("from", String.valueOf(fromType));
        onEvent(context, Events.SHAREP_FORWARD, args);
    }

    public static void onLivingClickPraiseEvent(Context context, String liveid) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("liveid", liveid);
        onEvent(context, "living_click_praise", args);
    }

    public static void onHomeTabClickEvent(Context context, String tabname) {
        HashMap<String, String> args = new HashMap<String, String>();
        // String.valueOf turns a null tab name into the four-letter text "null" instead of a null
        // value.
        args.put("tabname", String.valueOf(tabname));
        onEvent(context, "home_tab_click", args);
    }

    public static void onTopicClickEvent(Context context, String tid) {
        HashMap<String, String> args = new HashMap<String, String>();
        // As in the other topic methods, a null tid is sent as the text "null".
        args.put("tid", String.valueOf(tid));
        onEvent(context, "topic_click", args);
    }

    public static void onRewardTopicEvent(Context context, String tid) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("tid", String.valueOf(tid));
        onEvent(context, "reward_topic_click", args);
    }

    public static void onNormalTopicEvent(Context context, String tid) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("tid", String.valueOf(tid));
        onEvent(context, "normal_topic_click", args);
    }

    public static void onAdsClick(Context context, String aid, int position) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("aid", aid);
        // The position is sent as decimal text.
        args.put("position", String.valueOf(position));
        onEvent(context, "ads_click", args);
    }


    public static void onPaymentBannerClick(Context context, String activityId) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("activity_id", activityId);
        onEvent(context, "payment_banner_click", args);
    }

    public static void onTopicLivingpickcoverClickevent(Context context , String tid){
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("tid",tid);
        onEvent(context, "topic_livingpickcover_click", args);
    }

    public static void onLiveFromEnterEvent(Context context, String createTime, String uid, String relateid, String position,
                                            String tagposition, String tag,String feed_ab_tag,String tj_dot) {
        // The four enter/exit methods for live and replay build the same eight keys and differ
        // only in the event name. A change to one key set usually has to be made in all four.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("time", createTime);
        args.put("uid", uid);
        args.put("relateid", relateid);
        args.put("position", position);
        args.put("tagposition", tagposition);
        args.put("tagname", tag);
        args.put("platform", feed_ab_tag);
        args.put("sign", tj_dot);
        onEvent(context, "living_watch_enter_event", args);
    }

    public static void onReplayFromEnterEvent(Context context, String createTime, String uid, String relateid, String position,
                                              String tagposition, String tag,String feed_ab_tag,String tj_dot) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("time", createTime);
        args.put("uid", uid);
        args.put("relateid", relateid);
        args.put("position", position);
        args.put("tagposition", tagposition);
        args.put("tagname", tag);
        args.put("platform", feed_ab_tag);
        args.put("sign", tj_dot);
        onEvent(context, "replay_watch_enter_event", args);
    }

    public static void onLiveFromExitEvent(Context context, String createTime, String uid, String relateid, String position,
                                           String tagposition, String tag,String feed_ab_tag,String tj_dot) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("time", createTime);
        args.put("uid", uid);
        args.put("relateid", relateid);
        args.put("position", position);
        args.put("tagposition", tagposition);
        args.put("tagname", tag);
        args.put("platform", feed_ab_tag);
        args.put("sign", tj_dot);
        onEvent(context, "living_watch_exit_event", args);
    }

    public static void onReplayFromExitEvent(Context context, String createTime, String uid, String relateid, String position,
                                             String tagposition, String tag,String feed_ab_tag,String tj_dot) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("time", createTime);
        args.put("uid", uid);
        args.put("relateid", relateid);
        args.put("position", position);
        args.put("tagposition", tagposition);
        args.put("tagname", tag);
        args.put("platform", feed_ab_tag);
        args.put("sign", tj_dot);
        onEvent(context, "replay_watch_exit_event", args);
    }

    public static void onNetErrorEvent(Context context, String tag, String uid, String errmsg,
                                       String networktype, String timestamp, String timezone, String requesturl,
                                       String lng, String lat, String province, String city, String town, String osver,
                                       String ver) {
        // Most arguments are forwarded as given. Two keys are filled here: "platform" is fixed to
        // "android" and "country" comes from the device's default locale at call time.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("tag", tag);
        args.put("userid", uid);
        args.put("errmsg", errmsg);
        args.put("network", networktype);
        args.put("platform", "android");
        args.put("timestamp", timestamp);
        args.put("timezone", timezone);
        args.put("requesturl", requesturl);
        args.put("lng", lng);
        args.put("lat", lat);
        // Locale.getCountry returns the region code, for example "CN" for Locale.CHINA, or an
        // empty string when the default locale has no region.
        args.put("country", Locale.getDefault().getCountry());
        args.put("province", province);
        args.put("city", city);
        args.put("town", town);
        args.put("osver", osver);
        args.put("ver", ver);
        onEvent(context, "net_error_event", args);
    }

    public static void onLivingWatchTimeEvent(Context context, String from, long createTime, long final_watchtime,
                                              String liveid, String tag, int tagPosition,String authorId,int position,String tag_name,String tjDot) {
        // Numeric arguments are converted with String.valueOf, for example tagPosition 3 becomes
        // "3". onProomWatchTimeEvent reports under the same event name with a different set of
        // keys.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("startTime", String.valueOf(createTime));
        args.put("watchTime", String.valueOf(final_watchtime));
        args.put("liveid", liveid);
        args.put("tag", tag);
        args.put("tag_name", tag_name);
        args.put("tagPosition", String.valueOf(tagPosition));
        args.put("from", from);
        args.put("authorId", authorId);
        args.put("hot_position", String.valueOf(position));
        args.put("tjdot",tjDot);
        onEvent(context, "living_watch_time_event", args);
    }

    public static void onLiveEnterTimeEvent(Context context, String sn,long timecost) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("timecost", String.valueOf(timecost));
        args.put("sn", sn);
        // The sn must be non-null and at least six characters long. A null sn throws
        // NullPointerException, and a shorter one makes substring throw
        // StringIndexOutOfBoundsException before anything is sent. For example, "abc123xyz" gives
        // the sn_type "abc123".
        args.put("sn_type", sn.substring(0,6));//记录sn前6位
        onEvent(context, "time_cost_of_watch_live", args);
    }


    public static void onProomWatchTimeEvent(Context context, String from, long createTime, long final_watchtime,
                                             String liveid, String tag, int tagPosition,String authorId,int hot_postion,
                                             String mode,boolean common, String pms_uri, String pms_author, String tjdot) {
        // Uses the same event name as onLivingWatchTimeEvent but adds the publicroom_* and
        // pubauthorid keys and leaves out tag_name.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("startTime", String.valueOf(createTime));
        args.put("watchTime", String.valueOf(final_watchtime));
        args.put("liveid", liveid);
        args.put("tag", tag);
        args.put("tagPosition", String.valueOf(tagPosition));
        args.put("from", from);
        args.put("authorId", authorId);
        args.put("hot_position",String.valueOf(hot_postion));
        // The flag is sent as one of two words: true gives "common" and false gives "author".
        args.put("publicroom_enter", common ? "common" : "author");
        args.put("publicroom_mode", mode);
        args.put("publicroomid", pms_uri);
        args.put("pubauthorid", pms_author);
        args.put("tjdot",tjdot);
        onEvent(context, "living_watch_time_event", args);
    }

    public static void onProomLinkWindowClick(Context context, String cuid){
        // One "uid" entry with the given id; onEvent adds "__user__".
        HashMap<String, String> args = new HashMap<>();
        args.put("uid", cuid);
        onEvent(context, "publicroom_linkwindow", args);
    }

    public static void onProomMoreClick(Context context){
        // Sent with no extra fields, so only "__user__" accompanies it.
        onEvent(context, "publicroom_more");
    }

    public static void onProomLinkApply(Context context, int mode){
        HashMap<String, String> args = new HashMap<>();
        // Mode 1, 2 and 3 map to "standard", "free" and "fm". Any other value still sends the
        // event, but without a "model" key.
        if (mode == 1) {
            args.put("model", "standard");
        } else if (mode == 2) {
            args.put("model", "free");
        } else if (mode == 3) {
            args.put("model", "fm");
        }

        onEvent(context, "publicroom_apply_link", args);
    }

    public static void onReplayWatchTimeEvent(Context context, long createTime, long final_watchtime, String replayid) {
        // String.valueOf on the replay id turns a null into the text "null". Both times are sent
        // as decimal text.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("startTime", String.valueOf(createTime));
        args.put("watchTime", String.valueOf(final_watchtime));
        args.put("replayid", String.valueOf(replayid));
        onEvent(context, "replay_watch_time_event", args);
    }

    public static void onReplayWatchTimeEvent(Context context, long createTime, long final_watchtime, String replayid,String tag, int tagPosition) {
        // Same as the shorter overload plus the tag and its position. Consumers see both shapes
        // under one event name.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("startTime", String.valueOf(createTime));
        args.put("watchTime", String.valueOf(final_watchtime));
        args.put("replayid", String.valueOf(replayid));
        args.put("tag", tag);
        args.put("tagPosition", String.valueOf(tagPosition));
        onEvent(context, "replay_watch_time_event", args);
    }


    /**
     * 接受到消息回调
     *
     * @param context
     * @param msgId
     */
    public static void onLiveMessageReceived(Context context, int msgId) {
        // 1: 收到消息
        sendPushEvent(context, msgId, 1);
    }

    /**
     * 展示消息回调
     *
     * @param context
     */
    public static void onLiveMessageDisplayed(Context context, Intent intent) {
        // The intent must be non-null. A missing extra reads as 0.
        int msgid = intent.getIntExtra("live_message_live_id", 0);
        // An id of 0, which includes the missing-extra case, sends nothing.
        if (msgid != 0) {
            // 2: 展示消息
            sendPushEvent(context, msgid, 2);
        }
    }

    /**
     * 发送回调消息
     *
     * @param msgId
     * @param evt
     */
    private static void sendPushEvent(Context context, int msgId, int evt) {
        // The int id is sent as its decimal text, for example 1024 becomes "1024", straight to the
        // agent's push call. No "__user__" entry is added.
        String jpushId = String.valueOf(msgId);
        QHStatAgent.onPushEvent(context, jpushId, evt);
    }

    /**
     * 统计按页面时长
     *
     * @param context
     * @param name
     */
    public static void onPagestart(Context context, String name) {
        // Logs under the "pathTracer start" tag before forwarding the page name to the agent. Pair
        // it with onPageEnd using the identical name string.
        Log.d("pathTracer start", name);
        QHStatAgent.onPageStart(context, name);
    }

    public static void onPageEnd(Context context, String name) {
        // Logs under the "pathTracer end" tag, then forwards the same name to the agent's page-end
        // call.
        Log.d("pathTracer end", name);
        QHStatAgent.onPageEnd(context, name);
    }

    public static void onPause(Context context) {
        // Lifecycle call forwarded unchanged to the agent. Nothing is guarded or added.
        QHStatAgent.onPause(context);
    }

    public static void onResume(Context context) {
        // Resume counterpart of onPause, also forwarded unchanged.
        QHStatAgent.onResume(context);
    }

    // 统计登陆成功
    public static void onLogingSucessEvent(Context context, String from) {
        // The source is embedded in the event name itself, for example "qq" gives
        // "login_success_qq". A null source gives "login_success_null".
        onEvent(context, String.format("login_success_%s", from));
    }

    // 统计激活成功
    public static void onActiveSucessEvent(Context context, String from) {
        // Same naming rule as the login event, for example "push" gives "active_success_push".
        onEvent(context, String.format("active_success_%s", from));
    }

    /**
     * 统计进入消息页的来源
     *
     * @param context
     * @param from
     */
    public static void onEnterMessagePage(Context context, String from) {
        HashMap<String, String> args = new HashMap<String, String>();
        // One "from" entry; onEvent adds "__user__".
        args.put("from", from);
        onEvent(context, "enter_message_page", args);
    }

    /**
     * 统计播放直播的来源
     *
     * @param context
     * @param relateid
     * @param userid
     * @param viewerid
     * @param position
     * @param coverURL
     */
    public static void onLivePlayEvent(Context context, String from, String relateid, String userid, String viewerid,
                                       int position, String coverURL,String broadcaster) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("from", from);
        args.put("playId", relateid);
        args.put("uid", userid);
        args.put("viewerid", viewerid);
        args.put("position", String.valueOf(position));
        args.put("coverURL", coverURL);
        // The hour is read from the device clock in its default time zone at send time, from 0 to
        // 23. For example, 21:30 local time gives "21".
        args.put("hour", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
        args.put("channel", broadcaster);
        onEvent(context, "live_play_success_event", args);
    }

    public static void onLivePlayEvent(Context context, String from, String relateid, String userid, String viewerid,
                                       int position, String coverURL,String broadcaster,String tag,int tagPosition) {
        // Same fields as the shorter overload plus the tag and its position, sent under the same
        // event name.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("from", from);
        args.put("playId", relateid);
        args.put("uid", userid);
        args.put("viewerid", viewerid);
        args.put("position", String.valueOf(position));
        args.put("coverURL", coverURL);
        args.put("hour", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
        args.put("channel", broadcaster);
        args.put("tag", tag);
        args.put("tagPosition", String.valueOf(tagPosition));
        onEvent(context, "live_play_success_event", args);
    }

    /**
     * 统计回播直播的来源
     *
     * @param context
     * @param from
     * @param relateid
     * @param broadcaster
     */
    public static void onReplayEvent(Context context, String from, String relateid,String broadcaster) {
        HashMap<String, String> args = new HashMap<String, String>();
        // A null source or id is left out instead of being sent as a null value.
        if (from != null)
            args.put("from", from);
        if (relateid != null)
            args.put("playId", String.valueOf(relateid));
        // The channel is put even when null. Only the two fields above are conditional.
        args.put("channel", broadcaster);
        onEvent(context, "replay_success_event", args);
    }

    public static void onEnterDetailEvent(Context context, String time, String uid, String relateid, String position) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("type", time);
        args.put("relateid", uid);
        args.put("uid", relateid);
        args.put("times", position);
        onEvent(context, "enter_detail_event", args);
    }


    public static void onShareDistrict(Context context, String useDistrict) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("share", useDistrict);
        onEvent(context, "live_anchor_local_share", args);
    }

    public static void recordVideoWatchTime(Context context, String videoType, String watchTime, String videoId, String authorId,
                                            String userId, String from) {
        // The watch time is forwarded as the caller's string without conversion.
        // onPlayPengPengIDVideo reports under the same event name with only a "from" key.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("video_type", videoType);
        args.put("videoid", videoId);
        args.put("authorid", authorId);
        args.put("uid", userId);
        args.put("video_watch_time", watchTime);
        args.put("from", from);
        onEvent(context, "video_play_success", args);
    }

    public static void onFeedActionEvent(Context context,
                                         String action, String type, String relateId) {
        // Defaults the page to the text "unknown" when the caller has no page.
        onFeedActionEvent(context, action, type, relateId, "unknown");
    }

    public static void onFeedActionEvent(Context context,
                                         String action,String type, String relateId,String page) {
        // The action becomes part of the event name, for example "like" gives
        // "feed_list_action_like", so each action is its own event.
        String eventName = String.format("feed_list_action_%s", action);
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("contentType", type);
        args.put("relateId", relateId);
        args.put("page",page);
        onEvent(context, eventName, args);
    }


    public static void onVideoOverShareEvent(Context context, String relateId, String type) {
        // Event name taken from the Events constants; both fields are sent as given.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("relateid", relateId);
        args.put("type", type);
        onEvent(context, Events.VIDEO_OVER_SHARE, args);
    }

    public static void onShareSuccess(Context context, String channel,
    String relatedId, int from, String textMd5, String page, String type, String originLiveid, String originAuthorid) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("channel", channel);
        args.put("relatedId", relatedId);
        // The int source is sent as decimal text. String.valueOf turns a null textMd5 into "null".
        args.put("from", String.valueOf(from));
        args.put("textMD5", String.valueOf(textMd5));
        args.put("page",page);
        args.put("type",type);
        args.put("origin_liveid", originLiveid);
        args.put("origin_authorid", originAuthorid);
        onEvent(context, "share_content_success", args);
    }

    public static void onShareFailed(Context context, String channel,
                                     String relatedId ,int from,String errCode ){
        HashMap<String, String> args = new HashMap<String, String>();
        // The error code is forwarded as the caller's string, next to the decimal text of the
        // source.
        args.put("channel", channel);
        args.put("relatedId", relatedId);
        args.put("from",String.valueOf(from));
        args.put("errCode",errCode);
        onEvent(context, "share_content_failed", args);
    }

    public static void onShareCancel(Context context, String channel,
                                     String relatedId ,int from){
        // Same channel, id and source fields as the failure event, without an error code.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("channel", channel);
        args.put("relatedId", relatedId);
        args.put("from",String.valueOf(from));
        onEvent(context, "share_content_cancel", args);
    }

    public static void onInviteShareEvent(Context context, String team) {
        HashMap<String, String> args = new HashMap<String, String>();
        // The team argument is sent under the "uid" key.
        args.put("uid", team);
        onEvent(context, "share_invite_click", args);
    }


    public static void onInviteSharedShowEvent(Context context, String team) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("uid", team);
        onEvent(context, "shared_invite_show", args);
    }

    public static void onPayment(Context context, Events.PaymentChannel channel, Events.PaymentStatus status) {
        // A null channel or status drops the event completely.
        if (null == channel || null == status) {
            return;
        }

        HashMap<String, String> args = new HashMap<String, String>();
        // Enum constants are sent by their declared name() text, so renaming a constant changes
        // the reported value.
        args.put("channel", channel.name());
        args.put("status", status.name());

        onEvent(context, Events.PAYMENT_EVENT, args);
    }

    public static void onPushEvent(Context context, String pushId, int event, String content) {
        // Goes directly to the agent with the content string. It does not pass through onEvent and
        // gets no "__user__" entry.
        QHStatAgent.onPushEvent(context, pushId, event, content);
    }

    /**
     * 主播开播中点击评论的用户，跳转聊天页
     */
    public static void onRecordCommentsBlock(Context context, String liveId, String userId, String viewerId) {
        HashMap<String, String> args = new HashMap<String, String>();
        // The three ids are sent as given under their keys.
        args.put("liveID", liveId);
        args.put("uid", userId);
        args.put("viewerID", viewerId);
        onEvent(context, "record_comments_block", args);
    }

    /**
     * 主播开播时点击拉黑按钮
     */
    public static void onRecordAddBlacklist(Context context, String liveId, String viewerId) {
        HashMap<String, String> args = new HashMap<String, String>();
        // The live id goes under the "uid" key here, beside "viewerID".
        args.put("uid", liveId);
        args.put("viewerID", viewerId);
        onEvent(context, "record_add_blacklist", args);
    }

    /**
     * 主播开播时点击飞屏按钮
     * 观看直播时点击飞屏按钮
     */
    public static void onFlyViewClick(Context context, int type, String liveId, String userId, String viewerId){
        // Maps the type code to an event name; it stays null for unknown codes.
        String event = null;
        switch (type) {
            case FLY_VIEW_CLICK_LIVE:
                event = "record_host_click_feiping";
                break;
            case FLY_VIEW_CLICK_WATCH:
                event = "record_viewer_click_feiping";
                break;
            default:
                break;
        }
        // Unknown type codes return here, so nothing is sent and no map is built.
        if (event == null)
            return;
        HashMap<String,String> args = new HashMap<>();
        args.put("liveID", liveId);
        args.put("uid", userId);
        args.put("viewerID", viewerId);
        onEvent(context, event, args);
    }

    /**
     * 点击排行榜展开按钮
     */
    public static void onSunshineListClickEvent(Context context,String roleid){
        HashMap<String,String> args = new HashMap<>();
        // One "roleid" entry sent under an Events constant.
        args.put("roleid",roleid);
        onEvent(context, Events.NEW_USER_LEVEL_SUNSHINE_RANK_CLICK,args);
    }

    /**
     *  播主端飞萍窗口打开次数
     */
    public static void onFeipingOpen(Context context, String liveId, String userId, String viewerId, int rank) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("liveID", liveId);
        args.put("uid", userId);
        args.put("viewerID", viewerId);
        // The rank is sent as decimal text.
        args.put("viewerRank", String.valueOf(rank));
        onEvent(context, "record_feiping_open", args);
    }

    /**
     * 直播间发飞屏次数统计
     */
    public static void onRecordFeipingSend(Context context, String liveId, String userId, String viewerId, int rank, int type) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("liveID", liveId);
        args.put("uid", userId);
        args.put("viewerID", viewerId);
        args.put("viewerRank", String.valueOf(rank));
        // The type is sent as decimal text under "piaopingType", next to the rank.
        args.put("piaopingType", String.valueOf(type));
        onEvent(context, "record_feiping_send", args);
    }

    /* 收到推送 */
    public static void onReceiveNotification(Context context, int type, String traceId) {
        HashMap<String, String> args = new HashMap<String, String>();
        // The int notification type is sent as decimal text under "from".
        args.put("from", String.valueOf(type));
        args.put("traceID", traceId);
        onEvent(context, "receive_notification", args);
    }

    public static void onEnterFromNotification(Context context, int type, String traceId, String batch) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("from", String.valueOf(type));
        args.put("traceID", traceId);
        // Same as the receive event plus the batch string.
        args.put("batch", batch);
        onEvent(context, "enter_from_notification", args);
    }


    public static void onDisplayNotification(Context context, int type, String traceId, String batch) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("from", String.valueOf(type));
        args.put("traceID", traceId);
        // Same three keys as the enter-from-notification event, under a different name.
        args.put("batch", batch);
        onEvent(context, "display_notification", args);
    }

    /* 首屏打开时间 */
    public static void onLivePlayStartTimecost(Context context, String networkType, long timecost,String id) {
        HashMap<String, String> args = new HashMap<String, String>();
        // The elapsed value is sent as decimal text; its unit comes from the caller.
        args.put("timecost", String.valueOf(timecost));
        args.put("network", networkType);
        args.put("liveID",id);
        onEvent(context, "live_play_start_timecost", args);
    }


    public static void onLiveBusiness(Context context, String src) {
        HashMap<String, String> args = new HashMap<String, String>();
        // Sends the URL string under "url" with the activity event constant.
        args.put("url", src);
        onEvent(context, Events.LIVE_HUODONGBIAO,args);
    }

    /**
     * The event name is chosen by the caller. The long time is sent as decimal text under
     * "duration".
     */
    public static void onSecretLiveEvent(Context context, String eventId, String uid, String phone, long time) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("uid", uid);
        args.put("phone", phone);
        args.put("duration", String.valueOf(time));
        onEvent(context, eventId, args);
    }

    public static void onCheckUpdateClickEvent(Context context, String from) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("uid", from);
        onEvent(context, "check_update_click", args);
    }


    public static void onTaggingShowEvent(Context context, String id, String type,int postion) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("uid", id);
        args.put("liveid", type);
        args.put("type", String.valueOf(postion));
        // The time is the wall clock in milliseconds when this method runs, not when the dialog
        // appeared.
        args.put("time",String.valueOf(System.currentTimeMillis()));
        onEvent(context, "tagging_dialog_show", args);
    }

    public static void onTaggingClickOKEvent(Context context, String id, String type,int postion) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("uid", id);
        args.put("liveid", type);
        args.put("type", String.valueOf(postion));
        // Same keys and timestamp rule as the show event, under the OK-click name.
        args.put("time",String.valueOf(System.currentTimeMillis()));
        onEvent(context, "tagging_dialog_ok_click", args);
    }
    public static void onTaggingClickCancelEvent(Context context, String id, String type,int postion) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("uid", id);
        args.put("liveid", type);
        args.put("type", String.valueOf(postion));
        // Same keys and timestamp rule as the show event, under the cancel-click name.
        args.put("time",String.valueOf(System.currentTimeMillis()));
        onEvent(context, "tagging_dialog_cancel_click", args);
    }

    public static void onTaggingClickRefreshEvent(Context context, String id, String type,int postion) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("uid", id);
        args.put("liveid", type);
        args.put("type", String.valueOf(postion));
        // Same keys and timestamp rule as the show event, under the refresh-click name.
        args.put("time",String.valueOf(System.currentTimeMillis()));
        onEvent(context, "tagging_dialog_refresh_click", args);
    }

    public static void onLiveEndWonderfulHour(Context context){
        // Sent with no extra fields.
        onEvent(context, "share_jingcaishunjian");
    }

    public static void onStartLiveWithTopicClickEvent(Context context,String uid){
        HashMap<String,String> args = new HashMap<>();
        // One "uid" entry.
        args.put("uid",uid);
        onEvent(context,"start_live_with_topic_click",args);
    }

    public static void onBeginLiveCoverSelectEvent(Context context){
        // Sent with no extra fields.
        onEvent(context,"change_fengmiantu");
    }

    public static void onDIDEvent(Context context, String did){
        // Built and sent directly through the agent, skipping onEvent. So this event has no
        // "__user__" entry and no A/B tags, and a null context is not filtered here.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("did", did);
        // Uses upload level L9 where onEvent uses L5. acc comes from QHC, which is true, so 1 is
        // sent.
        QHStatAgent.onEvent(context, "did_event", extra, QHC ? 1 : 100, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.A);
    }

    public static void onRecommendTabClickEvent(Context context,String uid){
        HashMap<String,String> args = new HashMap<>();
        args.put("uid",uid);
        // The tab-show methods below each send one "uid" entry under their own Events constant.
        onEvent(context,Events.RECOMMEND_TAB_SHOW,args);
    }

    public static void onRecommendDetailClickEvent(Context context,String uid,String liv){
        HashMap<String,String> args = new HashMap<>();
        args.put("uid",uid);
        args.put("liveid",liv);
        onEvent(context,Events.RECOMMEND_DETAIL_CLICK,args);
    }

    public static void onChannelTabClickEvent(Context context,String uid){
        HashMap<String,String> args = new HashMap<>();
        args.put("uid",uid);
        onEvent(context,Events.CHANNEL_TAB_SHOW,args);
    }

    public static void onHotTabClickEvent(Context context,String uid){
        HashMap<String,String> args = new HashMap<>();
        args.put("uid",uid);
        onEvent(context,Events.HOT_TAB_SHOW,args);
    }

    public static void onLastestTabClickEvent(Context context,String uid){
        HashMap<String,String> args = new HashMap<>();
        args.put("uid",uid);
        onEvent(context,Events.LASTEST_TAB_SHOW,args);
    }

    public static void onChannelMoreClickEvent(Context context,String uid,String channelName){
        HashMap<String,String> args = new HashMap<>();
        args.put("uid",uid);
        // The channel name goes with the uid.
        args.put("channelName",channelName);
        onEvent(context,Events.CHANNEL_MORE_CLICK,args);
    }

    public static void onChannelDetailClickEvent(Context context,String uid,String channelName,String type,String liveid){
        HashMap<String,String> args = new HashMap<>();
        args.put("uid",uid);
        args.put("channelName",channelName);
        // Four fields are sent as given: uid, channel name, type and live id.
        args.put("type",type);
        args.put("liveid",liveid);
        onEvent(context,Events.CHANNEL_DETAIL_CLICK,args);
    }

    public static void onChannelListItemClickEvent(Context context,String uid,String channelName,String liveid){
        HashMap<String,String> args = new HashMap<>();
        args.put("uid",uid);
        args.put("channelName",channelName);
        // Like the detail click, minus the type.
        args.put("liveid",liveid);
        onEvent(context,Events.CHANNEL_LIST_ITEM_CLICK,args);
    }

    public static void onSearchClickEvent(Context context, String uid, String key){
        HashMap<String,String> args = new HashMap<>();
        args.put("uid",uid);
        args.put("key",key);
        // The timestamp is the wall clock in milliseconds at call time.
        args.put("time",String.valueOf(System.currentTimeMillis()));
        onEvent(context, "search_click",args);
    }

    public static void onSchoolSearchClickEvent(Context context, String uid){
        HashMap<String,String> args = new HashMap<>();
        args.put("uid",uid);
        // One "uid" entry.
        onEvent(context, "school_search_click",args);
    }

    public static void onFaceLiftSliderClick(Context context,String liveid,String value) {
        // An empty or null live id drops the slider event. The same guard appears on the other
        // beauty slider methods.
        if(TextUtils.isEmpty(liveid)) return;
        HashMap<String,String> args = new HashMap<>();
        args.put("liveid", liveid);
        args.put("value",value);
        onEvent(context, "facelift_slider_click_event",args);
    }

    public static void onBeautyLiftSliderClick(Context context,String liveid,String value) {
        // Same guard and keys as the face slider, with a different event name.
        if(TextUtils.isEmpty(liveid)) return;
        HashMap<String,String> args = new HashMap<>();
        args.put("liveid", liveid);
        args.put("value",value);
        onEvent(context, "beautylift_slider_click_event",args);
    }

    public static void onNenfuLiftSliderClick(Context context,String liveid,String value) {
        // Same guard and keys as the face slider, with a different event name.
        if(TextUtils.isEmpty(liveid)) return;
        HashMap<String,String> args = new HashMap<>();
        args.put("liveid", liveid);
        args.put("value",value);
        onEvent(context, "nenfulift_slider_click_event",args);
    }

    public static void onDayanLiftSliderClick(Context context,String liveid,String value) {
        // Same guard and keys as the face slider, with a different event name.
        if(TextUtils.isEmpty(liveid)) return;
        HashMap<String,String> args = new HashMap<>();
        args.put("liveid", liveid);
        args.put("value",value);
        onEvent(context, "dayanlift_slider_click_event",args);
    }

    public static void onFaceLiftOpen(Context context, String liveId){
        // A null or empty live id drops the event.
        if(TextUtils.isEmpty(liveId)) return;
        HashMap<String,String> args = new HashMap<>();
        args.put("liveid", liveId);
        onEvent(context, "facelift_open_event",args);
    }

    public static void onViewBrowseCount(Context context,String tag,int duration) {
        HashMap<String,String> args = new HashMap<>();
        args.put("tag", tag);
        // Passes the duration as the count of a labelled counted event. Like the other onTimeEvent
        // calls, it carries no "__user__".
        onTimeEvent(context, "view_browse_count",args,duration);
    }

    public static void onAuthorShareClick(Context context, String liveid){
        // EasyMap is a HashMap, so it goes through the map-taking onEvent and receives "__user__"
        // too. onShareButtonClick uses the same event name with a "page" key instead of "liveId".
        onEvent(context, "share_button_click",new EasyMap("liveId",liveid));
    }

    public static void onShareButtonClick(Context context, String channel){
        // Same event name as onAuthorShareClick with a different key.
        onEvent(context, "share_button_click",new EasyMap("page",channel));
    }

    public static void onFeedShareClick(Context context, String authorid, int type, String relateid){
        // Chained with calls build one map; the int type becomes decimal text.
        onEvent(context, "feed_share_click",new EasyMap("authorId",authorid).with("type",String.valueOf(type)).with("relateid",relateid));
    }

    public static void onLiveFinishShareClick(Context context,String liveid,String channel){
        // Two-field EasyMap: the live id and the channel.
        onEvent(context, "live_finish_share_click",new EasyMap("liveId",liveid).with("channel",channel));
    }

    public static void onSMEvent(Context mContext, String sm) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("sm", sm);
        // Same direct path as onDIDEvent: upload level L9, acc 1 from QHC, no "__user__" and no
        // A/B tags.
        QHStatAgent.onEvent(mContext, "sm_event", extra, QHC ? 1 : 100, QHStatAgent.DataUploadLevel.L9, QHStatAgent.SamplingPlan.A);
    }

    public static void onUriJump(Context context, Uri uri){
        // A null URI returns before anything is built.
        if(uri == null) return;

        HashMap<String, String> pathInfo = new HashMap<>();
        pathInfo.put("uri", uri.toString());
        pathInfo.put("path", uri.getPath());

        // Android's Uri throws UnsupportedOperationException here for a non-hierarchical URI such
        // as "mailto:a@b". Such a URI aborts the method before any send.
        Set<String> keys = uri.getQueryParameterNames();
        if(keys != null){
            for(String key : keys){
                pathInfo.put(key, uri.getQueryParameter(key));
            }
        }

        onEvent(context, "uri_jump", pathInfo);
    }

    public static void onHotTwoColumnItemClick(Context context, String relateid, int type,boolean hot,int pos){
        // The boolean is sent as "true" or "false", and the int type and position as decimal text.
        onEvent(context, "hot_two_column_click",new EasyMap("relateid",relateid).with("type",String.valueOf(type)).with("isRecommand",String.valueOf(hot)).with("position",String.valueOf(pos)));
    }

    public static void onFeedCoverClick(Context context, String from, int type,String relateid) {
        // The source argument is sent under "tag".
        onEvent(context, "feed_cover_click",new EasyMap("relateid",relateid).with("type",String.valueOf(type)).with("tag",from));
    }

    public static void onFeedBrowseEvent(Context context ,int type, String relateid,String from) {
        // Same three keys as the cover click, under the browse event name.
        onEvent(context, "feed_browse",new EasyMap("relateid",relateid).with("type",String.valueOf(type)).with("tag",from));
    }

    public static void onFeedTagClick(Context mContext, String relateid, int type,String topic,String from) {
        // Like the cover click plus a "topic" entry.
        onEvent(mContext, "feed_tag_click",new EasyMap("relateid",relateid).with("type",String.valueOf(type)).with("tag",from).with("topic",topic));
    }

    public static void onGiftSendSucess(Context context, String giftid ,long count, String liveId, String authorId,String from,int position,String tjDot) {
        // The long amount and int position become decimal text.
        onEvent(context, "gift_send_succ",new EasyMap("giftid",giftid).with("amount",String.valueOf(count)).with("from",from).with("liveId",liveId).
                with("authorId",authorId).with("position",String.valueOf(position)).with("tjdot",tjDot));
    }

    public static void onVideoTabAd (Context context, String from) {
        // Uses the single label/value overload, so the event carries only "page" and "__user__".
        EventAgentWrapper.onEvent(context, "video_tab_ad", "page", from);
    }

    /**
     * HashMap subclass for building event parameters inline. The constructor puts the first pair.
     */
    public static class EasyMap extends HashMap<String,String>{
        public EasyMap(String key,String value){
            put(key,value);
        }

        public EasyMap with(String key,String value){
            // Returns the same instance, so calls can be chained into one map. Repeating a key
            // replaces its earlier value.
            put(key,value);
            return this;
        }
    }

    public static void onLogevent(Context context, String tag, String text) {
        // The tag and text are sent as given.
        HashMap<String, String> extraMap = new HashMap<String, String>();
        extraMap.put("tag", tag);
        extraMap.put("text", text);
        EventAgentWrapper.onEvent(context, "android_log_event", extraMap);
    }

    public static void setAbTestTag(AbTestTag abtag){
        // Replaces the tag read by every later onEvent upload. Events already sent keep the tag
        // they went out with.
        abTestTag = abtag;
    }

    public static void onBannerShowEvent(Context context,String extra,String tag,int position){
        HashMap<String, String> extraMap = new HashMap<String, String>();
        extraMap.put("target",extra);
        extraMap.put("tag",tag);
        // The int position is sent as decimal text under the short key "p".
        extraMap.put("p",String.valueOf(position));
        EventAgentWrapper.onEvent(context, "banner_show", extraMap);
    }

    public static void onBannerClickEvent(Context context,String extra,String tag,int position){
        HashMap<String, String> extraMap = new HashMap<String, String>();
        extraMap.put("target",extra);
        extraMap.put("tag",tag);
        extraMap.put("p",String.valueOf(position));
        // Same three keys as the banner show event, under the click name.
        EventAgentWrapper.onEvent(context, "banner_click", extraMap);
    }

    public static void onVideoTabBrowse(Context context,String tag,int position){
        HashMap<String,String> args = new HashMap<>();
        args.put("tag",tag);
        // Decimal text of the deepest position the caller reports.
        args.put("maxBrowsePosition",String.valueOf(position));
        onEvent(context,"video_tab_browse",args);
    }

    public static void onVideoTabClick(Context context,int giftCount,String tag){
        HashMap<String,String> args = new HashMap<>();
        args.put("tag",tag);
        // The int argument goes under "position" as decimal text.
        args.put("position",String.valueOf(giftCount));
        onEvent(context,"video_tab_click",args);
    }

    public static void onLiveTabBrowse(Context context,String tag,int position){
        HashMap<String,String> args = new HashMap<>();
        args.put("tag",tag);
        // Same keys as the video tab browse event.
        args.put("maxBrowsePosition",String.valueOf(position));
        onEvent(context,"live_tab_browse",args);
    }

    public static void onLiveTabClick(Context context,int giftCount,String tag){
        HashMap<String,String> args = new HashMap<>();
        args.put("tag",tag);
        // Same keys as the video tab click event.
        args.put("position",String.valueOf(giftCount));
        onEvent(context,"live_tab_click",args);
    }

    public static void onWatchListScrollEvent(Context context,String from,String to){
        HashMap<String,String> args = new HashMap<>();
        args.put("from",from);
        // Both values are sent as given.
        args.put("to",to);
        onEvent(context,"watch_list_scroll",args);
    }


    public static void onFeedImageBrowse(Context context, String relateid,int position) {
        HashMap<String,String> args = new HashMap<>();
        args.put("relateid",relateid);
        // The int position is sent as decimal text.
        args.put("position",String.valueOf(position));
        onEvent(context,"trends_picture_click",args);
    }


    public static void onFeedVideoAutoPlayTime(Context context, String relateid, int max, long length) {
        HashMap<String,String> args = new HashMap<>();
        args.put("relateid",relateid);
        args.put("maxProcess",String.valueOf(max));
        // Integer division truncates. For example, 12345 becomes "12" and 999 becomes "0".
        args.put("length",String.valueOf(length/1000));
        onEvent(context,"trends_video_autoplaytime",args);
    }

    public static void onSeffectsAppear(Context context,String exposeId){
        // A null or empty id sends nothing.
        if(exposeId == null || TextUtils.isEmpty(exposeId)){
            return;
        }

        HashMap<String,String> args = new HashMap<>();
        args.put("type",exposeId);
        onEvent(context,"bing_seffects_appear_success",args);
    }

    public static void onMusicPlayEvent (Context context,String songId){
        HashMap<String,String> args = new HashMap<>();
        // One "songid" entry.
        args.put("songid", songId);
        onEvent(context, Events.MUSIC_PLAY_CLICK,args);
    }

    public static void sunshinetaskIconShow(Context context) {
        // The methods below send an Events constant with no extra fields, so only "__user__" goes
        // with them.
        onEvent(context, Events.NEW_USER_LEVEL_SUNSHINE_RANK_CLICK_2);
    }

    public static void sunshinetaskIconClick(Context context) {
        onEvent(context, Events.SUNSHINETASK_ICON_CLICK);
    }

    public static void selectGenderMale(Context context) {
        onEvent(context, Events.LOCAL_SELECT_GENDER_MALE);
    }


    public static void selectGenderFemale(Context context) {
        onEvent(context, Events.LOCAL_SELECT_GENDER_FEMALE);
    }

    public static void selectGenderAll(Context context) {
        onEvent(context, Events.LOCAL_SELECT_GENDER_ALL);
    }


    public static void localClickEnter(Context context) {
        onEvent(context, Events.LOCAL_CLICK_ENTER);
    }


    public static void localEnterLivingroom(Context context,float distance,String relateid) {
        HashMap<String, String> extraMap = new HashMap<String, String>();
        // An empty or null id is left out.
        if (!TextUtils.isEmpty(relateid))
            extraMap.put("relateid", relateid);
        // The float becomes its Java text form, for example 1.5f gives "1.5".
        extraMap.put("distance", distance + "");
        onEvent(context, Events.LOCAL_ENTER_LIVINGROOM, extraMap);
    }


    public static void slideLivingroom(Context context,double distance,String relateid) {
        HashMap<String, String> extraMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(relateid))
            extraMap.put("relateid", relateid);
        // The double becomes its Java text form, for example 2 gives "2.0".
        extraMap.put("distance", distance + "");
        onEvent(context, Events.LOCAL_SLIDE_LIVINGROOM, extraMap);
    }


    public static void localEnterClickLocal(Context context) {
        onEvent(context, Events.LOCAL_ENTER_CLICK_LOCAL);
    }


    public static void localEnterClickCity(Context context) {
        onEvent(context, Events.LOCAL_ENTER_CLICK_CITY);
    }

    public static void enterGenderMale(Context context) {
        onEvent(context, Events.LOCAL_ENTER_GENDER_MALE);
    }

    public static void enterGenderAll(Context context) {
        onEvent(context, Events.LOCAL_ENTER_GENDER_ALL);
    }

    public static void enterGenderFemale(Context context) {
        onEvent(context, Events.LOCAL_ENTER_GENDER_FEMALE);
    }

    public static void localBrowseData(Context context, int localCount,
                                       String providecity, int commenCount, String province, int globleCount,
                                       String global) {
        HashMap<String, String> extraMap = new HashMap<String, String>();
        // String concatenation turns ints into decimal text and turns any null String argument
        // into the text "null".
        extraMap.put("nearby_data", localCount + "");
        extraMap.put("unknow_data", commenCount + "");
        extraMap.put("recommend_data", globleCount + "");
        extraMap.put("nearby_data_count", providecity + "");
        extraMap.put("unknow_data_count", province + "");
        extraMap.put("recommend_data_count", global + "");
        onEvent(context, Events.LOCAL_ENTER_BROWSE_COUNT, extraMap);
    }

    public static void onMusicBtnEvent(Context context) {
        onEvent(context, Events.MUSIC_BTN_CLICK);
    }

    public static void onHideCommentBtnEvent(Context context){
        onEvent(context, Events.HIDE_COMMENT_BTN_CLICK);
    }

    public static void onShowCommentBtnEvent(Context context){
        onEvent(context, Events.SHOW_COMMENT_BTN_CLICK);
    }

    public static void onImPictureThumbnail(Context context, String size, String socket_time, String ip, String domain, String signTime, String loadTime){
        HashMap<String, String> extraMap = new HashMap<String, String>();
        // Four picture methods build these same six keys and differ only in the Events constant
        // used as the event name.
        extraMap.put("size", size);
        extraMap.put("time", socket_time);
        extraMap.put("province", ip);
        extraMap.put("city", domain);
        extraMap.put("signtime", signTime);
        extraMap.put("downloadtime", loadTime);
        EventAgentWrapper.onEvent(context, Events.IM_PICTURE_THUMBNAIL, extraMap);


    }

    public static void onImPictureOriginal(Context context, String size, String socket_time, String ip, String domain, String signTime, String loadTime){
        HashMap<String, String> extraMap = new HashMap<String, String>();
        // Same six keys as the thumbnail event, under a different event constant.
        extraMap.put("size", size);
        extraMap.put("time", socket_time);
        extraMap.put("province", ip);
        extraMap.put("city", domain);
        extraMap.put("signtime", signTime);
        extraMap.put("downloadtime", loadTime);
        EventAgentWrapper.onEvent(context, Events.IM_PICTURE_ORIGINAL, extraMap);
    }

    public static void onImPictureThumbnailNew(Context context, String size, String socket_time, String ip, String domain, String signTime, String loadTime){
        HashMap<String, String> extraMap = new HashMap<String, String>();
        // Same six keys as the thumbnail event, under a different event constant.
        extraMap.put("size", size);
        extraMap.put("time", socket_time);
        extraMap.put("province", ip);
        extraMap.put("city", domain);
        extraMap.put("signtime", signTime);
        extraMap.put("downloadtime", loadTime);
        EventAgentWrapper.onEvent(context, Events.IM_PICTURE_THUMBNAIL_NEW, extraMap);
    }

    public static void onImPictureOriginalNew(Context context, String size, String socket_time, String ip, String domain, String signTime, String loadTime){
        HashMap<String, String> extraMap = new HashMap<String, String>();
        // Same six keys as the thumbnail event, under a different event constant.
        extraMap.put("size", size);
        extraMap.put("time", socket_time);
        extraMap.put("province", ip);
        extraMap.put("city", domain);
        extraMap.put("signtime", signTime);
        extraMap.put("downloadtime", loadTime);
        EventAgentWrapper.onEvent(context, Events.IM_PICTURE_ORIGINAL_NEW, extraMap);
    }


    public static void onReChargeClick(Context context,String recharge_type,String uid){
        HashMap<String, String> extraMap = new HashMap<String, String>();
        // The recharge type and uid are sent as given.
        extraMap.put("recharge_type",recharge_type);
        extraMap.put("uid",uid);
        EventAgentWrapper.onEvent(context, Events.RECHARGE_TYPE_CILCK, extraMap);
    }

    /**
     * 播放录像按钮点击
     * @param context
     * @param liveId
     */
    public static void onPlayRecordClick(Context context, String liveId, String uid) {
        HashMap<String, String> extraMap = new HashMap<String, String>();
        // The playback methods below each send the live id and uid under the same two keys, with
        // their own event names.
        extraMap.put("liveid",liveId);
        extraMap.put("uid",uid);
        onEvent(context, "play_record_new_btn_click", extraMap);
    }

    /**
     * 播放录像快照点击
     * @param context
     */
    public static void onSnapshotClick(Context context, String liveId, String uid) {
        HashMap<String, String> extraMap = new HashMap<String, String>();
        // Same two keys, under the snapshot event name.
        extraMap.put("liveid",liveId);
        extraMap.put("uid",uid);
        onEvent(context, "snapshot_btn_click", extraMap);
    }

    /**
     * 关闭直播视频的点击
     *
     * @param context
     */
    public static void onCloseRecordVideoClick(Context context, String liveId, String uid) {
        HashMap<String, String> extraMap = new HashMap<String, String>();
        // Same two keys, under the close event name.
        extraMap.put("liveid",liveId);
        extraMap.put("uid",uid);
        onEvent(context, "play_recording_close_btn_click", extraMap);
    }


    /**
     * 精彩片段点击
     *
     * @param context
     * @param liveId
     */
    public static void onPlayRecordMomentClick(Context context, String liveId, String uid) {
        HashMap<String, String> extraMap = new HashMap<String, String>();
        // Same two keys, under the moment event name.
        extraMap.put("liveid",liveId);
        extraMap.put("uid",uid);
        onEvent(context, "play_record_mement_click", extraMap);
    }

    /**
     * 候场子版画面点击
     * @param context
     * @param liveId
     * @param uid
     *
     */
    public static void onPlayRecordSubClick(Context context, String liveId, String uid) {
        HashMap<String, String> extraMap = new HashMap<String, String>();
        // Same two keys, under the clear-screen event name.
        extraMap.put("liveid",liveId);
        extraMap.put("uid",uid);
        onEvent(context, "play_record_clear_screen_click", extraMap);
    }

    /**
     * 请你先清屏 点击
     *
     * @param context
     */
    public static void onPlayRecordClearScreenClick(Context context, String liveId, String uid, String status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("liveid",liveId);
        map.put("uid",uid);
        // Adds the caller's status under "clear" to the shared two-key shape.
        map.put("clear", status);
        onEvent(context, "play_record_clear_screen_click", map);

    }


    /**
     * @param context
     */
    public static void onPlayRecordSuccess(Context context, String liveId, String uid) {
        HashMap<String, String> map = new HashMap<>();
        // Same two keys, under the playback-success event name.
        map.put("liveid",liveId);
        map.put("uid",uid);
        onEvent(context, "play_record_success", map);
    }

    /**
     * 发送飞屏成功
     */
    public static void onPlayRecordFlySend(Context context, String liveId, String uid , String videoid){
        HashMap<String, String> map = new HashMap<>();
        map.put("liveid",liveId);
        map.put("uid",uid);
        // Adds the video id to the shared two-key shape.
        map.put("videoid",videoid);
        onEvent(context, "play_record_fly_send", map);
    }

    /**
     * 点击飞屏跳转录像回放
     */
    public static void onPlayRecordFlyClick(Context context, String liveId,String uid,String videouid, String videoid){
        HashMap<String, String> map = new HashMap<>();
        map.put("liveid",liveId);
        map.put("uid",uid);
        // Adds the video owner id and the video id to the shared two-key shape.
        map.put("videouserid",videouid);
        map.put("videoid",videoid);
        onEvent(context, "play_record_fly_click", map);
    }


    public static void onCommonRecordShareClick(Context context, String channel) {
        HashMap<String, String> map = new HashMap<>();
        // One "channel" entry.
        map.put("channel", channel);
        onEvent(context, "local_record_video_share_button_click", map);
    }

    public static void onCommonRecordShareSuccessClick(Context context, String channel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("channel", channel);
        // One "channel" entry, under the share-success event name.
        onEvent(context, "local_record_video_share_success", map);
    }

    public static void onPublishVideoShareClick(Context context, String action, String channel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("channel", channel);
        // The event name is chosen by the caller; only the channel is added.
        onEvent(context, action, map);
    }

    public static void onSelectTopicStat(Context context, String topic) {
        HashMap<String, String> map = new HashMap<>();
        // One "topic" entry.
        map.put("topic", topic);
        onEvent(context, "local_record_video_select_topic", map);
    }


    public static void superJoinClick(Context context, String tagName, boolean hasSuper){
        HashMap<String,String> map = new HashMap<>();
        // With hasSuper true the prefix is always added, even if the name already has it. For
        // example, "music" gives "super_tag_music", and a null name gives "super_tag_null". With
        // false, a null name is sent as the text "null".
        map.put("tagname", String.valueOf(hasSuper ? "super_tag_" + tagName : tagName));

        onEvent(context, Events.SUPER_JOIN_CLICK, map);
    }



    public static void superFeedBrowse(Context context,String tagName, String liveId, String authId,boolean supertag){

        // Any exception thrown while building or sending is caught and discarded, so the caller
        // never sees it and nothing is logged.
        try {
            HashMap<String,String> map = new HashMap<>();
            // Adds the prefix only when the flag is set, the name is non-null and the prefix is
            // not already present. For example, "music" gives "super_tag_music" and
            // "super_tag_music" stays unchanged. A null name is sent as the text "null".
            map.put("tagname", String.valueOf(supertag && tagName != null && !tagName.startsWith("super_tag_") ? "super_tag_" + tagName: tagName));
            map.put("liveid", String.valueOf(liveId));
            map.put("authorId", String.valueOf(authId));

            onEvent(context, Events.SUPER_FEED_BROWSE, map);
        }catch (Exception e){}

    }

    public static void superTagLiveClick(Context context,String tagName, String liveId, String authId,boolean supertag){
        // Exceptions are caught and discarded, as in superFeedBrowse.
        try {
            HashMap<String, String> map = new HashMap<>();
            // Same prefix rule as superFeedBrowse, so names are never double-prefixed here.
            map.put("tagname", String.valueOf(supertag && tagName != null && !tagName.startsWith("super_tag_") ? "super_tag_" + tagName : tagName));
            map.put("liveid", String.valueOf(liveId));
            map.put("authorId", String.valueOf(authId));

            onEvent(context, Events.SUPER_TAG_LIVE_CLICK, map);
        }catch (Exception e){}
    }

    public static void tagAdClick(Context context,String tagName,boolean hasSuper){
        HashMap<String,String> map = new HashMap<>();
        // Like superJoinClick, the prefix is added unconditionally when hasSuper is true.
        map.put("tagname", String.valueOf(hasSuper ? "super_tag_" + tagName  : tagName));
        onEvent(context,Events.TAG_AD_CLICK,map);
    }



    public static void onSelectTotalTopicStat(Context context, String totalTopic) {
        HashMap<String, String> map = new HashMap<>();
        // String.valueOf turns a null into the text "null".
        map.put("totalTopic", String.valueOf(totalTopic));
        onEvent(context, "local_record_video_total_select_topic", map);
    }

    public static void yearbag_listbar(Context context){
        // The empty map ends up holding only the "__user__" entry that onEvent adds.
        EventAgentWrapper.onEvent(context, "yearbag_listbar", new HashMap<String, String>());
    }

    public static void yearbag_toroom(Context context){
        // Same empty-map pattern as yearbag_listbar, under its own event name.
        EventAgentWrapper.onEvent(context, "yearbag_toroom", new HashMap<String, String>());
    }

    public static void yearbag_list_click(Context context) {
        // Same empty-map pattern as yearbag_listbar, under its own event name.
        EventAgentWrapper.onEvent(context, "yearbag_list_click", new HashMap<String, String>());
    }

    public static void yearbag_notice(Context context){
       // Same empty-map pattern as yearbag_listbar, under its own event name.
       EventAgentWrapper.onEvent(context, "yearbag_notice", new HashMap<String, String>());
    }

    public static void yearbag_click(Context context) {
        // Same empty-map pattern as yearbag_listbar, under its own event name.
        EventAgentWrapper.onEvent(context, "yearbag_click", new HashMap<String, String>());
    }

    public static void giftSwitch(Context context, String categoryId){
        // Clearing first removes the previous gift event's keys and its "__user__" entry, so a
        // category switch never carries "type" or "number" left over from giftRepeatSend.
        giftParams.clear();
        giftParams.put("categoryid",categoryId);
        EventAgentWrapper.onEvent(context, "gift_switch", giftParams);
    }

    public static void giftRepeatSend(Context context, String skip,long repeatTime){
        // Clearing removes a "categoryid" left by giftSwitch before the two new keys are put.
        giftParams.clear();
        giftParams.put("type",skip);
        // The long repeat count is sent as decimal text.
        giftParams.put("number",String.valueOf(repeatTime));
        EventAgentWrapper.onEvent(context, "gift_fix_amount", giftParams);
    }

    public static void setUid(String tag){
        // Every later onEvent call reads this value into "__user__". A null is stored and sent as
        // a null value.
        uid = tag;
    }

    public static void onShowLiveLargeSubtitle(Context context){
        // Sent with no extra fields.
        EventAgentWrapper.onEvent(context,"big_subtitles_live");
    }

    /**
     * 硬编失败事件
     *
     * @param context
     */
    public static void onHardRecorderFailed(Context context, String appVersionName) {
        HashMap<String, String> map = new HashMap<>();
        // Joins brand and model with "--", for example brand "Acme" and model "X1" give
        // "Acme--X1".
        map.put("device", TextUtils.concat(Build.BRAND, "--", Build.MODEL).toString());
        map.put("rom", Build.MANUFACTURER);
        // Build.VERSION.CODENAME is "REL" on release builds, so this usually reports "REL" rather
        // than a version number.
        map.put("romver", Build.VERSION.CODENAME);
        map.put("appver", appVersionName);
        EventAgentWrapper.onEvent(context, "hard_recorder_fail", map);
    }


    public static void onClickCheckinEvent(Context context, String eventId ,String continuous ,String total){
        // The event name is chosen by the caller; both counts are passed as strings.
        HashMap<String, String> map = new HashMap<>();
        map.put("continuous",continuous);
        map.put("total",total);
        EventAgentWrapper.onEvent(context, eventId, map);
    }

    public static void onTinkerFailedEvent(Context context, String eventId, HashMap<String, String> attributes) {
        // The caller's map is forwarded as is and gains "__user__". A null map is replaced by a
        // fresh one in onEvent.
        EventAgentWrapper.onEvent(context, eventId, attributes);
    }

    public static void onHitwordSendEvent(Context context,String hitword){
        HashMap<String, String> params = new HashMap<>();
        // The word is sent under the key "str".
        params.put("str", hitword);
        onEvent(context, "hitword_send",params);
    }

    public static void activityLabelViewClickUrl(Context context,String url){
        HashMap<String, String> map = new HashMap<>();
        // The URL goes under a key that repeats the event name.
        map.put("activity_label_view_click_url", url);
        onEvent(context, "activity_label_view_click",map);
    }

    public static void startMakingIDVideo(Context context,String from){
        HashMap<String, String> params = new HashMap<>();
        // One "from" entry.
        params.put("from", from);
        onEvent(context, "start_making_video",params);
    }

    public static void onPlayPengPengIDVideo(Context context,String from){
        HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        // Shares the "video_play_success" event name with recordVideoWatchTime but sends only
        // "from".
        onEvent(context, "video_play_success",params);
    }

    public static void clickGiftCate(Context context,String cateid){
        HashMap<String, String> params = new HashMap<>();
        // One "cateid" entry.
        params.put("cateid", cateid);
        onEvent(context, "click_gift_cate",params);
    }

    public static void showGiftCatePageNum(Context context,String cateid,String pagenum){
        HashMap<String, String> params = new HashMap<>();
        params.put("cateid", cateid);
        // The category and page number are passed as strings.
        params.put("pagenum", pagenum);
        onEvent(context, "show_gift_cate_pagenum",params);
    }

    public static void selectGiftId(Context context,String giftid){
        HashMap<String, String> params = new HashMap<>();
        // One "giftid" entry.
        params.put("giftid", giftid);
        onEvent(context, "select_giftid",params);
    }

    public static void sendBackpackSuccess(Context context, String userId, String useId){
        HashMap<String, String> params = new HashMap<>();
        params.put("userID", userId);
        // The useId argument is sent under "itemID".
        params.put("itemID", useId);
        onEvent(context, "item_use_success", params);
    }

    public static void sendBackpackCancel(Context context, String userId, String giftId, String title, String msg){
        HashMap<String, String> params = new HashMap<>();
        params.put("userID", userId);
        // The gift id goes under "itemID", with the title and message as given.
        params.put("itemID", giftId);
        params.put("title", title);
        params.put("msg", msg);
        onEvent(context, "item_use_cancel", params);
    }

    public static void sendBackpackFail(Context context, String userId, String giftId, String errno, String errmsg){
        HashMap<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("itemID", giftId);
        // The error number goes under "errcode" and the message under "errmsg".
        params.put("errcode", errno);
        params.put("errmsg", errmsg);
        onEvent(context, "item_use_failed", params);
    }

    public static void click_cover_homepage_1v1(Context context, String url, String anchorId, String location){
        HashMap<String, String> params = new HashMap<>();
        // The keys on the 1v1 events use capitalised names such as "Anchor_ID", which differ from
        // the lower-case keys used elsewhere in this class.
        params.put("url", url);
        params.put("Anchor_ID", anchorId);
        params.put("location", location);
        onEvent(context, "click_cover_homepage_1v1", params);
    }

    public static void click_impression_homepage_1v1(Context context, String city, String num){
        HashMap<String, String> params = new HashMap<>();
        // City and count are sent as given.
        params.put("City", city);
        params.put("Number", num);
        onEvent(context, "click_impression_homepage_1v1", params);
    }

    public static void click__chat_detailpage_1v1(Context context, String anchorId, String result){
        HashMap<String, String> params = new HashMap<>();
        // Anchor id and result are sent as given.
        params.put("Anchor_ID", anchorId);
        params.put("Result", result);
        onEvent(context, "click__chat_detailpage_1v1", params);
    }

    public static void pay_detailpage_1v1(Context context, String anchorId, String action){
        HashMap<String, String> params = new HashMap<>();
        // Anchor id and action are sent as given.
        params.put("Anchor_ID", anchorId);
        params.put("Action", action);
        onEvent(context, "pay_detailpage_1v1", params);
    }

    public static void pay_userchatpage_1v1(Context context, String anchorId, String action){
        HashMap<String, String> params = new HashMap<>();
        // Same two keys as the detail-page payment event.
        params.put("Anchor_ID", anchorId);
        params.put("Action", action);
        onEvent(context, "pay_userchatpage_1v1", params);
    }

    public static void onBarExit(Context context, int type){
        // Uses the single label/value overload. The int type is sent as decimal text under "from".
        EventAgentWrapper.onEvent(context, "close_bralefen_bar","from",String.valueOf(type));
    }

    public static void onBarEnter(Context context, String userid, long watchTime){
        // Uses the two-pair overload. The long time is sent as decimal text under "time".
        EventAgentWrapper.onEvent(context, "enter_bar","userid", userid, "time", String.valueOf(watchTime));
    }

    public static void onBarTopic(Context context, int type, int rank){
        HashMap<String, String> params = new HashMap<>();
        // Both ints are sent as decimal text.
        params.put("from", String.valueOf(type));
        params.put("result", String.valueOf(rank));
        EventAgentWrapper.onEvent(context, "click_topic_bar", params);
    }

    public static void onFocusSuccess(Context context, int type){
        // Single label/value overload with the type as decimal text.
        EventAgentWrapper.onEvent(context, "click_focus_bralefen", "from",String.valueOf(type));
    }


    public static void onBarGameInvite(Context context, String name, int status){
        HashMap<String, String> params = new HashMap<>();
        // The name is sent as "gameid" and the int status as decimal text under "result".
        params.put("gameid", name);
        params.put("result", String.valueOf(status));
        EventAgentWrapper.onEvent(context, "click_invitation_game", params);
    }

    public static void onBarDrinkInvite(Context context, String name, String id, int status){
        HashMap<String, String> params = new HashMap<>();
        // The id goes under "inviteid" and the name under "uid", with the status as decimal text.
        params.put("inviteid", id);
        params.put("uid", name);
        params.put("result", String.valueOf(status));
        EventAgentWrapper.onEvent(context, "pop_drink_chatpage", params);
    }

    public static void onBarCheersInvite(Context context, String name, String id, int status){
        HashMap<String, String> params = new HashMap<>();
        // Same three keys as the drink invite, under the cheers event name.
        params.put("uid", name);
        params.put("inviteid", id);
        params.put("result", String.valueOf(status));
        EventAgentWrapper.onEvent(context, "pop_cheers_chatpage", params);
    }
}
