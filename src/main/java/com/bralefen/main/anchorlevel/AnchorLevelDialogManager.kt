/*
 * Routes anchor level-up pushes to LiveAnchorLevelUpDialogActivity. In the foreground, handlePush
 * posts the bean to a WeakHandler, and handleMessage shows it, or re-posts it in 3 s steps while
 * CoverActivity is on top. In the background, the push JSON is saved in preferences under a
 * per-user key. After login, showSavedDialog parses and shows that saved push and then deletes the
 * key. The single instance comes from getInstance.
 */
package com.bralefen.main.anchorlevel

import android.content.Intent
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.base.BaseApplication
import com.bralefen.base.WeakHandler
import com.bralefen.cover.CoverActivity
import com.bralefen.manager.PreferenceManager
import com.bralefen.push.bean.PushAnchorLevelUpBean
import com.bralefen.user.UserUtils
import com.bralefen.utils.Utils
import org.json.JSONException
import org.json.JSONObject

class AnchorLevelDialogManager : WeakHandler.IHandler {
    /**
     * Saved pushes are keyed as this prefix plus a user id, so each user holds at most one pending
     * push and a newer one overwrites it.
     */
    private val keyPrefix = "anchor_level_activity_dialog_"
    private val handler = WeakHandler(this)
    /**
     * Both the first post in handlePush and the deferred re-post use this code; handleMessage
     * ignores every other code.
     */
    private val showMessageWhat = 0x100

    companion object {
        @Volatile
        private var instance: AnchorLevelDialogManager? = null
            private set

        fun getInstance(): AnchorLevelDialogManager? {
            if (instance == null) {
                synchronized(AnchorLevelDialogManager::class.java) {
                    if (instance == null) {
                        instance = AnchorLevelDialogManager()
                    }
                }
            }
            return instance
        }
    }

    override fun handleMessage(msg: Message?) {
        if (msg == null) {
            return
        }
        if (msg.what == showMessageWhat) {
            val levelUpBean = msg.obj as PushAnchorLevelUpBean
            // While the top activity is CoverActivity, the show is retried after 3 s. The
            // check repeats on every retry, so it keeps deferring while that holds.
            if (TextUtils.equals(Utils.getTopActivityName(BaseApplication.getContext()), CoverActivity::class.java.name)) {
                LogManager.getInstance().log("AnchorLevelDialogManager CoverActivity is showing then ClickDelay 3s")
                val msg = Message.obtain()
                msg.obj = levelUpBean
                msg.what = showMessageWhat
                // Dropping pending show messages before re-posting leaves only this bean queued,
                // so of several pushes deferred together only the last handled one survives.
                handler.removeMessages(showMessageWhat)
                handler.sendMessageDelayed(msg, 3 * 1000L)
            } else {
                showDialog(levelUpBean)
            }
        }
    }

    private fun showDialog(levelUpBean: PushAnchorLevelUpBean?) {
        levelUpBean ?: return

        val intent = Intent(BaseApplication.getContext(), LiveAnchorLevelUpDialogActivity::class.java)
        intent.putExtra("data", levelUpBean as Parcelable)
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        BaseApplication.getContext().startActivity(intent)
    }

    fun handlePush(levelUpBean: PushAnchorLevelUpBean) {
        if (!BaseApplication.getInstance().isBackground) {
            val msg = Message.obtain()
            msg.obj = levelUpBean
            msg.what = showMessageWhat
            handler.sendMessage(msg)
        } else {
            // A null JSON is saved as an empty string, which showSavedDialog treats as nothing to
            // show.
            val pushStr = if (levelUpBean.mPushJson == null) "" else levelUpBean.mPushJson.toString()
            val currentUid = UserUtils.getUserId()
            // The push's own selfId wins over the logged-in uid; if both are empty, nothing is
            // saved.
            if (!TextUtils.isEmpty(levelUpBean.selfId)) {
                LogManager.getInstance().log("AnchorLevelDialogManager 保存已经登录的人的push内容 selfId$pushStr")
                PreferenceManager.putString(keyPrefix + levelUpBean.selfId, pushStr)
            } else if (!TextUtils.isEmpty(currentUid)) {
                LogManager.getInstance().log("AnchorLevelDialogManager 保存已经登录的人的push内容$pushStr")
                PreferenceManager.putString(keyPrefix + currentUid, pushStr)
            }
        }
    }

    //用户登录后，弹框提示
    fun showSavedDialog() {
        try {
            if (!UserUtils.isLoggedIn()) {
                return
            }
            val currentUid = UserUtils.getUserId()
            val pushStr = PreferenceManager.getString(keyPrefix + currentUid, "")
            if (!TextUtils.isEmpty(pushStr)) {
                val levelUpBean = PushAnchorLevelUpBean()
                levelUpBean.parseField(JSONObject(pushStr))
                showDialog(levelUpBean)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            // The finally block removes the entry whether it was shown, empty or failed to parse,
            // so a saved push is offered at most once.
            clearSavedPush()
        }
    }

    //清除已经保存的push
    fun clearSavedPush() {
        // The key uses the current user id, so it matches the entry showSavedDialog read.
        if (!TextUtils.isEmpty(UserUtils.getUserId())) {
            PreferenceManager.remove(keyPrefix + UserUtils.getUserId())
        }
    }
}
