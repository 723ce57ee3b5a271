/*
 * Sends private messages, customer-service messages and acknowledgements to the server over HTTP,
 * recalls sent messages, and pulls the friend list into local storage. Each send path checks the
 * network first and serializes the bean with makeJson. When the response arrives, it sets the
 * message's status and description, writes the changed fields through ImApi, and posts the result
 * on the default event bus. sendMessage and sendKefuMessage work on a clone of the caller's bean
 * and post further clones, while the ack and recall paths change the caller's bean itself. The
 * volatile loading flag is shared by syncFriends and the request callbacks, so a second sync call
 * while a request is pending posts an event instead of starting another request.
 */
package com.bralefen.imchat.dealing;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.engine.logfile.LogManagerLite;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.im.R;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.ImEventBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.logic.ImConst;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerIM;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton, obtained through getInstance.
 */
public class ImDealing {

	/**
	 * Taken from AppEnvLite when the instance is built; used for network checks and toasts.
	 */
	private final Context context;

	/**
	 * Set by syncFriends before the friend request and cleared in every requestFriends callback
	 * path; volatile so a value written in a callback is seen by readers on other threads.
	 */
	private volatile boolean loading = false;

	private static ImDealing instance;
    
	private ImDealing() {
		context = AppEnvLite.getContext();
	}
	
	/**
	 * Creates the instance lazily; every call takes the class lock, so two threads cannot build
	 * two instances.
	 */
	public static ImDealing getInstance() {
		synchronized (ImDealing.class) {
			if (instance == null) {
				instance = new ImDealing();
			}
			return instance;
		}
	}
	
	/**
	 * Builds the content payload from text, type, url1 and url2. With org.json, a null value
	 * leaves its key out. If a put throws, the error is logged and the fields already put are
	 * kept, so a partial object is returned rather than nothing.
	 */
	private String makeJson(MessageBean messageBean) {
		LivingLog.error("ImDealing","ImDealing makeJson");
		JSONObject json = new JSONObject();
		try {
			json.put("text", messageBean.getContent());
			json.put("type", messageBean.getType());
			json.put("url1", messageBean.getUrl1());
			json.put("url2", messageBean.getUrl2());
			LivingLog.error("ImDealing", "makeJsonContent success \n" + "json:" + json.toString());
		} catch (JSONException e) {
			LivingLog.error("ImDealing", "makeJsonContent fail\n" + Log.getStackTraceString(e));
		}
		
		return json.toString();
	}
	
	/**
	 * Posts one message to the single-receiver send URL. Errno 0 sets status 5 and saves only the
	 * status field. Any other outcome sets status 2 without saving it. Every path posts the same
	 * caller's bean.
	 */
	protected void sendSecretAckMessage(final MessageBean messageBean) {
		if (!HttpUtils.isNetworkAvailable(context)) {
			// status 2: send failed
			messageBean.setStatus(2);
			EventBusManager.getInstance().getDefaultBus().post(messageBean);
			return;
		}

		JsonRequestListener listener = new JsonRequestListener() {
			@Override
			public void onResponse(JSONObject response) {
				boolean isSuccess = false;
				// A response with a missing or non-numeric errno makes getInt throw; the empty
				// catch leaves isSuccess false, so it counts as a failure.
				try {
					int errno = response.getInt("errno");
					if (errno == 0) {
						isSuccess = true;
					}
				} catch (Exception e) {
					
				}
				
				if (isSuccess) {
					messageBean.setStatus(5);
					ImApi.getInstance().saveMessage(messageBean, "status");
				} else {
					messageBean.setStatus(2);
				}
				EventBusManager.getInstance().getDefaultBus().post(messageBean);
			}

			@Override
			public void onFailure(HttpError error, int errno, String error_string,
					JSONObject response) {
				LivingLog.error("ImDealing", "sendSecretAckMessage onFailure msg:" + error_string + ",errno:" + errno);
				messageBean.setStatus(2);
				EventBusManager.getInstance().getDefaultBus().post(messageBean);
			}
		};

		// method 1: POST
		JsonRequest request = new JsonRequest(1, HttpConstant.FEED.feedMessageSendUrl, listener);
		request.addParameter("receiver", messageBean.getUid());
		request.addParameter("content", makeJson(messageBean));
		request.addParameter("seqid", messageBean.getSeqid());
		HttpClient.execute(request);
	}
	
	/**
	 * Sends one message to the uids held in the bean's uid field, passed as receivers. Except when
	 * offline, it posts a List<String> of delivered uids rather than the bean. Example: data
	 * {"sended":["a","b"]} gives the list [a, b], deleteContacts([a, b]) runs, and [a, b] is
	 * posted.
	 */
	public void batchSendSecretAckMessage(final MessageBean messageBean) {
		if (!HttpUtils.isNetworkAvailable(context)) {
			messageBean.setStatus(2);
			EventBusManager.getInstance().getDefaultBus().post(messageBean);
			return;
		}

		// Used only to log how long a failed request took.
		final long startTime = SystemClock.elapsedRealtime();
		JsonRequestListener listener = new JsonRequestListener() {
			@Override
			public void onResponse(JSONObject response) {
				boolean isSuccess = false;
				List<String> uidsReplied = new LinkedList<String>();
				try {
					// optInt returns 0 when errno is absent, so such a response enters the success
					// branch.
					int errno = response.optInt("errno");
					if (errno == 0) {
						// If data is absent, dataJson is null and the has call throws; the catch
						// leaves the list empty, and that empty list is posted.
						JSONObject dataJson = response.optJSONObject("data");
						if (dataJson.has("sended") ) {
							JSONArray sendedArr = dataJson.optJSONArray("sended");
							// The null check in the loop condition means a sended key whose value
							// is not an array yields an empty list with isSuccess still true.
							for (int i = 0; (sendedArr != null) && (i < sendedArr.length()); i++) {
								uidsReplied.add(sendedArr.getString(i));
							}
							LivingLog.error("ImDealing", "uidsReplied " + uidsReplied);
							isSuccess = true;
						} else if ( dataJson.has("errmsg") ) {
							String errMsg = dataJson.optString("errmsg");
							ToastUtils.showToast(AppEnvLite.getContext(), errMsg);
							EventBusManager.getInstance().getDefaultBus().post(uidsReplied);
							return;
						}
					}
				} catch (Exception e) {
					
				}
				
				if (isSuccess) {
					ImApi.getInstance().deleteContacts(uidsReplied);
				}
				EventBusManager.getInstance().getDefaultBus().post(uidsReplied);
			}

			@Override
			public void onFailure(HttpError error, int errno, String error_string,
					JSONObject response) {
				LivingLog.error("ImDealing", "batchSendSecretAckMessage onFailure costs " + (SystemClock.elapsedRealtime() - startTime) + " ms, msg:" + error_string + ",errno:" + errno);
				
				// A fresh empty list is posted, so subscribers see the same empty payload for a
				// transport failure as for no deliveries.
				List<String> uidsFailed = new LinkedList<String>();
				EventBusManager.getInstance().getDefaultBus().post(uidsFailed);
			}

		};

		JsonRequest request = new JsonRequest(1, HttpConstant.FEED.feedMessageBatchSendUrl, listener);
		request.addParameter("receivers", messageBean.getUid());
		request.addParameter("content", makeJson(messageBean));
		request.addParameter("seqid", messageBean.getSeqid());
		HttpClient.execute(request);
	}
	
	/**
	 * Empty uid returns with no event. Otherwise the order is: clone, offline check, early pending
	 * post, blacklist check, then an async POST whose result sets status 1 or 2 on the clone.
	 */
	public void sendMessage(final MessageBean messageBean) {
		if (TextUtils.isEmpty(messageBean.getUid())){
			return;
		}

		// messages to the customer service account take a separate path
		if ( "26398756".equals(messageBean.getUid()) ) {
			sendKefuMessage(messageBean);
			return;
		}

		LivingLog.error("ImDealing", "ImDealing sendMessage " + messageBean);
		
		// The caller's bean is never changed; each event carries a new clone of this working copy,
		// so subscribers never hold the object the callbacks later modify.
		final MessageBean clone = messageBean.clone(); 
		
		if (!HttpUtils.isNetworkAvailable(context)) {
			clone.setStatus(2);
			String desc = ImConst.NET_UNAVAILABLE_TIP;
			clone.setDesc(desc);

			ToastUtils.showToast(context, desc);
			
			LogManagerLite.getInstance().writeLog("send msg fail! net unavailable");
			ImApi.getInstance().saveMessage(clone, "status", "desc");
			EventBusManager.getInstance().getDefaultBus().post(clone.clone());
			return;
		}
		
		// Type 3 messages skip this early post and appear only with their final result.
		if(messageBean.getType() != 3){
			EventBusManager.getInstance().getDefaultBus().post(clone.clone());
		}
        // The blacklist check comes after the early post, so for a blacked peer listeners receive
        // the pending copy and then the failed one.
        if (BlackManager.getInstance().isBlacked(clone.getUid())) {
            String desc = ImConst.BLACK_PEER_TIP;
            clone.setStatus(2);
            clone.setDesc(desc);
            ToastUtils.showToast(context, desc);
			LogManagerLite.getInstance().writeLog("send msg fail! black peer");
            ImApi.getInstance().saveMessage(clone, "status", "desc");
            EventBusManager.getInstance().getDefaultBus().post(clone.clone());
            return;
        }

		JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {
			@Override
			public void onAsyncJsonResponse(JSONObject response) {
				try {
					// A nonzero errno is a refused send and takes the failure path. An exception
					// leaves status and desc as they were; errorcode is still reset to 0 and saved
					// below.
					int errno = response.getInt("errno");
					LivingLog.error("ImDealing", "sendMessage onSuccess errno:"
							+ errno + ", errmsg:"
							+ response.getString("errmsg"));

					if (errno == 0) {
						// status 1: sent
						clone.setStatus(1);
						clone.setDesc(StringUtilsLite.getString(R.string.imchat_send_success, new Object[0]));
						// data is optional. messageid is taken when present, and the contact is
						// updated only when both followed and isfriends exist.
						if (response.has("data")) {
							JSONObject data = response.getJSONObject("data");
							
							if (data.has("messageid")) {
								clone.setMessageid(data.getString("messageid"));
							}

							String uid = clone.getUid();
							if (data.has("followed") && data.has("isfriends")) {
								boolean followed = data.getBoolean("followed");
								boolean isFriends = data.getBoolean("isfriends");
								
								ImApi.getInstance().updateContact(uid, followed, isFriends);
							}
						}
					} else {
						// A refused send reuses the transport-failure handler with a null error,
						// so it gets the same description and toast rules; the return skips the
						// errorcode reset below.
						onFailure(null, errno, response.optString("errmsg"), response);
						return;
					}
				} catch (Exception e) {
					LogManagerLite.getInstance().writeLog("send msg error! " + e.getMessage());
				}
				
				// After the success path, or after an exception, the saved row gets errorcode 0
				// whatever the bean carried in.
				clone.setErrorcode(0);
				ImApi.getInstance()
						.saveMessage(clone, "status",
								"desc",
								"messageid",
								"errorcode");

				EventBusManager.getInstance().getDefaultBus()
						.post(clone.clone());
			}

			@Override
			public void onResponse(JSONObject response) {
			}

			@Override
			public void onFailure(HttpError error, int errno, String error_string,
					JSONObject response) {
				LogManagerLite.getInstance().writeLog("send msg fail! " + errno + ":" + error_string);
				LivingLog.verbose("ImDealing", "sendMessage onFailure msg:"
						+ error_string + ",errno:" + errno);
				// The description is picked as follows. With empty error text, errno 1639 gets a
				// fixed text and no toast, and any other errno gets the generic failure toast and
				// text. With server text, that text becomes the desc and is toasted unless errno
				// is 1639. Example: errno 1105 with text x gives toast x and desc x.
				clone.setStatus(2);
				clone.setErrorcode(errno);

				if (TextUtils.isEmpty(error_string)) {
					if (errno == 1639) {
						clone.setDesc("该消息已屏蔽，请注意社交礼仪");
					} else {
						ToastUtils.showToast(context, StringUtilsLite.getString(R.string.imchat_msg_send_fail, new Object[0]));
						clone.setDesc(StringUtilsLite.getString(R.string.imchat_send_fail, new Object[0]));
					}
				} else {
					if (errno != 1639) {
						ToastUtils.showToast(context, error_string);
					}
					clone.setDesc(error_string);
				}
				// Only status and desc are written; the errorcode set above travels only on the
				// posted clone.
				ImApi.getInstance()
						.saveMessage(clone, "status",
								"desc");
				EventBusManager.getInstance().getDefaultBus()
						.post(clone.clone());
			}
		};

		JsonRequest request = new JsonRequest(1,
				HttpConstant.FEED.feedMessageSendUrl, listener);
		request.addParameter("receiver", clone.getUid());
		request.addParameter("content", makeJson(clone));
		request.addParameter("seqid", clone.getSeqid());
		HttpClient.execute(request);
	}
	
	/**
	 * Follows the same pattern as sendMessage but posts to the customer-service URL with no seqid
	 * parameter, no blacklist check and no type check, so the pending clone is always posted once
	 * online.
	 */
	protected void sendKefuMessage(final MessageBean messageBean) {
		if (TextUtils.isEmpty(messageBean.getUid())){
			return;
		}
		LivingLog.error("ImDealing","sendKefuMessage " + messageBean);
		
		final MessageBean clone = messageBean.clone();
		if (!HttpUtils.isNetworkAvailable(context)) {
			clone.setStatus(2);
			String desc = ImConst.NET_UNAVAILABLE_TIP;
			clone.setDesc(desc);

			ToastUtils.showToast(context, desc);
			ImApi.getInstance().saveMessage(clone, "status", "desc");
			EventBusManager.getInstance().getDefaultBus().post(clone.clone());
			
			return;
		}
		EventBusManager.getInstance().getDefaultBus().post(clone.clone());

		JsonRequestListener listener = new JsonRequestListener() {
			@Override
			public void onResponse(JSONObject response) {
				boolean success = false;
				// Marks errno cases that have already set their own desc and toast, so the
				// fallback below does not overwrite them.
				boolean failReported = false;
				
				try {
					int errno = response.getInt("errno");
					// getString throws when errmsg is missing, before the switch runs, so such a
					// response takes the fallback failure path even when errno is 0.
					LivingLog.error("ImDealing", "sendKefuMessage onSuccess errno:" + errno + ", errmsg:" + response.getString("errmsg"));
					
					// Errno 0 is success, 1105 and 1616 get their own tips, and any other errno,
					// or an exception, falls through to the generic failure tip below.
					switch (errno) {
					case 0:
						success = true;
						clone.setStatus(1);
						clone.setDesc(StringUtilsLite.getString(R.string.imchat_send_success, new Object[0]));
						
						if (response.has("data")) {
							JSONObject data = response.getJSONObject("data");
							
							if (data.has("messageid")) {
								clone.setMessageid(data.getString("messageid"));
							}
						}

						break;
					case 1105: {
						String desc = ImConst.ERRNO_1105_TIP;
						clone.setStatus(2);
						clone.setDesc(desc);

						ToastUtils.showToast(context, desc);
						failReported = true;
						break;
					}
					case 1616: {
						String desc = ImConst.ERRNO_1616_TIP;
						clone.setStatus(2);
						clone.setDesc(desc);

						ToastUtils.showToast(context, desc);
						failReported = true;
						break;
					}
					default:
						break;
					}
				} catch ( Exception e ) {}
				
				if ( !success && !failReported ) {
					String desc = ImConst.KEFU_SEND_FAIL_TIP;
					clone.setStatus(2);
					clone.setDesc(desc);

					ToastUtils.showToast(context, desc);
				}
				
				// messageid is saved as well; on failure it keeps whatever value the clone already
				// had.
				ImApi.getInstance().saveMessage(clone, "status", "desc", "messageid");
				EventBusManager.getInstance().getDefaultBus().post(clone.clone());
			}

			@Override
			public void onFailure(HttpError error, int errno, String error_string,
					JSONObject response) {
				LivingLog.error("ImDealing", "sendKefuMessage onFailure msg:" + error_string + ",errno:" + errno);
				clone.setStatus(2);
				clone.setErrorcode(errno);

				// Picks the desc by the same rules as sendMessage, but the toasts differ. Empty
				// error text shows a fixed literal, and server text shows the generic failure
				// string instead of the server's words.
				if (TextUtils.isEmpty(error_string)) {
					if (errno == 1639) {
						clone.setDesc("该消息已屏蔽，请注意社交礼仪");
					} else {
						ToastUtils.showToast(context, "私信发送失败");
						clone.setDesc(StringUtilsLite.getString(R.string.imchat_send_fail, new Object[0]));
					}
				} else {
					if (errno != 1639) {
						ToastUtils.showToast(context, StringUtilsLite.getString(R.string.imchat_msg_send_fail, new Object[0]));
					}
					clone.setDesc(error_string);
				}

				ImApi.getInstance().saveMessage(clone, "status", "desc");
				EventBusManager.getInstance().getDefaultBus().post(clone.clone());
			}
		};

		JsonRequest request = new JsonRequest(1, HttpConstant.FEED.feedKefuSendUrl, listener);
		request.addParameter("receiver", clone.getUid());
		request.addParameter("content", makeJson(clone));
		HttpClient.execute(request);
	}
	
	/**
	 * Returns early if uid or content is empty, if there is no network, or if there is no
	 * messageid; the last two show a toast. Only errno 0 changes state: the caller's bean gets
	 * status 3, is saved, and a clone is posted. Errno 1617, 1618 and 1619 only toast, and any
	 * other errno shows nothing.
	 */
	public void recallMessage(final MessageBean messageBean) {
		if (TextUtils.isEmpty(messageBean.getUid())){
			return;
		}

        if ( TextUtils.isEmpty(messageBean.getContent()) ) {
            return;
        }
		
		LivingLog.error("ImDealing", "ImDealing recallMessage " + messageBean);
		
		if (!HttpUtils.isNetworkAvailable(context)) {
			String desc = ImConst.NET_UNAVAILABLE_TIP;
			ToastUtils.showToast(context, desc);
			return;
		}

		LivingLog.error("ImDealing", "recallMessage messageid:" + messageBean.getMessageid());
		if (TextUtils.isEmpty(messageBean.getMessageid())) {
			String desc = ImConst.EMPTY_MESSAGEID_TIP;
			ToastUtils.showToast(context, desc);
			return;
		}

		JsonRequestListener listener = new JsonRequestListener() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					int errno = response.getInt("errno");
					LivingLog.error("ImDealing", "recallMessage onSuccess errno:" + errno + ", errmsg:" + response.getString("errmsg"));

					if (errno == 0) {
						// status 3: recalled
						messageBean.setStatus(3);
						String desc = StringUtilsLite.getString(R.string.imchat_msg_return, new Object[0]);
						messageBean.setDesc(desc);

						ToastUtils.showToast(context, desc);
						ImApi.getInstance().saveMessage(messageBean, "status", "desc");
                        EventBusManager.getInstance().getDefaultBus().post(messageBean.clone());
					} else if (errno == 1617) {
						String desc = StringUtilsLite.getString(R.string.imchat_msg_not_exist, new Object[0]);
						ToastUtils.showToast(context, desc);
					} else if (errno == 1618) {
						String desc = StringUtilsLite.getString(R.string.imchat_msg_expire, new Object[0]);
						ToastUtils.showToast(context, desc);
					} else if (errno == 1619) {
						String desc = StringUtilsLite.getString(R.string.imchat_msg_return_fail, new Object[0]);
						ToastUtils.showToast(context, desc);
					}
				} catch (Exception e) {
					LivingLog.error("ImDealing", "recallMessage onSuccess " + e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpError error, int errno, String error_string,
					JSONObject response) {
				LivingLog.error("ImDealing", "recallMessage onFailure msg:" + error_string + ",errno:" + errno);
				
				String desc = StringUtilsLite.getString(R.string.imchat_msg_return_fail, new Object[0]);
				
				ToastUtils.showToast(context, desc);
			}
		};

		// Built with the constructor that takes no method code, unlike the send requests, which
		// pass 1.
		JsonRequest request = new JsonRequest(HttpConstant.FEED.feedMessageRecallUrl, listener);
		request.addParameter("messageid", messageBean.getMessageid());
		HttpClient.execute(request);
	}
	
	protected void parseMessageType(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(text);
			int type = json.getInt("type");
			
		} catch (Exception e) {
		}
	}
    
    
    /**
     * True from the moment syncFriends starts a request until a requestFriends callback clears it.
     */
    public boolean isLoading() {
		return loading;
	}

    /**
     * Does nothing when not logged in. While a request is pending it posts a FRIENDS_LOADING event
     * and returns. Otherwise it fetches up to 3000 friends from offset 0; since canSync returns
     * true, force does not change the outcome.
     */
    public void syncFriends(boolean force) {
		if (!UserUtils.isLoggedIn()) {
			LivingLog.verbose("ImDealing", "Not login");
			return;
		}
		
		if (loading) {
			postStopEvent();
			return;
		}
		
		if (force || canSync() ) {
			// Set before the request is issued, so a call arriving during the request takes the
			// loading branch above.
			loading = true;
			requestFriends(0, 3000);
		}
	}
	
	/**
	 * Posts a FRIENDS_LOADING event; syncFriends sends it when a request is already pending.
	 */
	private void postStopEvent() {
		ImEventBean event = new ImEventBean(ImEventBean.FRIENDS_LOADING);
		EventBusManager.getInstance().getDefaultBus().post(event);
	}
	
	/**
	 * Posts a FRIENDS_LOAD_FAILED event; both failure paths in requestFriends use it.
	 */
	private void postStartEvent() {
		ImEventBean event = new ImEventBean(ImEventBean.FRIENDS_LOAD_FAILED);
		EventBusManager.getInstance().getDefaultBus().post(event);
	}
	
	/**
	 * Requests one page of friends, with offset and num sent as strings. On success it saves the
	 * parsed contacts, clears loading and records the time; no success event is posted. Every path
	 * clears loading.
	 */
	private void requestFriends(int offset, int count) {
		JsonRequestListener listener = new JsonRequestListener() {
			
			@Override
			public void onFailure(HttpError error, int errno, String error_string,
					JSONObject response) {
				postStartEvent();
				loading = false;
			}
			
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONObject data = response.getJSONObject("data");
					// offset and more must be present: a missing key makes getInt or getBoolean
					// throw, and the whole response is treated as a failure.
					int offset = data.getInt("offset");
					boolean more = data.getBoolean("more");
					List<ContactBean> friends = parseContacts( data.getJSONArray("users"));

					ImApi.getInstance().saveContacts(friends);
					loading = false;
					
					// The timestamp, in milliseconds, is written only after saveContacts returns
					// without throwing.
					PreferenceManagerIM.setLong("key_latest_time_load_friends_from_cloud", System.currentTimeMillis());
				} catch (Exception e) {
					postStartEvent();
					loading = false;
				}
			}
		};
		
		JsonRequest request = new JsonRequest(HttpConstant.USER.userFriendsUrl, listener);
		request.addParameter("offset", String.valueOf(offset));
		request.addParameter("num", String.valueOf(count));
		HttpClient.execute(request);
	}
	
	/**
	 * Returns an empty list for null input. Each entry is parsed in its own try, so a missing or
	 * mistyped field drops only that entry. Example: three users where the second lacks exp gives
	 * a list of two.
	 */
	private List<ContactBean> parseContacts(JSONArray contactArr) {
		List<ContactBean> friends = new LinkedList<>();

		if ( contactArr == null) {
			return friends;
		}

		for (int i = 0; i < contactArr.length(); i++) {
			try {
				ContactBean bean = new ContactBean();
				JSONObject userJson = contactArr.getJSONObject(i);
				bean.setUserid(userJson.getString("uid"));
				
				String nickname = userJson.getString("nickname");
				bean.setNickname(nickname);
				bean.setAvatar(userJson.getString("avatar"));
				
				bean.setVerified(userJson.getBoolean("verified"));
				JSONObject verifiedJson = userJson.getJSONObject("verifiedinfo");
				bean.setType(verifiedJson.getInt("type"));
				bean.setStatus(verifiedJson.getInt("status"));
				bean.setError(verifiedJson.getString("error"));
				bean.setOfficial(verifiedJson.getBoolean("official"));
				bean.setCredentials(verifiedJson.getString("credentials"));
				// The same verifiedinfo type value is stored both as type and as verifiedType.
				bean.setVerifiedType(verifiedJson.getInt("type"));
				
				// A non-empty realname is stored as the realname; otherwise the nickname is stored
				// there. Example: nickname A with realname "" gives realname A.
				String realname = verifiedJson.getString("realname");
				if (!TextUtils.isEmpty(realname)) {
					nickname = realname;
				}
				bean.setRealname(nickname);
				
				bean.setExp(userJson.getInt("exp"));
				bean.setLevel(userJson.getInt("level"));

				// Every parsed entry is marked as followed and as a friend, and is owned by the
				// current user's id.
				bean.setFollowed(true);
				bean.setIsFriend(true);
				bean.setOwner(UserUtils.getUserId());

				friends.add(bean);
			} catch (Exception e) {
			}
		}
		
		return friends;
	}
	
	/**
	 * Returns true, so syncFriends starts a request whenever the user is logged in and no request
	 * is pending.
	 */
	private boolean canSync() {
		return true;
	}

}
