/*
 * Sends interactive gift events to the server. dispatch parses the message JSON, takes its
 * "params" object and posts it to one of three endpoints chosen by type. sendRequest adds the
 * query parameter f=android_new, copies each params entry as a string form parameter and runs the
 * request through HttpClient; responses and failures are only logged. buildGameListJson wraps a
 * path and interaction info in a fixed JSON structure.
 */
package com.bralefen.live;

import com.bralefen.bean.comment.GiftInteractiveInfo;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.utils.LivingLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveGiftManager {

	public static final int TYPE_SEND_GIFT = 1;

	public static final int TYPE_GIFT_LIST = 2;

	public static final int TYPE_GAME_LIST = 3;

	public InteractiveGiftManager() {

	}

	/**
	 * A type other than 1 to 3 sends nothing, and any exception, such as malformed message JSON,
	 * is swallowed, so the call simply does nothing.
	 */
	public void dispatch(int type, String message) {
		try {
			LivingLog.verbose("wzt-inter", "type:" + type + ", message:"
					+ message);
			JSONObject jsonObject = new JSONObject(message);
			// If "params" is missing, this is null and the request goes out with no form
			// parameters.
			JSONObject params = jsonObject.optJSONObject("params");
			switch (type) {
			case TYPE_SEND_GIFT:
				sendRequest(
						HttpConstant.InteractiveGift.interactiveGiftBeginUrl,
						params);
				break;
			case TYPE_GIFT_LIST:
				sendRequest(
						HttpConstant.InteractiveGift.interactiveGiftDoneUrl,
						params);
				break;
			case TYPE_GAME_LIST:
				sendRequest(
						HttpConstant.InteractiveGift.interactiveGiftRecordUrl,
						params);
				break;
			}
		} catch (Exception e) {

		}
	}

	private void sendRequest(final String url, final JSONObject params) {
		HashMap<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("f", "android_new");
		String requestUrl = HttpUtils.buildUrl(url, queryParams);
		SecurityPostJsonRequest request = new SecurityPostJsonRequest(requestUrl,
				new JsonRequestListener() {
					@Override
					public void onResponse(JSONObject response) {
						LivingLog.verbose("wzt-inter", "----response:"
								+ response);
					}

					@Override
					public void onFailure(HttpError error, int errno, String msg,
							JSONObject response) {
						LivingLog.verbose("wzt-inter", "----failure, errno:"
								+ errno + ", msg:" + msg + ", url:" + url);
					}
				});
		if (params != null) {
			try {
				Iterator<String> keys = params.keys();
				String key = null;
				while (keys.hasNext()) {
					key = keys.next();
					// getString turns non-string values into text, so 5 becomes "5" and a nested
					// object becomes its JSON text; an exception stops copying the remaining keys,
					// but the request is still sent.
					request.addParameter(key, (Object) params.getString(key));
				}
			} catch (Exception e) {

			}
		}
		HttpClient.execute(request);
	}

	/**
	 * Produces
	 * {"version":"1.0","game_list":[{"game_path":path,"game_attr":{"interactive_info":...}}]};
	 * info must be non-null, and JSONException reaches the caller.
	 */
	public static String buildGameListJson(String path, GiftInteractiveInfo info)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("version", "1.0");
		JSONObject attr = new JSONObject();
		attr.put("interactive_info", info.toJSON());
		JSONObject game = new JSONObject();
		game.put("game_path", path);
		game.put("game_attr", attr);
		JSONArray gameArray = new JSONArray();
		gameArray.put(game);
		json.put("game_list", gameArray);
		return json.toString();
	}

}
