/*
 * Decides when and how a pushed web dialog is shown. handlePushDialog drops expired pushes. If the
 * app is in the foreground, it posts the push to a handler that shows it, or waits while the cover
 * screen is on top. If the app is in the background, it saves the push JSON under a per-user
 * preference key. checkDialogOnReturn later reads the current user's saved push, shows it if it
 * has not expired, and deletes it either way. Showing goes through the preload helper or
 * ActiveDialogActivity depending on a preference.
 */
package com.bralefen.main.activedialog;

import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.cover.CoverActivity;
import com.bralefen.dispatch.WebViewPreLoadHelper;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveDialogManager implements WeakHandler.IHandler {
	private static final String PREFERENCE_PREFIX = "active_dialog_";
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile ActiveDialogManager instance;

	private ActiveDialogManager() {
	}

	public static ActiveDialogManager getInstance() {
		if (instance == null) {
			synchronized (ActiveDialogManager.class){
				if (instance == null) {
					instance = new ActiveDialogManager();
				}
			}
		}
		return instance;
	}

	@Nullable
	private PushActiveDialogBean readPushBean(String uid){
		try {
			if(!UserUtils.isLoggedIn()) {
				return null;
			}
			PushActiveDialogBean bean = new PushActiveDialogBean();

			String jsonData = PreferenceManager.getString(PREFERENCE_PREFIX + uid, "");
			if (TextUtils.isEmpty(jsonData)) {
				return null;
			} else {
				JSONObject userActiveJson = new JSONObject(jsonData);
				bean.mPushJson = userActiveJson;
				bean.creatime = userActiveJson.optLong("creatime");
				bean.endtime = userActiveJson.optLong("endtime");
				bean.scheme = userActiveJson.optString("scheme");
				bean.repeatShow = userActiveJson.optBoolean("repeatShow", false);
				return bean;
			}
		}catch (JSONException e){
			e.printStackTrace();
			return null;
		}
	}

	public void handlePushDialog(PushActiveDialogBean bean, boolean repeatShowDialog) {
		if(bean == null){
			return;
		}
		// repeatShow is written into the JSON as well, so a copy saved for later still skips the
		// duplicate check.
		if(repeatShowDialog){
			bean.repeatShow = true;
			try{
				bean.mPushJson.put("repeatShow",true);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		long time = bean.mTime;
		long endTime = bean.endtime;
		// A push whose time is past its end time is dropped without being shown or saved.
		if(time > endTime){
			return;
		}
		//app是前台
		if (!BaseApplication.getInstance().isBackground()) {
			LogManager.getInstance().log("ActiveDialogManager is at Foreground");
			Message msg = Message.obtain();
			msg.obj = bean;
			msg.what = MSG_SHOW_DIALOG;
			handler.sendMessage(msg);
		} else {//app不在前台
			String userActive = "";
			if (bean.mPushJson != null) {
				userActive = bean.mPushJson.toString();
			}
			String uid = UserUtils.getUserId();
			//有selfId时按selfId保存
			if (!TextUtils.isEmpty(bean.selfId)) {
				LogManager.getInstance().log("ActiveDialogManager 保存已经登录的人的push内容 selfId" + userActive);
				PreferenceManager.putString(PREFERENCE_PREFIX + bean.selfId, userActive);
			} else if (!TextUtils.isEmpty(uid)) {//否则保存当前登录用户的
				LogManager.getInstance().log("ActiveDialogManager 保存已经登录的人的push内容" + userActive);
				PreferenceManager.putString(PREFERENCE_PREFIX + uid, userActive);
			}
		}
	}

	private static final int MSG_SHOW_DIALOG = 100;
	private WeakHandler handler = new WeakHandler(this);

	private void showDialog(PushActiveDialogBean data) {
		if(data == null) {
			return;
		}
		// The preference defaults to 1, so the preload path is used unless it has been set
		// otherwise. In both paths, a dialog already on top blocks a new one unless repeatShow is
		// set.
		if (PreferenceManager.getInt("webview_preload_switch", 1) == 1) {
			if (!data.repeatShow && TextUtils.equals(Utils.getTopActivityName(BaseApplication.getContext()), "com.bralefen.main.activedialog.H5PreloadDialogActivity")) {
				LogManager.getInstance().logWithTag("webviewpreload", "ActiveDialogManager has one ActiveDialogActivity");
				return;
			}
			//		 跳转到h5界面
			LogManager.getInstance().logWithTag("webviewpreload", "ActiveDialogManager startActivity url:" + data.scheme);
			WebViewPreLoadHelper.getInstance(AppEnvLite.getContext()).load(data.scheme);
		} else {
			if (!data.repeatShow && TextUtils.equals(Utils.getTopActivityName(BaseApplication.getContext()), ActiveDialogActivity.class.getName())) {
				LogManager.getInstance().log("ActiveDialogManager has one ActiveDialogActivity");
				return;
			}
			//		 跳转到h5界面
			LogManager.getInstance().log("ActiveDialogManager startActivity url:" + data.scheme);
			JumpUtils.H5Dialog.create(data.scheme)
					.finishLiveEnd(false)
					.navigate();
		}


	}

	public void clearSavedDialog(){
		if(!TextUtils.isEmpty(UserUtils.getUserId())){
			PreferenceManager.remove(PREFERENCE_PREFIX + UserUtils.getUserId());
		}
	}

	public void checkDialogOnReturn() {
		// Compared against endtime in seconds, so a saved push is shown up to and including its
		// end second.
		long now = System.currentTimeMillis()/1000;
		PushActiveDialogBean data = readPushBean(UserUtils.getUserId());
		if (data == null) {
			return;
		}
		if (now <= data.endtime) {
			LogManager.getInstance().log("tester 回到应用 未过期，弹窗");
			//		未过期，弹窗；
			showDialog(data);
		} else {
			//		已过期，不弹窗；
			LogManager.getInstance().log("tester 回到应用 已过期");
		}
		//		   消费完数据后，删除本地记录；
		clearSavedDialog();
	}


	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_SHOW_DIALOG) {
			PushActiveDialogBean data = (PushActiveDialogBean) msg.obj;
			String topActivity = Utils.getTopActivityName(BaseApplication.getContext());
			//Cover页面,延迟弹窗
			if (TextUtils.equals(topActivity, CoverActivity.class.getName())) {
				LogManager.getInstance().log("ActiveDialogManager CoverActivity is showing then ClickDelay 2s");
				Message delayMsg = Message.obtain();
				delayMsg.obj = data;
				delayMsg.what = MSG_SHOW_DIALOG;
				handler.removeMessages(MSG_SHOW_DIALOG);
				handler.sendMessageDelayed(delayMsg, 2000);
			} else {
				showDialog(data);
			}
		}
	}
}
