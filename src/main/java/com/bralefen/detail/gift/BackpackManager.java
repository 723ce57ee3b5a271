/*
 * Drives backpack item use and listing over the network. useBackpackItemFrom either posts a use
 * request and routes the reply by use_result to listeners, toasts and result screens, or opens an
 * in-app web page for schema items. fetchBackpackData posts a list request and hands the parsed
 * data to a callback on the UI thread. A successful use calls refreshClientData, which reloads the
 * user, wallet or fly-screen data named in the server's update_type list. The only instance state
 * is the GiftView used for panel switching; the user id and unread count are static and shared.
 */
package com.bralefen.detail.gift;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.Comment.FlyCommentManager;
import com.bralefen.detail.gift.model.backpack.BackpackData;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.BackpackResultData;
import com.bralefen.detail.gift.model.backpack.BackpackResultVerifyBean;
import com.bralefen.detail.gift.model.backpack.BackpackUseBean;
import com.bralefen.env.AppEnv;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.network.Request.SecurityPostModelRequest;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.wallet.MyWalletCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BackpackManager {

	/**
	 * Implementations register through BackpackListenerManager and are called from the use flow
	 * below.
	 */
	public interface BackpackItemUseListener {
		void onItemUsed(int platform, BackpackItem item);

		void onItemUseFailed(int platform, BackpackItem item, int err_no, String msg);

		void onSchemaUse();
	}

	/**
	 * Success is posted to the UI thread; failure is passed to the callback without switching
	 * threads.
	 */
	interface BackpackDataFetchCallBack {
		void onFetchSucceeded(BackpackData data, int platform);

		void onFetchFailed(int platform);
	}

	/**
	 * This is set and read only through setUserId and getUserId; the request and preference code
	 * here reads UserUtils.getUserId() instead.
	 */
	private static long userId;

	private GiftView giftView;

	private static int unreadCount;

	public static BackpackManager create() {
		return new BackpackManager();
	}

	public static void setUserId(long userId) {
		BackpackManager.userId = userId;
	}

	public static long getUserId() {
		return userId;
	}

	private BackpackManager() {
	}

	/**
	 * A null view is ignored, so any earlier view stays in place.
	 */
	void setGiftView(GiftView listener) {
		if (listener == null) {
			return;
		}
		this.giftView = listener;
	}

	/**
	 * Panel mode shows the backpack container and action bar and hides the gift views with
	 * INVISIBLE; the other mode does the reverse. Nothing happens until setGiftView has been
	 * called.
	 */
	void setPanelMode(boolean isPanelMode) {
		if (giftView == null) {
			return;
		}
		if (isPanelMode) {
			giftView.backpackContainer.setVisibility(View.VISIBLE);
			giftView.backpackActionBar.setVisibility(View.VISIBLE);
			giftView.giftContainer.setVisibility(View.INVISIBLE);
			giftView.giftActionBar.setVisibility(View.INVISIBLE);
			giftView.giftExtraView.setVisibility(View.INVISIBLE);
		} else {
			giftView.backpackContainer.setVisibility(View.INVISIBLE);
			giftView.backpackActionBar.setVisibility(View.INVISIBLE);
			giftView.giftContainer.setVisibility(View.VISIBLE);
			giftView.giftActionBar.setVisibility(View.VISIBLE);
			giftView.giftExtraView.setVisibility(View.VISIBLE);
		}
	}

	public static void useBackpackItem(BackpackUseBean bean, BackpackItem item) {
		useBackpackItemFrom(bean, item, null);
	}

	/**
	 * The network check comes first, so an offline user gets a toast even when the input is null.
	 * use_type 0 posts to the server, use_type 1 opens use_schema in a web page, and any other
	 * value does nothing.
	 */
	public static void useBackpackItemFrom(final BackpackUseBean bean, final BackpackItem item, String shareType) {
		if (!HttpUtils.isNetworkConnected(BaseApplication.getContext())) {
			ToastUtils.showToast(BaseApplication.getContext(),
					R.string.network_disabled);
			return;
		}
		if (item == null || bean == null) {
			LivingLog.verbose("backpack_log", "背包对象为空");
			return;
		}
		LogManager.getInstance().e("BackpackManager--useBackItem--" + item.toString() + "--" + bean.toString());
		int use_type = item.use_type;
		if (use_type == 0) {
			JsonRequestListener listener = new JsonRequestListener() {
				@Override
				public void onResponse(JSONObject json) {
					LogManager.getInstance().e("BackpackManager--useBackItem--onResponse:" + (json != null ? json.toString() : null));
					BackpackResultData resultData = null;
					if (json != null) {
						JSONObject data = json.optJSONObject("data");
						// An errno reply carries no "data": the server's message goes to onFailure.
						if (data == null) {
							onFailure(null, json.optInt("errno"), json.optString("errmsg"), json);
							return;
						}
						// A parse exception leaves resultData null, which falls through to the
						// generic data-error failure below.
						try {
							resultData = JSONUtils.fromJson(BackpackResultData.class, data.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (resultData != null) {
						// Results 0 and 1 both count as a successful use. Result 2 asks for
						// verification and is not reported to listeners. Any other value does
						// nothing.
						switch (resultData.use_result) {

							case 0:
								BackpackListenerManager.notifyItemUsed(bean.platform, item);
								refreshClientData(resultData.update_type);
								ToastUtils.showToast(BaseApplication.getContext(), resultData.success_toast);
								EventAgentWrapper.sendBackpackSuccess(AppEnvLite.getContext(), bean.userid, String.valueOf(item.item_id));
								break;

							// The result screen is started from the application context, which has
							// no activity task, so FLAG_ACTIVITY_NEW_TASK is required.
							case 1:
								BackpackListenerManager.notifyItemUsed(bean.platform, item);
								refreshClientData(resultData.update_type);
								if (resultData.dialog != null) {
									Intent intent = new Intent();
									intent.setAction("com.meet.hualian.huayin.backpack.BackpackResultOkActivity");
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("data", resultData.dialog);
									BaseApplication.getContext().startActivity(intent);
								}
								EventAgentWrapper.sendBackpackSuccess(AppEnvLite.getContext(), bean.userid, String.valueOf(item.item_id));
								break;

							// The server's verify_code is stored on the bean, and the bean, item
							// and result go to the verify screen, so that screen can send the use
							// again with the code.
							case 2:
								if (resultData.dialog != null) {
									Intent intent = new Intent();
									intent.setAction("com.meet.hualian.huayin.backpack.BackpackResultVerifyActivity");
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									BackpackResultVerifyBean backpackResultVerifyBean = new BackpackResultVerifyBean();
									backpackResultVerifyBean.backpackResultData = resultData;
									backpackResultVerifyBean.backpackItem = item;
									bean.verifyCode = resultData.verify_code;
									backpackResultVerifyBean.backpackUseBean = bean;
									intent.putExtra("data", backpackResultVerifyBean);
									BaseApplication.getContext().startActivity(intent);
								}
								break;

						}
					} else {
						// errno -1 marks a reply that is null, has data that does not parse, or
						// parses to null.
						onFailure(null, -1, StringUtils.getString(R.string.gift_data_error, new Object[0]), null);
					}
				}

				@Override
				public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
					LogManager.getInstance().e("BackpackManager--useBackItem--onFailure:errno=" + errno + ",msg=" + msg);
					ToastUtils.showToast(BaseApplication.getContext(), msg);
					BackpackListenerManager.notifyItemUseFailed(bean.platform, item, errno, msg);
					EventAgentWrapper.sendBackpackFail(AppEnvLite.getContext(), bean.userid, String.valueOf(item.item_id), String.valueOf(errno), msg);
				}
			};

			Map<String, String> params = new HashMap<>();
			params.put("f", "android_new");
			String url = HttpUtils.buildUrl(HttpConstant.WALLET.BACKPACK_USE, params);
			SecurityPostJsonRequest request = new SecurityPostJsonRequest(url, listener);
			request.addParameter("device_platform", (Object) "android");
			request.addParameter("item_id", Long.valueOf(item.item_id));
			request.addParameter("num", Integer.valueOf(1));
			request.addParameter("token", (Object) UserUtils.getUserToken());
			// dcsn joins the current user id, the target user id and the time in milliseconds as
			// one string. For example, ids 12 and "34" at time 1000 give "12341000".
			request.addParameter("dcsn", (Object) (UserUtils.getUserId() + bean.userid + System.currentTimeMillis()));
			request.addParameter("client_version", (Object) AppEnv.getVersionName());
			if (!TextUtils.isEmpty(bean.verifyCode)) {
				request.addParameter("verify_code", (Object) bean.verifyCode);
			}
			if (!TextUtils.isEmpty(bean.liveid)) {
				request.addParameter("liveid", (Object) bean.liveid);
			}
			if (!TextUtils.isEmpty(bean.useFrom)) {
				request.addParameter("use_from", (Object) bean.useFrom);
			}
			if (!TextUtils.isEmpty(bean.userid)) {
				request.addParameter("user_id", (Object) bean.userid);
			}
			// The verify code is cleared after being added, so it goes out with this one request
			// only; the verify branch sets it again from the next reply.
			bean.verifyCode = "";
			HttpClient.execute(request);
		} else if (use_type == 1) {
			// The listener is notified before the page opens; an empty schema does nothing at all.
			if (!TextUtils.isEmpty(item.use_schema)) {
				BackpackListenerManager.notifySchemaUse();
				JumpUtils.H5Inner.newInstance(item.use_schema)
						.share(false)
						.open(AppEnvLite.getContext());
			}
		}
	}

	/**
	 * updateType is a comma-separated list. For example, "userme,pocket" reloads the current user
	 * and the wallet. Unknown names are skipped, and entries are not trimmed, so " pocket" would
	 * not match.
	 */
	static void refreshClientData(String updateType) {
		LogManager.getInstance().e("BackpackManager--refreshClientData--updateType:" + updateType);
		if (TextUtils.isEmpty(updateType)) {
			return;
		}
		String[] updateTypeArray = updateType.split(",");
		if (updateTypeArray == null || updateTypeArray.length <= 0) {
			return;
		}
		for (String type : updateTypeArray) {
			if (TextUtils.equals(type, "userme")) {
				UserHttpManager.getInstance().getCurrentUser(null);
			} else if (TextUtils.equals(type, "pocket")) {
				MyWalletCache.getInstance().loadWallet();
			} else if (TextUtils.equals(type, "flyscreen")) {
				FlyCommentManager.getInstance().requestFlyCommentInfo((FlyCommentManager.FlyCommentListener) null);
			}
		}
	}

	/**
	 * The listener routes onAsyncResponse to onDataReady and onFailure to onFailureData;
	 * onResponse does nothing. The callback may be null.
	 */
	void fetchBackpackData(final int platform, final BackpackDataFetchCallBack callback) {

		ModelRequestListener<BackpackData> listener = new ModelRequestListener<BackpackData>() {
			@Override
			public void onAsyncResponse(BackpackData backpackData) {
				onDataReady(backpackData);
			}

			@Override
			public void onFailure(HttpError error, int errno, String msg, BackpackData backpackData) {
				onFailureData(error, errno, msg, backpackData);
			}

			@Override
			public void onResponse(BackpackData backpackData) {
				onResponseData(backpackData);
			}

			public void onDataReady(final BackpackData backpackData) {
				// processCategory runs on the delivering thread before the switch to the UI
				// thread, so the callback receives data that is already processed.
				backpackData.processCategory();
				ThreadUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onFetchSucceeded(backpackData, platform);
						}
					}
				});
			}

			public void onFailureData(HttpError error, int errno, String msg, BackpackData backpackData) {
				if (callback != null) {
					callback.onFetchFailed(platform);
				}
			}

			public void onResponseData(BackpackData data) {
			}
		};

		Map<String, String> params = new HashMap<>();
		params.put("f", "android_new");
		String url = HttpUtils.buildUrl(HttpConstant.WALLET.BACKPACK_LIST, params);
		SecurityPostModelRequest<BackpackData> request = new SecurityPostModelRequest<>(url, listener);
		request.addParameter("device_platform", (Object) "android");
		request.addParameter("platform", Integer.valueOf(platform));
		request.addParameter("token", (Object) UserUtils.getUserToken());
		HttpClient.execute(request);
	}

	public static void setUnreadCount(int unreadCount) {
		BackpackManager.unreadCount = unreadCount;
	}

	static boolean isRedTipsNeeded() {
		// The red tip is per user: the key is built from the current user id, and the tip is
		// needed until markRedTipsShown stores true. A logged-out user never needs it.
		return UserUtils.isLoggedIn() && !PreferenceManager.getBoolean(redTipsKey(), false);
	}
	static void markRedTipsShown() {
		PreferenceManager.setBoolean(redTipsKey(), true);
	}
	private static String redTipsKey() {
		return UserUtils.getUserId() + "_red_tips_info";
	}

	public static int getUnreadCount() {
		return unreadCount;
	}
}
