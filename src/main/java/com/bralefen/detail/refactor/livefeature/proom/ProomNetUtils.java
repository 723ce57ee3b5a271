/*
 * Static helpers that each build one ModelRequest for a proom endpoint from HttpConstant.Proom,
 * add form parameters and pass it to HttpClient.execute. Results reach the caller only through the
 * listener it supplies; the bean type in the listener's generic is the expected response model.
 * The class holds no state, so each call stands alone. Most methods send the live id as liveid,
 * and link, mic and paging calls add their own keys.
 */
package com.bralefen.detail.refactor.livefeature.proom;

import android.text.TextUtils;

import com.bralefen.detail.refactor.livefeature.proom.bean.LinkPrepareBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomListBean;
import com.bralefen.hjtai.HJTaiAnchorBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.lidroid.xutils.BaseBean;

public class ProomNetUtils {

	/**
	 * Sends only liveid and expects a LinkPrepareBean.
	 */
	public static void prepareLink(String liveId, ModelRequestListener<LinkPrepareBean> listener) {
		ModelRequest request = new ModelRequest<LinkPrepareBean>(
				1, HttpConstant.Proom.proomLinkPrepareUrl, listener);
		request.addParameter("liveid", liveId);
		HttpClient.execute(request);
	}

	public static void applyForMic(String liveId, String key, boolean addType, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomLinkApplyUrl, listener);
		// use_host is "Y" or "N" from the stored PreferenceManager.isProomHost flag, and is left
		// out entirely when addType is false.
		if (addType) {
			request.addParameter("use_host", PreferenceManager.isProomHost() ? "Y" : "N");
		}
		request.addParameter("liveid", liveId);
		request.addParameter("apply_pos", key);
		HttpClient.execute(request);
	}

	/**
	 * Sends only linkid to the cancel endpoint; finishLink and leaveLink send the same single key
	 * to their own endpoints.
	 */
	public static void stopLink(String linkId, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomLinkCancelUrl, listener);
		request.addParameter("linkid", linkId);
		HttpClient.execute(request);
	}

	/**
	 * Uses the same invite endpoint as inviteCrossRoomGuest, but sends guest and linkid instead of
	 * guest and guest_liveid.
	 */
	public static void inviteGuest(String liveId, String guestLiveId, String uid, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomLinkInviteUrl, listener);
		request.addParameter("liveid", liveId);
		request.addParameter("guest", guestLiveId);
		request.addParameter("linkid", uid);
		HttpClient.execute(request);
	}

	/**
	 * The uid goes in guest and crossRoomLiveId goes in guest_liveid.
	 */
	public static void inviteCrossRoomGuest(String liveId, String uid, String crossRoomLiveId, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomLinkInviteUrl, listener);
		request.addParameter("liveid", liveId);
		request.addParameter("guest", uid);
		request.addParameter("guest_liveid", crossRoomLiveId);
		HttpClient.execute(request);
	}

	public static void finishLink(String linkId, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomLinkRejectUrl, listener);
		request.addParameter("linkid", linkId);
		HttpClient.execute(request);
	}

	/**
	 * The offset is sent under the key sn.
	 */
	public static void getMicLayout(String linkId, String offset, ModelRequestListener<LiveMicLayoutBean> listener) {
		ModelRequest request = new ModelRequest<LiveMicLayoutBean>(1, HttpConstant.Proom.proomLinkConnectUrl, listener);
		request.addParameter("linkid", linkId);
		request.addParameter("sn", offset);
		// The only request here marked with setRefresh(false).
		request.setRefresh(false);
		HttpClient.execute(request);
	}

	public static void leaveLink(String linkId, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomLinkEndUrl, listener);
		request.addParameter("linkid", linkId);
		HttpClient.execute(request);
	}

	/**
	 * openProom and closeProom share the apply endpoint and differ by type, "0" here and "1" in
	 * closeProom.
	 */
	public static void openProom(String liveId, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomApplyUrl, listener);
		request.addParameter("liveid", liveId);
		request.addParameter("type", "0");
		HttpClient.execute(request);
	}

	public static void closeProom(String liveId, String proomId, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomApplyUrl, listener);
		request.addParameter("liveid", liveId);
		request.addParameter("type", "1");
		// closeProom alone adds the proomId, under guest_liveid.
		request.addParameter("guest_liveid", proomId);
		HttpClient.execute(request);
	}

	public static void cancel(String liveId, String proomId, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomCancelUrl, listener);
		request.addParameter("liveid", liveId);
		// micId is sent only when proomId is non-empty; null or "" leaves just liveid.
		if (!TextUtils.isEmpty(proomId)) {
			request.addParameter("micId", proomId);
		}
		HttpClient.execute(request);
	}

	/**
	 * Same keys as applyForMic but sent to the admin link-in endpoint, with use_host added after
	 * apply_pos.
	 */
	public static void applyForMicAtPos(String liveId, boolean addType, String key, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomAdminLinkInUrl, listener);
		request.addParameter("liveid", liveId);
		request.addParameter("apply_pos", key);
		if (addType) {
			request.addParameter("use_host", PreferenceManager.isProomHost() ? "Y" : "N");
		}
		HttpClient.execute(request);
	}

	public static void getRoomDetail(String roomId, ModelRequestListener<BaseBean> listener) {
		// The only request here built with 0 as its first argument instead of 1; it sends room_id
		// rather than liveid.
		ModelRequest request = new ModelRequest<BaseBean>(0, HttpConstant.Proom.proomGetMyPermissionUrl, listener);
		request.addParameter("room_id", roomId);
		HttpClient.execute(request);
	}

	/**
	 * Sends liveid and expects a PRoomListBean.
	 */
	public static void getProomList(String liveId, ModelRequestListener<PRoomListBean> listener) {
		ModelRequest request = new ModelRequest<PRoomListBean>(1, HttpConstant.Proom.proomGetMicListUrl, listener);
		request.addParameter("liveid", liveId);
		HttpClient.execute(request);
	}

	/**
	 * The raw listener leaves the response type to whatever listener the caller passes;
	 * getProomInfo does the same.
	 */
	public static void getProomStatus(String liveId, ModelRequestListener listener) {
		ModelRequest request = new ModelRequest<>(1, HttpConstant.Proom.proomGetLinkListUrl, listener);
		request.addParameter("liveid", liveId);
		HttpClient.execute(request);
	}

	/**
	 * Paging call: sn is sent as offset, and num is left out when null or empty. getInviteList
	 * builds the same keys for the more-livings endpoint.
	 */
	public static void getLinkList(String liveId, String sn, String num, ModelRequestListener listener) {
		ModelRequest request = new ModelRequest<>(1, HttpConstant.Proom.proomGetMoreAppliesUrl, listener);
		request.addParameter("liveid", liveId);
		request.addParameter("offset", sn);
		if (!TextUtils.isEmpty(num)) {
			request.addParameter("num", num);
		}
		HttpClient.execute(request);
	}

	public static void getProomInfo(String liveId, ModelRequestListener listener) {
		ModelRequest request = new ModelRequest<>(1, HttpConstant.Proom.proomGetLinkingUrl, listener);
		request.addParameter("liveid", liveId);
		HttpClient.execute(request);
	}

	public static void getInviteList(String liveId, String sn, String num, ModelRequestListener listener) {
		ModelRequest request = new ModelRequest<>(1, HttpConstant.Proom.proomGetMoreLivingsUrl, listener);
		request.addParameter("liveid", liveId);
		request.addParameter("offset", sn);
		if (!TextUtils.isEmpty(num)) {
			request.addParameter("num", num);
		}
		HttpClient.execute(request);
	}

	/**
	 * Takes no parameters and expects an HJTaiAnchorBean.
	 */
	public static void getAnchorInfo(ModelRequestListener<HJTaiAnchorBean> listener) {
		ModelRequest request = new ModelRequest<HJTaiAnchorBean>(1, HttpConstant.Proom.proomGetProomListUrl, listener);
		HttpClient.execute(request);
	}

	/**
	 * lockMic, unlockMic, muteMicUser and unmuteMicUser each send only micId, to
	 * proomAdminRemoveUrl, proomAdminAddTimeUrl, proomAdminPriorUrl and proomChangePreviewUrl
	 * respectively.
	 */
	public static void lockMic(String micId, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomAdminRemoveUrl, listener);
		request.addParameter("micId", micId);
		HttpClient.execute(request);
	}

	public static void unlockMic(String micId, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomAdminAddTimeUrl, listener);
		request.addParameter("micId", micId);
		HttpClient.execute(request);
	}

	/**
	 * endProom and pauseProom send only liveid, to proomAdminLockUrl and proomAdminUnlockUrl
	 * respectively.
	 */
	public static void endProom(String liveId, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomAdminLockUrl, listener);
		request.addParameter("liveid", liveId);
		HttpClient.execute(request);
	}

	public static void pauseProom(String liveId, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomAdminUnlockUrl, listener);
		request.addParameter("liveid", liveId);
		HttpClient.execute(request);
	}

	public static void muteMicUser(String micId, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomAdminPriorUrl, listener);
		request.addParameter("micId", micId);
		HttpClient.execute(request);
	}

	public static void unmuteMicUser(String micId, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomChangePreviewUrl, listener);
		request.addParameter("micId", micId);
		HttpClient.execute(request);
	}

	/**
	 * The data string is sent exactly as given, so its format is set by the caller.
	 */
	public static void sendProomData(String liveId, String data, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomChangeSettingsUrl, listener);
		request.addParameter("liveid", liveId);
		request.addParameter("data", data);
		HttpClient.execute(request);
	}

	/**
	 * value is "1" when enable is true, otherwise "0"; stream_type is "audio" when isAudioOrVideo
	 * is true, otherwise "video". For example, (true, false) sends stream_type audio with value 0.
	 */
	public static void setStreamType(String liveId, String linkId, boolean isAudioOrVideo, boolean enable, ModelRequestListener<BaseBean> listener) {
		ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Proom.proomChangeStreamTypeUrl, listener);
		request.addParameter("liveid", liveId);
		request.addParameter("linkid", linkId);
		request.addParameter("value", enable ? "1" : "0");
		if (isAudioOrVideo) {
			request.addParameter("stream_type", "audio");
		} else {
			request.addParameter("stream_type", "video");
		}
		HttpClient.execute(request);
	}

}
