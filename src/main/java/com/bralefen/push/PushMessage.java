/*
 * Turns each incoming push payload, a JSON string, into a PushBean and picks a message bean from
 * its numeric "type". Some types are handled on the spot and return early: log commands, ban
 * notices, task progress, private messages and wake-up pushes. The rest are parsed from "extends",
 * filtered by shouldNotify, checked for duplicates by trace id against a local PushBean table,
 * saved, posted on the event bus and shown as notifications. A single instance, built from the
 * first caller's context, wires both PushMsgTogether and PushMsgIM back into this class.
 * onMessageArrived is the shared entry point for IM content and pushes alike.
 */
package com.bralefen.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManager;
import com.google.gson.Gson;
import com.bralefen.R;
import com.bralefen.bar.message.BarChatMessage;
import com.bralefen.bar.message.BarGameMessage;
import com.bralefen.bar.message.BarH5Message;
import com.bralefen.bar.message.BarResourceLock;
import com.bralefen.bar.message.BarSecretSyncMessage;
import com.bralefen.bar.message.DrinkSyncMessage;
import com.bralefen.bar.message.DrunkValueSyncMessage;
import com.bralefen.bar.message.LinkSyncMessage;
import com.bralefen.bar.message.RelationSyncMessage;
import com.bralefen.base.BaseApplication;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.livefeature.actionbar.TaskEventBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRRoomMicRemoveBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomMicNumBean;
import com.bralefen.env.AppEnv;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.bean.FansGroupTaskOpen;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.live.LiveFragment;
import com.bralefen.main.activedialog.ActiveDialogManager;
import com.bralefen.main.anchorlevel.AnchorLevelDialogManager;
import com.bralefen.main.shareawards.ShareAwardsDialogManager;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.p2pvideo.P2PVideoInComingActivity;
import com.bralefen.p2pvideo.push.bean.P2PVideoAcceptedAckBean;
import com.bralefen.p2pvideo.push.bean.P2PVideoAcceptedAckTimeOutBean;
import com.bralefen.p2pvideo.push.bean.P2PVideoAcceptedBean;
import com.bralefen.p2pvideo.push.bean.P2PVideoDropBean;
import com.bralefen.p2pvideo.push.bean.P2PVideoGiftBean;
import com.bralefen.p2pvideo.push.bean.P2PVideoInviteTimeOutBean;
import com.bralefen.p2pvideo.push.bean.P2PVideoMessageSaver;
import com.bralefen.p2pvideo.push.bean.P2PVideoPayBean;
import com.bralefen.p2pvideo.push.bean.P2PVideoRefusedBean;
import com.bralefen.p2pvideo.push.bean.P2PVideoUserCancelBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.P2PVideoInviteBean;
import com.bralefen.push.bean.PushAnchorLevelUpBean;
import com.bralefen.push.bean.PushAreaControllerBean;
import com.bralefen.push.bean.PushBean;
import com.bralefen.push.bean.PushChatLinkWraper;
import com.bralefen.push.bean.PushCommentBean;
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
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.LevelPopupActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NetworkDetector;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.UserStateBean;
import com.bralefen.utils.Utils;
import com.bralefen.utils.youke.YoukeHelper;
import com.huajiaostates.BralefenStats;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.LiveFollowRemindBean;

import java.util.List;

import org.json.JSONObject;

public class PushMessage {

    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls still build
     * only one.
     */
    private static PushMessage instance;
    /**
     * Context from the first getInstance call; contexts passed to later calls are ignored.
     */
    private Context context;
    private DbManager dbManager;
    /**
     * Created on first use, either by the together-manager callback or by showNotification; both
     * null-check it, so whichever runs first builds it.
     */
    private PushNotification notification;
    /**
     * Decides through canNotify whether showNotification may display a message, and can also ask
     * for a notification itself through the callback set in the constructor.
     */
    private PushMsgTogether togetherManager;
    // IM消息
    private PushMsgIM imManager;

    private final String tag = PushMessage.class.getSimpleName();

    /**
     * Recomputed on every message and handed to BralefenStats; it is not read anywhere else in
     * this class.
     */
    private String userId;
    // log
    private String logDate = "";

    /**
     * Runs once per process through getInstance, so the table clearing and callback registration
     * below happen only once.
     */
    private PushMessage(Context context) {
        this.context = context;
        dbManager = DbManager.getInstance();
        // Done before any message is handled, because onMessageArrived later counts and saves
        // PushBean rows through this same dbManager.
        dbManager.dropTable(PushBean.class);
        this.togetherManager = PushMsgTogether.getInstance();
        togetherManager.init();
        // Notifications requested by the together manager are shown directly, without the
        // canNotify check that showNotification applies.
        this.togetherManager.setNotificationCallback(new PushMsgTogether.TogetherNotificationCallback() {
            @Override
            public void onNotify(BasePushMessage basePushMessage) {
                if (notification == null) {
                    notification = new PushNotification(PushMessage.this.context);
                }
                notification.showPushNotification(basePushMessage);
            }
        });
        this.imManager = PushMsgIM.getInstance();
        // IM content goes through onMessageArrived, so it is parsed, filtered and stored exactly
        // like a push.
        this.imManager.setCallback(new PushMsgIM.PushMsgIMCallback() {
            @Override
            public void onMessage(String content) {
                onMessageArrived(content);
            }
        });
    }

    /**
     * Only the first call's context is used; later callers receive the existing instance whatever
     * context they pass.
     */
    public synchronized static PushMessage getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessage(context);
        }

        return instance;
    }

    /**
     * Dispatches on "type". Branches either return at once after their own handling, or fall
     * through to the shared parse of "extends" at the bottom of the try. Messages that fall
     * through are filtered and then de-duplicated, saved, posted and shown. Any exception thrown
     * inside the try drops the whole message.
     */
    public void onMessageArrived(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        userId = String.valueOf(UserUtils.getUserId());
        // An id that is empty or only one character long is replaced by the guest id from
        // YoukeHelper.
        if (TextUtils.isEmpty(userId) || userId.length() < 2) {
            userId = YoukeHelper.getYoukeId();
        }
        LogManager.getInstance().writeLog("PushMessage--onMessageArrived--result");
        LivingLog.verbose("chenyu", "peer通道消息--content===" + content);
        BralefenStats.setUserId(context, userId);
        // Declared outside the try so the storage and notification steps after the catch can still
        // use it.
        PushBean pushBean = new PushBean();
        try {
            JSONObject json = new JSONObject(content);
            if (json != null) {
                // A missing "type" reads as 0. No branch matches 0, so mBasePushMessage stays
                // unset unless parse fills it, and the null check before storage then drops it.
                int type = json.optInt("type");
                pushBean.mType = type;
                pushBean.mTraceid = json.optString("traceid");
                pushBean.mText = json.optString("text");
                pushBean.mTime = json.optLong("time");
                pushBean.mUserid = json.optString("userid");
                LogManager.getInstance().writeLog("PushMessage--onMessageArrived--type:" + type);
                LivingLog.verbose(tag, "push消息---push---result======= 消息type==" + type);
                LivingLog.verbose(tag, "push消息---push---result =" + json.toString());

                // May be null. Branches that read it without a check rely on the outer catch.
                JSONObject jsonObjectExt = json.optJSONObject("extends");
                if (type == 1) {
                    // 关注推送
                    pushBean.mBasePushMessage = new PushFollowerBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                } else if (type == 2 || type == 6) {
                    pushBean.mBasePushMessage = new PushLiveBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                } else if (type == 21) {
                    // 开播推送
                    pushBean.mBasePushMessage = new PushLiveBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_LIVE;
                } else if (type == 22 || type == 23) {
                    // 通知推送
                    pushBean.mBasePushMessage = new PushNotificationBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                } else if (type == 24) {
                    // 评论推送
                    pushBean.mBasePushMessage = new PushCommentBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                } else if (type == 27) {
                    // 关注推送
                    pushBean.mBasePushMessage = new PushFollowingBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                } else if (type == 25 || type == 26 || type == 28 || type == 118) {
                    //官方推送
                    if (!UserUtils.isLoggedIn()) {
                        return;
                    }
                    pushBean.mBasePushMessage = new PushOfficialBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_OFFICIAL;
                } else if (type == 53 || type == 54 || type == 56 || type == 61 || type == 62
                        || type == 74 || type == 76 || type == 99 || type == 100 || type == 101
                        || type == 102) {
                    //连麦
                    pushBean.mBasePushMessage = new PushLianmaiBean();
                } else if (type == 194) {
                    //私密视频礼物信息
                    pushBean.mBasePushMessage = new P2PVideoGiftBean();
                } else if (type == 63) {
                    pushBean.mBasePushMessage = new PushShareNoticeBean();
                } else if (type == 103) {
                    pushBean.mBasePushMessage = new PushChatLinkWraper();
                } else if (type == 104) {
                    pushBean.mBasePushMessage = new BarH5Message();
                } else if (type == 106 || type == 107 || type == 108 || type == 109 || type == 111) {
                    pushBean.mBasePushMessage = new LinkPkGetPkInfoBean();
                } else if (type == 117) {
                    // Type 117 is never stored or shown; it only nudges the watchers list, and
                    // only while that screen is showing.
                    if (WatchesListActivity.isShowing) {
                        LiveFollowRemindBean remindBean = new LiveFollowRemindBean();
                        remindBean.liveTs = 1;
                        EventBusManager.getInstance().getNetBus().post(remindBean);
                    }
                    return;
                } else if (type == 132) {
                    //pk noti message
                    pushBean.mBasePushMessage = new PushPKMatchBean();
                } else if (type == 133) {
                    //pk again message
                    pushBean.mBasePushMessage = new PushPKAgainBean();
                } else if (type == 150) {
                    pushBean.mBasePushMessage = new PushHjTaiPositionBean();
                } else if (type == 151) {
                    pushBean.mBasePushMessage = new BasePushMessage();
                } else if (type == 147) {
                    pushBean.mBasePushMessage = new PushUrgentBean();
                }
                // 日志指令
                else if (type == 20000) {
                    if (json != null) {
                        logDate = json.optString("date");
                        int cmd = json.optInt("cmd");
                        // Log commands: 1002 uploads the log for logDate, 1003 the latest log,
                        // 1004 the crash log, and 1005 runs a network diagnosis.
                        if (cmd == 1002) {
                            LogManager.getInstance().uploadLog(UserUtils.getUserId(), logDate);
                        } else if (cmd == 1003) {
                            LogManager.getInstance().uploadLatestLog(UserUtils.getUserId());
                        } else if (cmd == 1004) {
                            LogManager.getInstance().uploadCrashLog(UserUtils.getUserId());
                        } else if (cmd == 1005) {
                            //网络诊断
                            NetworkDetector.DetectorListener listener = new NetworkDetector.DetectorListener() {
                                @Override
                                public void onDetectFinish(String result) {
                                    // Only the final result is written and uploaded; the per-step
                                    // callback below is left empty.
                                    LogManager.getInstance().writeLog("网络诊断结果:" + result);
                                    LogManager.getInstance().uploadLog(UserUtils.getUserId(), result);
                                }

                                @Override
                                public void onDetectStep(String result) {
                                }

                            };
                            NetworkDetector detector = new NetworkDetector(AppEnvLite.getContext()).setListener(listener);
                            detector.start();
                        }
                    }

                    // Every log command ends here, whatever cmd held, so these messages are never
                    // stored or shown.
                    return;
                } else if (type == 36) {
                    pushBean.mBasePushMessage = new PushUserLevelBean();
                } else if (type == 52) {
                    //areacontroller
                    pushBean.mBasePushMessage = new PushAreaControllerBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                } else if (type == 60) {
                    //privilege
                    pushBean.mBasePushMessage = new PushPrivilegeBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                } else if (type == 39 || type == 44) {
                    // 私信消息
                    String displayText = getDisplayText(pushBean.mText);
                    if (displayText == null) {
                        return;
                    }
                    // Must run before the next line, because mText is about to be replaced by the
                    // display text and the subtype would be lost.
                    int messageType = getMessageType(pushBean.mText);
                    pushBean.mText = displayText;
                    pushBean.mBasePushMessage = new PushMessageBean();
                    ((PushMessageBean) pushBean.mBasePushMessage).sxType = messageType;
                    // Private messages parse the whole payload, not just "extends".
                    pushBean.parse(json);
                    int unreadCount = ImApi.getInstance().getUnreadCountFor(pushBean.mBasePushMessage.sendUserId);
                    // Adds an unread prefix only when more than one message is waiting. For
                    // example, with 3 unread the push_un_read_count string is formatted with "3"
                    // and put in front of the display text.
                    if (unreadCount > 1) {
                        pushBean.mText = StringUtils.getString(R.string.push_un_read_count, String.valueOf(unreadCount))
                                + pushBean.mText;
                        pushBean.mBasePushMessage.mText = pushBean.mText;
                    }
                    // Private messages are shown here and return, so they skip shouldNotify,
                    // duplicate checking and storage.
                    showNotification(pushBean.mBasePushMessage);
                    return;
                } else if (type == 67) {
                    // 封禁相关
                    int forbidType;
                    String reason;
                    String duration;
                    // Without "extends" the ban falls to forbid type 0 with empty reason and
                    // duration.
                    if (jsonObjectExt != null) {
                        forbidType = jsonObjectExt.optInt("type", 0);
                        reason = jsonObjectExt.optString("reason");
                        duration = jsonObjectExt.optString("duration");
                    } else {
                        duration = "";
                        reason = "";
                        forbidType = 0;
                    }
                    switch (forbidType) {
                        // Forbid type 0 posts a user state 34 with errno 1105. The reason and
                        // duration are joined with "#", for example reason "spam" and duration
                        // "1d" give "spam#1d"; with an empty reason errmsg is left unset.
                        case 0: {
                            UserStateBean stateBean = new UserStateBean(34);
                            stateBean.errno = 1105;
                            if (!TextUtils.isEmpty(reason)) {
                                stateBean.errmsg = reason + "#" + duration;
                            }
                            boolean autoUnforbidden = jsonObjectExt != null
                                    && jsonObjectExt.optBoolean("is_auto_unforbidden", false);
                            String forbiddenUserId = jsonObjectExt != null ? jsonObjectExt.optString("userid") : "";
                            // Extra data is attached only when auto-unforbidding is set and a user
                            // id came with it.
                            if (autoUnforbidden && !TextUtils.isEmpty(forbiddenUserId)) {
                                JSONObject data = new JSONObject();
                                // JSONObject.put can throw JSONException; the outer catch would
                                // then drop the ban notice.
                                data.put("is_auto_unforbidden", autoUnforbidden);
                                data.put("userid", forbiddenUserId);
                                stateBean.data = data.toString();
                            }
                            EventBusManager.getInstance().getUserBus().post(stateBean);
                            break;
                        }
                        // Forbid types 1 and 2 post a UserBean with code 41 or 42, carrying the
                        // reason when there is one.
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
                        // Any other forbid type is ignored, but the method still returns, so
                        // nothing is stored.
                        default:
                            break;
                    }
                    return;
                } else if (type == 93) {
                    pushBean.mBasePushMessage = new PushTaskProgressBean();
                    // Task progress is read from "extends". Subtype 2 updates the daily task
                    // counters and subtype 3 the anchor counters, including sun.
                    pushBean.parse(jsonObjectExt);
                    if (pushBean.mBasePushMessage != null
                            && pushBean.mBasePushMessage instanceof PushTaskProgressBean) {
                        PushTaskProgressBean taskProgressMessage = (PushTaskProgressBean) pushBean.mBasePushMessage;
                        if (taskProgressMessage.type == 2) {
                            UserUtils.setDailyTaskFinish(taskProgressMessage.finish);
                            UserUtils.setDailyTaskLimit(taskProgressMessage.limit);
                        } else if (taskProgressMessage.type == 3) {
                            UserUtils.setAnchorTaskLimit(taskProgressMessage.limit);
                            UserUtils.setAnchorTaskFinish(taskProgressMessage.finish);
                            UserUtils.setAnchorTaskSun(taskProgressMessage.sun);
                        }
                    }
                    // Posted whatever the subtype, including ones that changed no counters; never
                    // stored or shown as a notification.
                    EventBusManager.getInstance().getNetBus().post(pushBean.mBasePushMessage);
                    return;
                } else if (type == 83 || type == 85) {
                    // Wake-up pushes parse the full payload, are shown and reported here, then
                    // return before filtering and storage.
                    pushBean.mBasePushMessage = new PushWeakUpBean();
                    pushBean.mBasePushMessage.mTitle = PushMsgConstant.TITLE_DEFAULT;
                    pushBean.parse(json);
                    showNotification(pushBean.mBasePushMessage);
                    EventAgentWrapper.onReceiveNotification(context, pushBean.mType, pushBean.mTraceid);
                    return;
                } else if (type == 32) {
                    pushBean.mBasePushMessage = new PushSimuBean();
                } else if (type == 126) {
                    //贴纸变更
                    pushBean.mBasePushMessage = new PushStickerBean();
                    // The sticker bean's own mType is fixed to 126 here, separately from
                    // pushBean.mType.
                    pushBean.mBasePushMessage.mType = 126;
                } else if (type == 213) {
                    pushBean.mBasePushMessage = new PushAnchorLevelUpBean();
                } else if (type == 210
                        || type == 211
                        || type == 212
                        || type == 215) {
                    pushBean.mBasePushMessage = new BarGameMessage();
                } else if (type == 214) {
                    pushBean.mBasePushMessage = new BarResourceLock();
                } else if (type == 207) {
                    pushBean.mBasePushMessage = new DrunkValueSyncMessage();
                } else if (type == 204) {
                    pushBean.mBasePushMessage = new DrinkSyncMessage();
                } else if (type == 208) {
                    pushBean.mBasePushMessage = new RelationSyncMessage();
                } else if (type == 205) {
                    // This bean is built straight from "extends"; the shared parse further down
                    // also runs on it.
                    pushBean.mBasePushMessage = BarChatMessage.buildBarChat(jsonObjectExt);
                } else if (type == 218) {
                    pushBean.mBasePushMessage = new BarSecretSyncMessage();
                } else if (type == 203
                        || type == 206) {
                    pushBean.mBasePushMessage = new LinkSyncMessage();
                } else if (type == 173) {
                    pushBean.mBasePushMessage = new PRoomMicNumBean();
                } else if (type == 163 || type == 164 || type == 165 || type == 166 || type == 167
                        || type == 168 || type == 170 || type == 172) {
                    pushBean.mBasePushMessage = new PRoomLinkBean();
                } else if (type == 219) {
                    pushBean.mBasePushMessage = new FansGroupTaskOpen();
                } else if (type == 162) {
                    LivingLog.verbose("atom_debug", "TYPE_PUBLIC_ROOM_MIC_DOWN_PREPARE");
                    pushBean.mBasePushMessage = new BasePushMessage();
                } else if (type == 156
                        || type == 183
                        || type == 178) {
                    // 活动弹窗
                    pushBean.mBasePushMessage = new PushActiveDialogBean();
                } else if (type == 158) {
                    // These preferences and the task event are set before anything else is read
                    // for type 158.
                    PreferenceManager.setHasFinishedMission(true);
                    PreferenceManager.setMissionFinishedTip(true);
                    PreferenceManager.setMissionFinishedUid(UserUtils.getUserId());
                    //存入任务完成通知
                    pushBean.mBasePushMessage = new PushMissionFinishedBean();
                    // This reads "extends" without a null check. If it is missing, the exception
                    // ends in the outer catch and the message is dropped, after the preferences
                    // above were already written.
                    int mission_id = jsonObjectExt.optInt("mission_id");
                    EventBusManager.getInstance().getDefaultBus().post(new TaskEventBean(TaskEventBean.getTYPE_MY_TASK()));
                    LivingLog.debug("TYPE_MISSION_FINISHED", "收到任务已完成消息,mission_id="+mission_id);
                    LogManager.getInstance().writeLog("收到任务已完成消息,mission_id="+mission_id);
                } else if (type == 201) {
                    pushBean.mBasePushMessage = new PushShareAwardsDialogBean();
                } else if (type == 175) {
                    pushBean.mBasePushMessage = new PRRoomMicRemoveBean();
                } else if (type == 192) {
                    pushBean.mBasePushMessage = new P2PVideoPayBean();
                } else if (type == 184) {
                    // Private video invites are ignored below Lollipop.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        return;
                    }
                    P2PVideoInviteBean push = new P2PVideoInviteBean();
                    // The arrival time is stamped before parsing.
                    push.recv_time = System.currentTimeMillis();
                    push.parse(jsonObjectExt);
                    pushBean.mBasePushMessage = push;
                    // 用traceid的hashCode作为通知id
                    if (!TextUtils.isEmpty(pushBean.mTraceid)) {
                        // The notification id comes from the trace id's hash, so two pushes with
                        // the same trace id share a notification id.
                        pushBean.mBasePushMessage.mnID = pushBean.mTraceid.hashCode();
                    }

                    // An invite still alive while the app is in the foreground opens the
                    // incoming-call screen; an alive invite in the background is saved. An expired
                    // one does neither. In every case the message then continues to the shared
                    // parse and storage.
                    if (P2PVideoInviteBean.isAliveTime(push) && !BaseApplication.getInstance().isBackground()) {
                        //界面显示
                        P2PVideoInComingActivity.start(context, push);
                    } else {
                        // 后台时保存
                        if (P2PVideoInviteBean.isAliveTime(push)) {
                            P2PVideoMessageSaver.Companion.getInstance().saveInvite(push);
                        }
                    }
                } else if (type == 188) {
                    pushBean.mBasePushMessage = new P2PVideoRefusedBean();
                } else if (type == 187) {
                    pushBean.mBasePushMessage = new P2PVideoAcceptedBean();
                } else if (type == 191) {
                    pushBean.mBasePushMessage = new P2PVideoAcceptedAckTimeOutBean();
                } else if (type == 186) {
                    pushBean.mBasePushMessage = new P2PVideoAcceptedAckBean();
                } else if (type == 189) {
                    pushBean.mBasePushMessage = new P2PVideoDropBean();
                } else if (type == 190) {
                    pushBean.mBasePushMessage = new P2PVideoInviteTimeOutBean();
                } else if (type == 185) {
                    pushBean.mBasePushMessage = new P2PVideoUserCancelBean();
                }
                // Shared parse of "extends" for every branch that did not return. It also runs for
                // types that matched no branch.
                pushBean.parse(jsonObjectExt);
                // 收到活动推送，这里handle下
                if ((type == 156
                        || type == 183)
                        && pushBean.mBasePushMessage instanceof PushActiveDialogBean) {
                    //逻辑判断
                    if (type == 183) {
                        // Only the forced variant, 183, needs a logged-in user and a version
                        // check.
                        if (!UserUtils.isLoggedIn()) {
                            return;
                        }
                        String curVersion = AppEnv.getVersionString();
                        PushActiveDialogBean bean = (PushActiveDialogBean) pushBean.mBasePushMessage;
                        // Versions are compared part by part, numerically where both parts are
                        // digits. The dialog is skipped when the running version is lower than
                        // client_version, for example "4.2.0" against "4.3.0". An empty client_version
                        // never blocks.
                        if (!TextUtils.isEmpty(bean.client_version) && compareVersion(curVersion, bean.client_version) < 0) {
                            return;
                        }
                    }

                    // Type 183 is handled as forced; type 156 is not.
                    final boolean isForce = type == 183 ? true : false;
                    final PushActiveDialogBean activeDialogBean = (PushActiveDialogBean) pushBean.mBasePushMessage;
                    // Handed to ThreadUtils.post instead of being called inline. Processing of
                    // this message goes on to filtering and storage without waiting for it.
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            ActiveDialogManager.getInstance().handlePushDialog(activeDialogBean, isForce);
                        }
                    });
                }
                if (type == 201 && pushBean.mBasePushMessage instanceof PushShareAwardsDialogBean) {
                    // Share-award data is kept only for a logged-in user.
                    if (!UserUtils.isLoggedIn()) {
                        return;
                    }
                    final PushShareAwardsDialogBean shareAwardsDialogBean = (PushShareAwardsDialogBean) pushBean.mBasePushMessage;
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            ShareAwardsDialogManager.getInstance().savePushData(shareAwardsDialogBean);
                        }
                    });
                }
                // 收到主播升级推送
                if (type == 213 && pushBean.mBasePushMessage instanceof PushAnchorLevelUpBean) {
                    if (!UserUtils.isLoggedIn()) {
                        return;
                    }
                    final PushAnchorLevelUpBean anchorLevelUpBean = (PushAnchorLevelUpBean) pushBean.mBasePushMessage;
                    // charm_linked is only ever switched on here, never off.
                    if (anchorLevelUpBean.charm_linked) {
                        UserUtils.setCharmLinked(true);
                    }
                    // A level lower than the stored one is ignored; an equal one is still posted.
                    // For example, stored 5 with push 5 posts and shows the dialog, while push 4
                    // does nothing.
                    if (anchorLevelUpBean.charmlevel >= UserUtils.getCharmLevel()) {
                        UserUtils.setCharmLevel(anchorLevelUpBean.charmlevel);
                        EventBusManager.getInstance().getNetBus().post(anchorLevelUpBean);
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                AnchorLevelDialogManager.Companion.getInstance().handlePush(anchorLevelUpBean);
                            }
                        });
                    }
                }

                //官方私信中的系统消息(type=26)：有少部分要过滤，不显示
                if (pushBean != null && pushBean.mType == 26
                        && pushBean.mBasePushMessage != null
                        && pushBean.mBasePushMessage instanceof PushOfficialBean) {
                    PushOfficialBean officialBean = (PushOfficialBean) pushBean.mBasePushMessage;
                    // Type 26 official messages with empty contents, or contents ending in the
                    // given suffix, are dropped before storage.
                    if (TextUtils.isEmpty(officialBean.contents)
                            || officialBean.contents.endsWith("（快快升级至最新版体验完整私信功能~）")) {
                        return;
                    }
                }
                //处理过滤
                if (pushBean.mBasePushMessage != null && shouldNotify(pushBean.mBasePushMessage)) {
                    //do nothing
                } else {
                    LivingLog.verbose(tag, "官方推送私信--------黑名单或者自己的不进行任何提示");
                    return;
                }
            }
        } catch (Exception je) {
            // A parsing or JSON error drops the message with only a stack trace, before anything
            // is stored.
            je.printStackTrace();
            return;
        }
        // Every type that did not return above ends up here. A payload whose parsing threw has
        // already returned in the catch above.
        if (pushBean != null) {
            // Reported before the duplicate check, so a repeated trace id is still reported.
            EventAgentWrapper.onReceiveNotification(context, pushBean.mType, pushBean.mTraceid);
            // An empty trace id counts as 0, so such messages are never treated as duplicates and
            // are always saved again.
            long count = TextUtils.isEmpty(pushBean.mTraceid) ? 0
                    : dbManager.count(PushBean.class, WhereBuilder.b("mTraceid", "=", pushBean.mTraceid));
            LivingLog.error(tag, "count = " + count);
            // Duplicates are not saved or shown. Old rows are trimmed only on this path: with at
            // least 500 rows, the 100 with the lowest mTime are deleted, for example 520 rows
            // become 420.
            if (count > 0) {
                List<PushBean> beans = dbManager.findAll(Selector.from(PushBean.class).orderBy("mTime"));
                if (beans != null && beans.size() >= 500) {
                    for (int i = 0; i < 100; i++) {
                        if (beans.size() > i) {
                            PushBean bean = beans.get(i);
                            dbManager.delete(PushBean.class, WhereBuilder.b("_id", "=", bean._id));
                        }
                    }
                }

                return;
            }
            // Statistics are reported for a new message, and the PushBean row is then saved for
            // later duplicate checks.
            PushStatistic.report(pushBean, context);
            dbManager.save(pushBean);
            LogManager.getInstance().writeLog("PushMessage--onMessageArrived--save pushBean");
            if (pushBean.mType == 36) {
                // This cast relies on the type 36 branch having built a PushUserLevelBean. Level
                // messages go only to handleUserLevel and are never shown as a notification.
                handleUserLevel((PushUserLevelBean) pushBean.mBasePushMessage);
            } else {
                LogManager.getInstance().writeLog("PushMessage--onMessageArrived--save BasePushMessage");
                // Types 184, 2, 6, 21 and 63 skip storage and the event bus but still reach the
                // notification step below.
                if (pushBean.mType != 184
                        && pushBean.mType != 2
                        && pushBean.mType != 6
                        && pushBean.mType != 21
                        && pushBean.mBasePushMessage != null
                        && pushBean.mType != 63) {
                    // Type 32 skips every database and preference write but is still posted on the
                    // event bus.
                    if (32 != pushBean.mType) {
                        if (pushBean.mBasePushMessage instanceof PushFollowerBean) {
                            PushFollowerManager.getInstance().addFollower((PushFollowerBean) pushBean.mBasePushMessage, false);
                        } else if (pushBean.mBasePushMessage instanceof PushOfficialBean) {
                            // The saveOfficialBean result is only logged; a false result does not
                            // stop the post or the notification.
                            boolean difficultType = dbManager.saveOfficialBean((PushOfficialBean) pushBean.mBasePushMessage);
                            LivingLog.verbose("chen-pushofficial", "dbmanager save PushOfficialBean result: "
                                    + difficultType + " type:" + pushBean.mType + " time:" + pushBean.mTime);
                            LogManager.getInstance().writeLog("dbmanager save PushOfficialBean result: "
                                    + difficultType + " type:" + pushBean.mType + " time:" + pushBean.mTime);
                        } else {
                            dbManager.save(pushBean.mBasePushMessage);
                        }
                        if (pushBean.mBasePushMessage != null) {
                            if (pushBean.mBasePushMessage instanceof PushNotificationBean) {
                                // Each of these categories keeps its newest message in preferences
                                // under a key made of the category name and the current user id.
                                saveRecentlyMessage("recentlyNotification" + UserUtils.getUserId(), pushBean, PushNotificationBean.class);
                            } else if (pushBean.mBasePushMessage instanceof PushFollowerBean) {
                                saveRecentlyMessage("recentlyFollower" + UserUtils.getUserId(), pushBean, PushFollowerBean.class);
                            } else if (pushBean.mBasePushMessage instanceof PushCommentBean) {
                                saveRecentlyMessage("recentlyComment" + UserUtils.getUserId(), pushBean, PushCommentBean.class);
                            } else if (pushBean.mBasePushMessage instanceof PushAreaControllerBean) {
                                saveRecentlyMessage("recentlyAreaController" + UserUtils.getUserId(), pushBean, PushAreaControllerBean.class);
                            } else if (pushBean.mBasePushMessage instanceof PushPrivilegeBean) {
                                saveRecentlyMessage("recentlyPrivilege" + UserUtils.getUserId(), pushBean, PushPrivilegeBean.class);
                            } else if (pushBean.mBasePushMessage instanceof PushFollowingBean) {
                                saveRecentlyMessage("recentlyFollowing" + UserUtils.getUserId(), pushBean, PushFollowingBean.class);
                            }
                        }
                    }

                    LogManager.getInstance().writeLog("PushMessage--onMessageArrived--db save");
                    // Posted for every stored type, and also for type 32, which skips storage.
                    EventBusManager.getInstance().getNetBus().post(pushBean.mBasePushMessage);
                }

                // A silent type 26 official message is stored and posted but not shown.
                if (pushBean.mType == 26 && pushBean.mBasePushMessage instanceof PushOfficialBean
                        && ((PushOfficialBean) pushBean.mBasePushMessage).silence) {
                    //不显示
                } else {
                    showNotification(pushBean.mBasePushMessage);
                    LogManager.getInstance().writeLog("PushMessage--onMessageArrived--processMessage");
                }
            }
        }
    }

    private void saveRecentlyMessage(String key, PushBean pushBean, Class clazz) {
        // Keeps only the newest message per key: the message's mTime must be strictly greater than
        // the stored time, which defaults to 0. For example, with 1000 stored a message at 900 or
        // 1000 is ignored and one at 1200 replaces it. Gson serializes the bean as the given
        // class.
        long time = PreferenceManager.getLong(key + "recentlyTime", 0l);
        if(pushBean.mTime > time) {
            PreferenceManager.putString(key, new Gson().toJson(pushBean.mBasePushMessage, clazz));
            PreferenceManager.putLong(key + "recentlyTime", pushBean.mTime);
        }
    }

    public boolean shouldNotify(BasePushMessage m) {
        // Blacklisted senders are always rejected, whatever the type.
        if (BlackManager.getInstance().isBlacked(m.sendUserId)) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so a bean with neither sender nor self id
        // set counts as self-sent. Self-sent types other than 32, 63 and 36 pass only if they
        // appear in the list below.
        if (TextUtils.equals(m.sendUserId, m.selfId)
                && m.mType != 32
                && m.mType != 63
                && m.mType != 36) {
            // 自己发出的消息只放行以下类型
            return m.mType == 53 || m.mType == 54 || m.mType == 56 || m.mType == 61
                    || m.mType == 99 || m.mType == 102 || m.mType == 103 || m.mType == 100
                    || m.mType == 101 || m.mType == 62 || m.mType == 74 || m.mType == 76
                    || m.mType == 106 || m.mType == 109 || m.mType == 108 || m.mType == 132
                    || m.mType == 133 || m.mType == 107 || m.mType == 111 || m.mType == 126
                    || m.mType == 158 || m.mType == 165 || m.mType == 166 || m.mType == 170
                    || m.mType == 168 || m.mType == 167 || m.mType == 163 || m.mType == 164
                    || m.mType == 173 || m.mType == 162 || m.mType == 175 || m.mType == 178
                    || m.mType == 184 || m.mType == 185 || m.mType == 190 || m.mType == 187
                    || m.mType == 188 || m.mType == 191 || m.mType == 186 || m.mType == 192
                    || m.mType == 189 || m.mType == 203 || m.mType == 206 || m.mType == 204
                    || m.mType == 207 || m.mType == 208 || m.mType == 218 || m.mType == 205
                    || m.mType == 104 || m.mType == 210 || m.mType == 211 || m.mType == 212
                    || m.mType == 215 || m.mType == 214 || m.mType == 219;
        }
        // Any message from another sender passes.
        return true;
    }

    private static int compareVersion(String a, String b) {
        // String.split drops trailing empty parts, so "4.2." splits to "4" and "2".
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            // Missing parts count as "0", so "4.2" and "4.2.0" compare equal.
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            // Up to 18 digits always fit in a long, so numeric parts parse without overflow and
            // "10" ranks above "9". Longer or non-digit parts fall back to string order, where
            // "10" ranks below "9".
            if (x.matches("\\d{1,18}") && y.matches("\\d{1,18}")) {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } else {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    // 获取消息类型
    private int getMessageType(String jsonStr) {
        // Returns 0 when the text is not JSON, has no "type", or has a non-integer "type", because
        // getInt throws and the catch keeps the default.
        int type = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("type")) {
                type = jsonObject.getInt("type");
            }
        } catch (Exception e) {
        }
        return type;
    }

    // 获取通知展示文本
    private String getDisplayText(String jsonStr) {
        // Returns null when the text is not JSON, lacks "type", or lacks "text" (getString throws
        // even for picture or audio subtypes), or when the subtype is not one of 1 to 6 or 9.
        int type;
        String text;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (!jsonObject.has("type"))
                return null;
            type = jsonObject.getInt("type");
            text = jsonObject.getString("text");
        } catch (Exception e) {
            return null;
        }
        String result = null;
        switch (type) {
            case 1:
                // Only subtype 1 shows the sender's text; the other mapped subtypes show a fixed
                // string resource.
                result = text;
                break;
            case 2:
                result = StringUtils.getString(R.string.push_audio_unit);
                break;
            case 3:
                result = StringUtils.getString(R.string.push_picture_unit);
                break;
            case 4:
                result = StringUtils.getString(R.string.push_local_video_unit);
                break;
            case 5:
                result = StringUtils.getString(R.string.push_redpackage);
                break;
            case 6:
                result = StringUtils.getString(R.string.push_gift_unit);
                break;
            case 9:
                result = StringUtils.getString(R.string.push_get_message);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 展示推送通知
     *
     * @param message
     */
    private void showNotification(BasePushMessage message) {

        // Created lazily with the stored context if the together-manager callback has not already
        // built it.
        if (notification == null) {
            notification = new PushNotification(context);
        }

        // The together manager may hold a message back, in which case nothing is displayed.
        if (togetherManager.canNotify(message)) {
            notification.showPushNotification(message);
        }

    }


    /**
     * 处理收到等级变更的消息
     * 进行通知
     */
    private void handleUserLevel(PushUserLevelBean bean) {
        // No level popup or event while a live broadcast is running.
        if(LiveFragment.isLiving()) {
            return;
        }
        // Messages for other user ids are ignored.
        if (bean == null || !(TextUtils.equals(bean.uid, UserUtils.getUserId()))) {
            return;
        }
        StringBuffer text = new StringBuffer();
        // With privileges the text reads as the push_get_sth string, each privilege in brackets,
        // then the push_privilege string. For example, ["A","B"] gives "[A][B]" between those
        // strings; with no privileges the text stays empty.
        if (bean.privilege != null && bean.privilege.size() > 0) {
            text.append(StringUtils.getString(R.string.push_get_sth));
            for (int i = 0; i < bean.privilege.size(); i++) {
                text.append("[" + bean.privilege.get(i) + "]");
            }
            text.append(StringUtils.getString(R.string.push_privilege));
        }
        // The popup is skipped when the check-in result screen is on top or when bean.type is 2,
        // but the event below is still posted.
        if (!TextUtils.equals(Utils.getTopActivityName(context), "com.bralefen.checkin.CheckinResultActivity") && bean.type != 2) {
            LevelPopupActivity.start(context, bean.type, bean.level, bean.rank, text.toString(), bean.url);
        }

        EventBusManager.getInstance().getNetBus().post(bean);
    }

    /**
     * 预加载 图片消息的原图和缩略图
     */
    private void preloadImages(String jsonStr) {
        // Prefetches images only for picture messages (inner type 3) that carry a "url2" object.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        LivingLog.verbose("cy", "预加载图片---jsonStr==" + jsonStr);

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (null == jsonObject) {
                return;
            }
            JSONObject textObject = jsonObject.optJSONObject("text");
            if (null == textObject) {
                return;
            }
            int type = textObject.optInt("type");
            if (3 != type) {
                return;
            }
            JSONObject pictureUrlObject = textObject.optJSONObject("url2");
            if (null == pictureUrlObject) {
                return;
            }
            String originalUrl = pictureUrlObject.optString("original_url");
            // The original image is prefetched only when its URL is present.
            if (!TextUtils.isEmpty(originalUrl)) {
                FrescoImageLoader.getInstance().prefetch(originalUrl, context);
                LivingLog.verbose("cy", "预加载原图---original_url==" + originalUrl);
            }
            String url2 = pictureUrlObject.optString("url2");
            // The thumbnail URL is passed on without an emptiness check.
            FrescoImageLoader.getInstance().prefetch(url2, context);
            LivingLog.verbose("cy", "预加载缩略图---url2==" + url2);

        } catch (Exception e) {
            // Malformed JSON is only printed, so a failed preload never reaches the caller.
            e.printStackTrace();
        }
    }

}
