/*
 * Carries share-award push payloads to a global event-bus post, either at once or when the user
 * comes back to the app. While the app is in the foreground, savePushData queues the bean on a
 * handler. handleMessage then posts the event, or re-queues the bean for three seconds while
 * CoverActivity is on top. While the app is in the background, the push JSON is written to
 * preferences under the key prefix plus a user id. checkDialogOnResume later reads the current
 * user's entry, posts it only if endtime has not passed, and deletes it.
 */
package com.bralefen.main.shareawards;

import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.cover.CoverActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.push.PushShareAwardsDialogBean;
import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAwardsDialogManager implements WeakHandler.IHandler {


    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ShareAwardsDialogManager sInstance;
    /**
     * Built with this object as its IHandler, so the MSG_SHOW_DIALOG messages it sends arrive at
     * handleMessage.
     */
    private WeakHandler mHandler;

    /**
     * One entry per user id: saving again for the same id replaces the earlier payload.
     */
    private static final String KEY_PREFIX = "share_awards_dialog_";
    private static final int MSG_SHOW_DIALOG = 0x100;

    private ShareAwardsDialogManager() {
        mHandler = new WeakHandler(this);
    }

    public static ShareAwardsDialogManager getInstance() {
        if (sInstance == null) {
            synchronized (ShareAwardsDialogManager.class) {
                if (sInstance == null) {
                    sInstance = new ShareAwardsDialogManager();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    private PushShareAwardsDialogBean loadDialogBean(String selfId) {
        try {
            if (!UserUtils.isLoggedIn())
                return null;

            PushShareAwardsDialogBean bean = new PushShareAwardsDialogBean();
            String pushJsonStr = PreferenceManager.getString(KEY_PREFIX + selfId, "");
            if (TextUtils.isEmpty(pushJsonStr))
                return null;
            JSONObject json = new JSONObject(pushJsonStr);
            bean.url = json.optString("url");
            bean.type = json.optString("type");
            // Seconds, compared in checkDialogOnResume against the current milliseconds divided by
            // 1000.
            bean.endtime = json.optLong("endtime");
            bean.mText = json.optString("text");
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void savePushData(PushShareAwardsDialogBean entity) {
        if (entity == null) {
            return;
        }
        if (!BaseApplication.getInstance().isBackground()) {
            LogManager.getInstance().log("ShareAwardsDialogManager is at Foreground");
            Message msg = Message.obtain();
            msg.obj = entity;
            msg.what = MSG_SHOW_DIALOG;
            mHandler.sendMessage(msg);
        } else {
            // A null payload is stored as an empty string, which loadDialogBean treats the same as
            // nothing stored. The push's text is kept in it, as its extends hold none.
            String pushJsonStr = "";
            try {
                // If put throws, pushJsonStr stays empty and that empty string is still written
                // below, so any earlier payload for the user is replaced by nothing.
                pushJsonStr = entity.mPushJson == null ? "" : entity.mPushJson.put("text", entity.mText).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String loginUid = UserUtils.getUserId();
            // The push's own selfId takes precedence over the logged-in user; when both are empty
            // nothing is saved.
            if (!TextUtils.isEmpty(entity.selfId)) {
                LogManager.getInstance().log("ShareAwardsDialogManager 保存已经登录的人的push内容 selfId" + pushJsonStr);
                PreferenceManager.putString(KEY_PREFIX + entity.selfId, pushJsonStr);
            } else if (!TextUtils.isEmpty(loginUid)) {
                LogManager.getInstance().log("ShareAwardsDialogManager 保存已经登录的人的push内容" + pushJsonStr);
                PreferenceManager.putString(KEY_PREFIX + loginUid, pushJsonStr);
            }
        }
    }

    /**
     * Shows nothing itself: it copies type, url and text, but not endtime, into an event and posts
     * it on the default bus for subscribers to display.
     */
    private void showDialog(PushShareAwardsDialogBean entity) {
        if (entity == null)
            return;

        GlobalShareAwardsEventBean globalShareAwardsEvent = new GlobalShareAwardsEventBean();
        globalShareAwardsEvent.type = entity.type;
        globalShareAwardsEvent.url = entity.url;
        globalShareAwardsEvent.text = entity.mText;

        EventBusManager.getInstance().getDefaultBus().post(globalShareAwardsEvent);
    }

    public void clearDialogCache() {
        if (!TextUtils.isEmpty(UserUtils.getUserId())) {
            PreferenceManager.remove(KEY_PREFIX + UserUtils.getUserId());
        }
    }

    /**
     * 回到应用检测是否有弹窗
     */
    public void checkDialogOnResume() {
        long currentTime = System.currentTimeMillis() / 1000;
        PushShareAwardsDialogBean pushShareAwardsDialogEntity = loadDialogBean(UserUtils.getUserId());
        if (pushShareAwardsDialogEntity == null)
            return;
        // Inclusive bound: with endtime 1000, a current second of 1000 still shows the dialog,
        // while 1001 only logs expiry.
        if (currentTime <= pushShareAwardsDialogEntity.endtime) {
            LogManager.getInstance().log("ShareAwardDialogManager 回到应用 未过期，弹窗");
            showDialog(pushShareAwardsDialogEntity);
        } else {
            LogManager.getInstance().log("ShareAwardDialogManager 回到应用 已过期");
        }
        // Removed in both branches, so a stored payload is acted on at most once.
        this.clearDialogCache();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_SHOW_DIALOG) {
            PushShareAwardsDialogBean entity = (PushShareAwardsDialogBean) msg.obj;
            // While CoverActivity is on top, the same entity is re-sent after 3000 ms, which
            // repeats until another screen is on top. removeMessages first drops other queued show
            // messages, so only this entity stays pending.
            if (TextUtils.equals(Utils.getTopActivityName(BaseApplication.getContext()), CoverActivity.class.getName())) {
                LogManager.getInstance().log("ShareAwardsDialogManager CoverActivity is showing then ClickDelay 3s");
                Message message = Message.obtain();
                message.obj = entity;
                message.what = MSG_SHOW_DIALOG;
                mHandler.removeMessages(MSG_SHOW_DIALOG);
                mHandler.sendMessageDelayed(message, 3000);
            } else {
                showDialog(entity);
            }
        }
    }
}
