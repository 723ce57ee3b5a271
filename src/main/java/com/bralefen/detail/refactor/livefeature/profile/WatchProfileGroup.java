/*
 * Opens user profile cards and the online audience list for a watched live room, and passes
 * actions taken on a card back through ProfileListener. The card methods need a LiveFeed, and the
 * card manager cannot be built until an Activity is set. setPermissionAndState makes audience-list
 * clicks open the room-permission card instead of the plain user card. One
 * DialogUserProfileManager is built lazily and reused until release drops it; destroy also clears
 * the activity and listener. A kick confirmed on a card removes that uid from the audience list
 * while the list is showing.
 */
package com.bralefen.detail.refactor.livefeature.profile;

import android.app.Activity;
import android.text.TextUtils;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.dialog.ReportUserminiCardDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.live.audience.LiveAudienceManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;

public class WatchProfileGroup implements LiveAudienceAdapter.OnAudienceClickListener {

	private AuchorBean author;
	private LiveFeed liveFeed;
	/**
	 * Created by the first showAudienceList call and kept after that; release only dismisses it.
	 */
	LiveAudienceManager audienceManager;
	/**
	 * Passed to setLive each time the card is prepared, so a change takes effect on the next card
	 * shown.
	 */
	private boolean isManager = false;
	private Activity activity;
	private ProfileListener profileListener;

	public WatchProfileGroup(ProfileListener profileListener) {
		this.profileListener = profileListener;
	}

	/**
	 * When non-null, audience clicks open the room-permission card instead of the plain user card.
	 */
	private PRoomPermission permission;

	/**
	 * Supplies the room id and live id for the permission card; when it is null, both are sent as
	 * empty strings.
	 */
	private LiveStateBean liveState;

	public void setPermissionAndState(PRoomPermission pr, LiveStateBean liveState) {
		permission = pr;
		this.liveState = liveState;
	}

	private DialogUserProfileManager userProfileManager;
	private ReportUserminiCardDialog reportDialog;
	/**
	 * Used only by showUserCard, as the card's source label.
	 */
	private String fromTag;

	/**
	 * Builds the manager once in profile mode 2 with the say, report and kick listeners. With no
	 * activity it leaves the manager null, and every caller checks for that right after calling
	 * here. It reads liveFeed.relateid, so callers check liveFeed first.
	 */
	private void initProfileDialog() {
		if (userProfileManager == null) {
			if (activity == null) return;
			userProfileManager = new DialogUserProfileManager(activity);
			userProfileManager.setProfileMode(2);
			userProfileManager.setSayListener(clickToSayListener);
			userProfileManager.setReportListener(reportAuchorListener);
			userProfileManager.setKickListener(new DialogUserProfileManager.KickUserListener() {
				@Override
				public void onKicked(String uid) {
					// A finished kick removes the uid from the open audience list; a kick request
					// is only passed on to the ProfileListener.
					sendAudienceMessage(uid);
				}

				@Override
				public void onKickRequested(String uid) {
					if (profileListener != null) {
						profileListener.onUserKicked(uid);
					}
				}
			});
		}
		// These run on every call, so a reused manager picks up the current manager flag and room
		// id; callers that need a host uid replace this null straight after.
		userProfileManager.setLive(isManager);
		userProfileManager.setHostUid(null);
		userProfileManager.setLiveRoomId(liveFeed.relateid);
	}

	public void sendAudienceMessage(String uid) {
		// Does nothing unless the list exists and is showing.
		if (null == audienceManager || !audienceManager.isShowing()) {
			return;
		}
		audienceManager.removeAudience(uid);
	}

	/**
	 * 点击观众列表回调
	 * @param auchor
	 */
	@Override
	public void onAudienceClick(AuchorBean auchor) {
		showProfile(auchor, "");
	}

	private void showProfile(AuchorBean auchor, String hostUid) {

		if (null == auchor || null == activity) {
			return;
		}
		// Only non-empty uids shorter than 20 characters get a card: a 19-character uid passes and
		// a 20-character one gets the unnamed-user toast. Guest (isYouke) users get the same
		// toast.
		if (!TextUtils.isEmpty(auchor.uid) && auchor.uid.length() < 20) {
			if (auchor.isYouke) {
				ToastUtils.showToast(activity, StringUtils.getString(R.string.live_this_unname, new Object[0]));
				return;
			}
			if (permission != null) {
				// The permission branch always sends an empty host uid and room type
				// "public_room"; the hostUid argument reaches only the plain card.
				showAuthorDialogWithPermission(auchor.uid, auchor.display_uid, auchor.getVerifiedName(), auchor, "", permission, "public_room",
						liveState != null ? liveState.getPublicRoom() : "", liveState != null ? liveState.liveId : "");
			} else {
				showAuthorDialog(auchor.uid, auchor.display_uid, auchor.getVerifiedName(), auchor, hostUid);
			}
			// The audience list is closed once a card has been requested, in both branches.
			if (audienceManager != null) {// 关闭观众
				audienceManager.dismiss();
			}
		} else {
			ToastUtils.showToast(activity, StringUtils.getString(R.string.live_this_unname, new Object[0]));
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setIsManager(boolean isManager) {
		this.isManager = isManager;
	}

	private DialogUserProfileManager.OnClickToSayListener clickToSayListener = new DialogUserProfileManager.OnClickToSayListener() {
		@Override
		public void onSmtAction(String nickName) {
			// The log line only records the nickname; the listener is what acts on it.
			LivingLog.error("liuwei", "nickName = " + nickName);
			if (null != profileListener) {
				profileListener.onNickSelected(nickName);
			}
		}
	};

	/**
	 * 举报某用户
	 */
	private DialogUserProfileManager.ReportAuchorListener reportAuchorListener = new DialogUserProfileManager.ReportAuchorListener() {
		@Override
		public void onReport(String reportUid) {
			// Opens the report dialog for the uid reported from the card.
			showReportDialog(reportUid);
		}
	};

	/**
	 * Also caches the feed's author, which showReportDialog compares against; liveFeed must not be
	 * null, because its author field is read here.
	 */
	public void setLiveFeed(LiveFeed liveFeed) {
		this.liveFeed = liveFeed;
		this.author = liveFeed.author;
	}

	public void setFromTag(String fromTag) {
		this.fromTag = fromTag;
	}

	/**
	 * Opens the card that looks at the host, with the feed's location. This is the only method
	 * that sets the card's source from fromTag.
	 */
	public void showUserCard(AuchorBean anchor) {
		if (null == liveFeed || null == anchor) {
			return;
		}
		initProfileDialog();
		if (userProfileManager == null) return;
		userProfileManager.setFromSource(fromTag);
		userProfileManager.showUserLookAtHost(anchor.uid, anchor.display_uid,
				anchor.getVerifiedName(),
				liveFeed.location, anchor);
	}

	public void showAuthorDialog(String uid, String displayUid, String verifiedName, AuchorBean auchor, String hostUid) {
		// Needs a LiveFeed and a bean with a non-empty uid; the uid arguments, not the bean's, are
		// the ones shown.
		if (null == liveFeed || auchor == null || TextUtils.isEmpty(auchor.uid)) {
			return;
		}
		initProfileDialog();
		if (userProfileManager == null) return;
		userProfileManager.setHostUid(hostUid);
		userProfileManager.showUserLookAtUser(uid, displayUid, verifiedName, auchor);
	}

	public void showAuthorDialogWithPermission(String watchUid,
											   String watchDisplayUid, String verifiedName, AuchorBean auchor,
											   String hostUid, PRoomPermission permission, String roomType,
											   String roomId, String liveId) {
		// Same guards as showAuthorDialog, then opens the room-user card with the given
		// permission, room type and ids.
		if (null == liveFeed || auchor == null || TextUtils.isEmpty(auchor.uid)) {
			return;
		}
		initProfileDialog();
		if (userProfileManager == null) return;
		userProfileManager.setHostUid(hostUid);
		userProfileManager.showProomUser(watchUid, watchDisplayUid,
				verifiedName, auchor, permission, roomType, roomId, liveId);
	}

	/**
	 * Opens the room host card with an empty host uid and the bean's own location.
	 */
	public void showManagerDialog(AuchorBean bean) {
		if (null == liveFeed || bean == null || TextUtils.isEmpty(bean.uid)) {
			return;
		}
		initProfileDialog();
		if (userProfileManager == null) return;
		userProfileManager.setHostUid("");
		userProfileManager.showProomHost(bean.getUid(), bean.getDisplayUid(),
				bean.getVerifiedName(), bean.location, bean);
	}

	public void showReportDialog(String uid) {
		if (activity == null || liveFeed == null) {
			return;
		}
		// Builds a new dialog on every call.
		reportDialog = new ReportUserminiCardDialog(activity, uid);
		// The relate id is the room's relateid only when the reported uid equals the feed author's
		// uid. Reporting the author sends relateid; reporting an audience member sends an empty
		// string.
		if (!TextUtils.isEmpty(uid) && author != null && TextUtils.equals(uid, author.getUid())) {
			reportDialog.setRelateId(liveFeed.relateid);
		} else {
			reportDialog.setRelateId("");
		}
		reportDialog.show();
	}

	public void showAudienceList(boolean isLiving, int latency, boolean enableAddTalk) {
		if (Utils.isActivityDestroyed(activity)) {
			return;
		}
		// The manager gets this object as its click listener, so taps on the list come back
		// through onAudienceClick.
		if (audienceManager == null) {
			audienceManager = new LiveAudienceManager(this);
		}
		// The click event is logged on every call, even when the feed lacks ids and the list is
		// not shown.
		EventAgentWrapper.onEvent(activity, "click_onlineuser");
		// The list opens only when the feed has both a non-empty author id and a non-empty
		// relateid.
		if (liveFeed != null && !TextUtils.isEmpty(liveFeed.getAuthorId()) && !TextUtils.isEmpty(liveFeed.relateid)) {
			audienceManager.show(activity, isLiving, liveFeed.relateid, liveFeed.getAuthorId(), "noble_online", latency, enableAddTalk, false);
		}
	}

	public void release() {
		if (userProfileManager != null) {
			userProfileManager.release();
			// Nulling the manager makes the next card rebuild it, which needs an activity again.
			userProfileManager = null;
		}

		if (null != audienceManager) {// 关闭当前所有对话框
			audienceManager.dismiss();
		}
	}

	public void pauseProfileDialog() {
		if (userProfileManager != null) {
			// Closes open cards but keeps the manager for reuse.
			userProfileManager.dismissAll();
		}
	}

	public void showAudienceListIfReady(boolean isLiving, int latency) {
		// Reopens the list, with enableAddTalk false, only when it is already showing; otherwise
		// nothing happens.
		if (audienceManager != null && audienceManager.isShowing()) {
			showAudienceList(isLiving, latency, false);
		}
	}

	public void destroy() {
		// Once the listener is cleared, nickname picks and kick requests are no longer passed on.
		release();
		activity = null;
		profileListener = null;
	}

}
