/*
 * Builds and runs the profile card that opens when a user taps another user in a room, along with
 * the moderation actions the card offers. A show* entry point records the target user, the
 * viewer's role and any room state, then calls showProfile. showProfile does one of three things:
 * it opens a mystery card, it hands off to DialogUserProfileMySelfManager when the target is the
 * logged-in user, or it inflates the card, fills placeholders, shows the dialog and starts three
 * requests (user info, mini profile, gift rank). Each request callback drops its result if the
 * activity is finishing or userId now names another user; otherwise it binds the data into the
 * views. Taps go to onClick, which routes them to the follow, blacklist, kick, gag, area
 * controller, chat and report flows. The object registers on the UI event bus for follow and
 * notice results, so release must be called to unregister it and drop the listeners.
 */
package com.bralefen.dialog.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.utils.EncryptBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.ProgressDialog;
import com.bralefen.imchat.api.OpenAppNotificationApi;
import com.bralefen.imchat.ui.ImChatDialog;
import com.bralefen.imchat.utils.ImChatUitl;
import com.bralefen.kmusic.KMusicManager;
import com.bralefen.live.KickUserListManager;
import com.bralefen.live.areacontroller.AreaControllerBean;
import com.bralefen.live.areacontroller.AreaControllerStateBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.me.dialog.LiveMysteryCardDialog;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.ranklist.bean.RankGiftDataBean;
import com.bralefen.ranklist.bean.RankGiftItemBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.tagging.SetMakingsTagsActivity;
import com.bralefen.tagging.bean.ChangeMakingsTag;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.SexAgeView;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * One instance manages one card at a time and reuses its fields for each new target. It implements
 * OnClickListener so that a single onClick handles every card view wired up in initViews.
 */
public class DialogUserProfileManager implements View.OnClickListener {

	private static final String TAG = "DialogUserProfileManager";

	// 资料卡模式，MODE_PROOM 下隐藏发言和私信入口
	public static final int MODE_NORMAL = 0b01;
	public static final int MODE_LIVE = 0b10;
	/**
	 * profileMode is compared with == in resetViews and refreshMiniProfile. So although this
	 * value's bits are the union of the two constants above, it works as a separate value and not
	 * as a bit test. profileMode starts at 0, which matches none of the three.
	 */
	public static final int MODE_PROOM = 0b11;

	//打开信息窗口的类型
	public enum ProfileType {
		USER_LOOK_AT_USER, 
		USER_LOOK_AT_HOST,
		//直播间房主查看
		HOST_LOOK_AT_USER,
		/**
		 * Set by both showProomUser and showProomHost. resetViews treats it like USER_LOOK_AT_HOST
		 * when picking the location text. refreshMiniProfile skips setManagerMode for it but
		 * always updates the gag label for it.
		 */
		PROOM_USER_LOOK_AT_HOST,
	}

	/**
	 * roomType and invariableId reach the server only through putRoomParams, and only when both
	 * are non-empty. showProomUser sets them and clearProomState nulls them.
	 */
	private String roomType;
	private String invariableId;

	/**
	 * Subject of the card. Every async callback captures a copy of this value and compares it with
	 * the live field, so a response that arrives after the card has switched to another user is
	 * ignored.
	 */
	private String userId;
	/**
	 * When non-empty, this replaces the "number + userId" text in the id line and switches the
	 * header to the highlighted style in resetViews.
	 */
	private String displayUserId;
	private String userName;
	private String location;
	private AuchorBean anchorBean;
	private AuchorBean guardAuthor;
	/**
	 * Nulled by resetViews on every build. While it is null, toggleAreaController returns early,
	 * and toggleGag always goes down the confirm-gag path.
	 */
	private MiniProfileBean miniProfile = null;
	/**
	 * Kick, gag and cancel-gag requests return silently when this is empty.
	 */
	private String liveRoomId = "";
	private ProfileType profileType;

	private ProgressDialog progressDialog;

	private ReportAuchorListener reportListener = null;

	private OnClickToSayListener sayListener;

	private KickUserListener kickListener = null;
	private PRoomListener proomListener;

	private OnFollowCallBack followCallBack = null;

	/**
	 * The three confirm dialogs are created lazily and set back to null in their onResult
	 * callback, so the next tap builds a fresh one.
	 */
	private CustomDialogNew blackDialog;
	private CustomDialogNew gagDialog;
	private CustomDialogNew kickDialog;
	private TextView kickTv;
	private TextView blackTv;
	private TextView reportTv;
	private TextView areaControllerTv;

	private LinearLayout areaControllerLayout;
	private LinearLayout hisGroupChatLayout;
	private View sayLayout;
	private LinearLayout messageLayout;
	private LinearLayout focusLayout;
	private TextView usernameTv;
	private TextView userIdTv;
	private ImageView userIconImage;
	private TextView hisGroupChatTv;
	private TextView signatureTv;
	private TextView followTv;
	private TextView messageTv;
	private TextView locationTv;
	private TextView sayTv;
	private TextView silenceTv;
	private ImageView moreSelectImage;
	private View locationLayout;

	private TextView fansNumTv;
	private TextView focusNumTv;
	private TextView giftSendTv;
	private TextView giftReceiveTv;
	private View topBlankView;
	private SimpleDraweeView backCutImage;
	private LinearLayout topHeaderLayout;

	private SimpleDraweeView liveBgImage;
	private View contentView;
	private SexAgeView sexAgeView;
	private GoldBorderRoundedView headImage;
	private RoundedImageView guardHeaderImage;
	private ImageView headBgImage;
	private View userStateView;
	private UserUtils userUtils;

	/**
	 * Rebuilt on every tap of the more button. refreshProfile dismisses it.
	 */
	DialogSelectMore moreDialog = null;

	private int profileMode = 0;
	private String fromSource;
	/**
	 * First entry of the gift rank response, kept alongside guardAuthor.
	 */
	private RankGiftItemBean topGiftItem;

	/**
	 * When non-empty, bindAuthor shows userStateView and hides the more button, userStateView's
	 * click passes this id to onKickRequested, and showProfile passes isFromWeb as true to the
	 * self card.
	 */
	private String hostUid;

	/**
	 * Passed to ImChatDialog. showHostLookAtUser overwrites it.
	 */
	public boolean live = false;

	/**
	 * Mirrors whether the target is blacklisted. resetViews reads it from BlackManager, the black
	 * button flows update it, and it feeds the more menu.
	 */
	private boolean inBlackList = false;

	public void setHostUid(String hostUid) {
		this.hostUid = hostUid;
	}

	/**
	 * Checked for owner or manager in updateGagState, and passed to the more menu when proomMode
	 * is true.
	 */
	private PRoomPermission proomPermission;

	public void setFromSource(String fromSource) {

		this.fromSource = fromSource;
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	/**
	 * Replaced by a new Dialog on each showProfileDialog call, which first dismisses the previous
	 * one.
	 */
	public Dialog profileDialog = null;

	private Activity activity = null;

	/**
	 * True only after showProomUser. It makes the more menu call setProomData instead of setData.
	 */
	private boolean proomMode = false;

	public void setProfileMode(int mode) {
		this.profileMode = mode;
	}

	/**
	 * Only stores the activity. No view exists until a show* call reaches initViews.
	 */
	public DialogUserProfileManager(Activity activity) {
		this.activity = activity;
		userUtils = UserUtils.getInstance();
	}

	/**
	 * Like every show* method, this stores the target fields and calls showProfile(true), which
	 * forces the user and mini-profile data to be fetched from the network again.
	 */
	public void showUserLookAtHost(String userid, String displayid, String userName, String location, AuchorBean bean) {
		profileType = ProfileType.USER_LOOK_AT_HOST;
		clearProomState();
		this.userId = userid;
		this.userName = userName;
		this.location = location;
		displayUserId = displayid;
		anchorBean = bean;
		showProfile(true);
	}

	public void showUserLookAtUser(String userid, String displayid, String userName, AuchorBean bean) {
		profileType = ProfileType.USER_LOOK_AT_USER;
		clearProomState();
		this.userId = userid;
		this.userName = userName;
		displayUserId = displayid;
		anchorBean = bean;
		showProfile(true);
	}

	/**
	 * Unlike the other entry points, this one keeps room state: it stores the permission, room
	 * type, invariable id and room id, and turns proomMode on.
	 */
	public void showProomUser(String userid, String displayid, String userName, AuchorBean bean, PRoomPermission proomPermission, String room_type, String id, String liveRoomid) {
		profileType = ProfileType.PROOM_USER_LOOK_AT_HOST;
		this.userId = userid;
		this.userName = userName;
		displayUserId = displayid;
		anchorBean = bean;
		this.proomPermission = proomPermission;
		this.liveRoomId = liveRoomid;
		this.roomType = room_type;
		this.invariableId = id;
		proomMode = true;
		showProfile(true);
	}

	public void showHostLookAtUser(String userid, String displayid, String userName, String liveRoomid, boolean live, AuchorBean bean) {
		profileType = ProfileType.HOST_LOOK_AT_USER;
		clearProomState();
		this.live = live;
		this.liveRoomId = liveRoomid;
		this.userId = userid;
		displayUserId = displayid;
		this.userName = userName;
		anchorBean = bean;
		showProfile(true);
	}

	/**
	 * Uses the PROOM type but calls clearProomState. As a result proomMode is false, putRoomParams
	 * adds nothing, and the more menu gets setData rather than setProomData.
	 */
	public void showProomHost(String userid, String displayid, String userName, String location, AuchorBean bean) {
		profileType = ProfileType.PROOM_USER_LOOK_AT_HOST;
		this.userId = userid;
		this.userName = userName;
		displayUserId = displayid;
		anchorBean = bean;
		this.location = location;
		clearProomState();
		showProfile(true);
	}

	/**
	 * Resets the three room fields together so that putRoomParams and the more menu treat the card
	 * as a normal room card.
	 */
	private void clearProomState() {
		proomMode = false;
		roomType = null;
		invariableId = null;
	}

	private LiveMysteryCardDialog mysteryCardDialog = null;

	/**
	 * Picks one of three cards. First, if the bean's noble data says mystery_online and the viewer
	 * is not in USER_LOOK_AT_HOST, a mystery card opens. Second, if the target id equals the
	 * logged-in id, the self card opens. Otherwise the normal card is built. The order initViews,
	 * resetViews, showProfileDialog, loadProfileData matters: each later step writes into views or
	 * uses contentView created by initViews.
	 */
	private void showProfile(boolean isRefresh) {
		if (isActivityGone()) {
			return;
		}
		if (anchorBean != null && anchorBean.noble != null  && anchorBean.noble.mystery_online && profileType!=ProfileType.USER_LOOK_AT_HOST){
			mysteryCardDialog = new LiveMysteryCardDialog(activity);
			mysteryCardDialog.showDialog();
			mysteryCardDialog.setData(anchorBean,anchorBean.noble.mystery_id);
		}else if (TextUtils.equals(UserUtils.getUserId(), userId)) {
			// Any earlier self card is closed before a new one replaces it, so two self cards
			// can't stack.
			if (mySelfManager != null) {
				mySelfManager.dismiss();
			}
			mySelfManager = new DialogUserProfileMySelfManager(activity, this.profileType == ProfileType.HOST_LOOK_AT_USER);
			mySelfManager.setLiveRoomId(liveRoomId);
			mySelfManager.setHostUid(hostUid);
			// The self card is told it came from the web whenever a host uid has been supplied,
			// and false otherwise.
			boolean isFromWeb = !TextUtils.isEmpty(hostUid) ? true : false;
			mySelfManager.show(isRefresh, isFromWeb);
		}else {
			initViews();
			resetViews();
			showProfileDialog();
			loadProfileData(isRefresh);
			// showProfile can run many times (for example through refreshProfile). Greenrobot
			// EventBus throws if an already-registered subscriber is registered again, so the
			// check is required.
			if (!EventBusManager.getInstance().getUiBus().isRegistered(this)) {
				EventBusManager.getInstance().getUiBus().register(this);
			}
		}
	}

	/**
	 * Each call builds a new Dialog around the freshly inflated contentView. Portrait fills the
	 * width and sits at the bottom. Landscape uses a fixed width from dpToPx(321), also at the
	 * bottom. Height is always wrap content.
	 */
	private void showProfileDialog() {
		if (profileDialog != null && profileDialog.isShowing()) {
			profileDialog.dismiss();
		}
		profileDialog = new Dialog(activity, R.style.UserMiniDialog);
		profileDialog.setCanceledOnTouchOutside(true);
		profileDialog.setContentView(contentView);
		Window mWindow = profileDialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.width = DisplayUtils.getScreenWidth();
		int currentOrientation = activity.getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.BOTTOM;
		} else {
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.width = KMusicManager.dpToPx(321);
			lp.gravity = Gravity.BOTTOM;
		}
		mWindow.setAttributes(lp);
		profileDialog.show();
	}

	/**
	 * Closes the card, the self card and the mystery card through dismissPopups, then every
	 * confirm, progress and chat dialog. It does not unregister from the bus; release does that.
	 */
	public void dismissAll() {
		dismissPopups();
		if (blackDialog != null && blackDialog.isShowing()) {
			blackDialog.dismiss();
		}
		if (progressDialog != null && progressDialog.isProgressShowing()) {
			progressDialog.hideProgress();
		}
		if (gagDialog != null && gagDialog.isShowing()) {
			gagDialog.dismiss();
		}
		if (kickDialog != null && kickDialog.isShowing()) {
			kickDialog.dismiss();
		}
		if (imChatDialog != null && imChatDialog.isShowing()) {
			imChatDialog.dismiss();
		}
	}

	/**
	 * Visibility is captured before dismissAll hides everything, and the card is shown again only
	 * if it was open. It is shown with isRefresh false. For example, with a cached anchorBean and
	 * guardAuthor, loadProfileData binds the cached bean and guard without a request, but still
	 * fetches the mini profile because resetViews has nulled miniProfile.
	 */
	public void refreshProfile() {
		boolean refreshProfile = false;
		if (profileDialog != null && profileDialog.isShowing() || (mySelfManager != null && mySelfManager.isShowing())) {
			refreshProfile = true;
		}
		dismissAll();
		if (refreshProfile) {
			showProfile(false);
		}
		if (moreDialog != null) {
			moreDialog.dismiss();
		}
	}

	/**
	 * Hides only the card-level popups. Moderation confirm dialogs stay open; dismissAll closes
	 * those too.
	 */
	public void dismissPopups() {
		if (profileDialog != null && profileDialog.isShowing()) {
			profileDialog.dismiss();
		}
		if (mySelfManager != null) {
			mySelfManager.dismiss();
		}
		if (mySelfManager != null) {
			mySelfManager.dismiss();
		}
		if (mysteryCardDialog != null){
			mysteryCardDialog.dismissDialog();
		}
	}

	/**
	 * After this the card can still be shown again, but the event bus subscription and the report,
	 * say and kick listeners are gone until they are set again.
	 */
	public void release() {
		dismissAll();
		if (EventBusManager.getInstance().getUiBus().isRegistered(this)) {
			EventBusManager.getInstance().getUiBus().unregister(this);
		}
		kickListener = null;
		reportListener = null;
		sayListener = null;
	}

	/**
	 * Inflates a new view tree for the current orientation and rebinds every view field to it, so
	 * the views from the previous card are dropped. backCutImage and the white header set here are
	 * defaults that resetViews and bindAuthor replace according to whether a display id exists.
	 */
	private void initViews() {
		int currentOrientation = activity.getResources().getConfiguration().orientation;
		contentView = LayoutInflater.from(activity).inflate((currentOrientation == Configuration.ORIENTATION_PORTRAIT) ? R.layout.dialog_header_list_profile_view_new : R.layout.dialog_header_list_profile_view_new_land, null);
		moreSelectImage = (ImageView) contentView.findViewById(R.id.more_select);
		topBlankView = contentView.findViewById(R.id.top_blank);
		liveBgImage = (SimpleDraweeView) contentView.findViewById(R.id.back_top_live_bg);
		userStateView = contentView.findViewById(R.id.user_state);
		headBgImage = (ImageView) contentView.findViewById(R.id.user_head_bg_iv);
		headImage = (GoldBorderRoundedView) contentView.findViewById(R.id.user_head_iv);
		usernameTv = (TextView) contentView.findViewById(R.id.username_tv);
		signatureTv = (TextView) contentView.findViewById(R.id.signature_tv);
		followTv = (TextView) contentView.findViewById(R.id.user_follow_tv);
		focusLayout = (LinearLayout) contentView.findViewById(R.id.layout_focus);
		focusNumTv = (TextView) contentView.findViewById(R.id.tv_focus_num);
		fansNumTv = (TextView) contentView.findViewById(R.id.fans_num_tv);
		silenceTv = (TextView) contentView.findViewById(R.id.silence_tv);
		locationTv = (TextView) contentView.findViewById(R.id.host_location_tv);
		sayTv = (TextView) contentView.findViewById(R.id.tv_say);
		backCutImage = (SimpleDraweeView) contentView.findViewById(R.id.back_cut_image);
		topHeaderLayout = (LinearLayout) contentView.findViewById(R.id.top_header_ll);
		backCutImage.setVisibility(View.GONE);
		topHeaderLayout.setBackgroundResource(R.drawable.mini_card_white_round_bg);
		locationLayout = contentView.findViewById(R.id.layout_location);
		blackTv = (TextView) contentView.findViewById(R.id.black_tv);
		kickTv = (TextView) contentView.findViewById(R.id.kick_tv);

		guardHeaderImage = (RoundedImageView) contentView.findViewById(R.id.img_header_guard);
		userIdTv = (TextView) contentView.findViewById(R.id.tv_user_id);
		userIconImage = (ImageView) contentView.findViewById(R.id.tv_image_icon);
		messageTv = (TextView) contentView.findViewById(R.id.tv_message);
		hisGroupChatTv = (TextView) contentView.findViewById(R.id.tv_his_group_chat);
		sexAgeView = (SexAgeView) contentView.findViewById(R.id.img_sex);
		sayLayout = contentView.findViewById(R.id.layout_say);
		messageLayout = (LinearLayout) contentView.findViewById(R.id.layout_message);
		hisGroupChatLayout = (LinearLayout) contentView.findViewById(R.id.layout_his_group_chat);
		areaControllerLayout = (LinearLayout) contentView.findViewById(R.id.layout_area_controller);
		areaControllerTv = (TextView) contentView.findViewById(R.id.tv_area_controller);
		reportTv = (TextView) contentView.findViewById(R.id.tv_report);
		giftSendTv = (TextView) contentView.findViewById(R.id.tv_gift_send);
		giftReceiveTv = (TextView) contentView.findViewById(R.id.tv_gift_receive);

		contentView.findViewById(R.id.root_layout).setOnClickListener(this);
		silenceTv.setOnClickListener(this);
		// Uses hostUid, not userId, as the argument. The view is only visible when hostUid is
		// non-empty (see bindAuthor).
		userStateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (kickListener != null ){
					kickListener.onKickRequested(hostUid);
				}
			}
		});
		focusLayout.setOnClickListener(this);
		headImage.setOnClickListener(this);
		usernameTv.setOnClickListener(this);
		userIdTv.setOnClickListener(this);
		sayLayout.setOnClickListener(this);
		blackTv.setOnClickListener(this);
		kickTv.setOnClickListener(this);
		reportTv.setOnClickListener(this);
		messageTv.setOnClickListener(this);
		moreSelectImage.setOnClickListener(this);
		areaControllerLayout.setOnClickListener(this);
		hisGroupChatTv.setOnClickListener(this);
		contentView.findViewById(R.id.makings_add_tag_btn).setOnClickListener(this);
		contentView.findViewById(R.id.layout_guard).setOnClickListener(this);
		// The group chat entry is shown or hidden from a preference read each time the card is
		// built.
		if (PreferenceManager.isGroupChatEnabled()){
			hisGroupChatLayout.setVisibility(View.VISIBLE);
		}else {
			hisGroupChatLayout.setVisibility(View.GONE);
		}

		headBgImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Single handler for every view registered in initViews. Actions that need a login send
		// the user to login and close the card instead of acting.
		int id = v.getId();
		switch (id) {
			case R.id.black_tv:
				if (UserUtils.isLoggedIn()) {
					// Removing from the blacklist happens immediately with no confirmation. Adding
					// goes through the confirm dialog in showBlackDialog.
					if (BlackManager.getInstance().isBlacked(userId)) {
						inBlackList = false;
						BlackManager.getInstance().removeBlack(userId);
					} else {
						showBlackDialog();
					}
				} else {
					jumpLogin();
					if (profileDialog != null) {
						profileDialog.dismiss();
					}
				}
				break;
			case R.id.kick_tv:
				showKickDialog();
				break;
			case R.id.silence_tv:
				toggleGag();
				// The block event is recorded on every tap, even when toggleGag returns early for
				// login or network.
				EventAgentWrapper.onRecordCommentsBlock(activity, liveRoomId, UserUtils.getUserId(), userId);
				break;
			case R.id.tv_report:
				if (UserUtils.isLoggedIn()) {
					reportAuthor();
				} else {
					jumpLogin();
					if (profileDialog != null) {
						profileDialog.dismiss();
					}
				}
				break;
			case R.id.username_tv:
			case R.id.tv_user_id:
			case R.id.user_head_iv:
				// The host's own view of a user does not open the personal page from the name, id
				// or avatar.
				if (profileType != ProfileType.HOST_LOOK_AT_USER) {
					openPersonalPage(userId);
				}
				break;
			case R.id.layout_area_controller:
				toggleAreaController();
				break;
			case R.id.layout_focus:
				toggleFocus();
				break;
			case R.id.layout_say:
				if (UserUtils.isLoggedIn()) {
					dismissPopups();
					// The say callback receives the name given to the show* call, not the name
					// later loaded into anchorBean. The callback is skipped when that name is
					// empty.
					if (sayListener != null && !TextUtils.isEmpty(userName)) {
						sayListener.onSmtAction(userName);
					}
				} else {
					jumpLogin();
					if (profileDialog != null) {
						profileDialog.dismiss();
					}
				}
				break;
			case R.id.root_layout:
				dismissPopups();
				break;
			case R.id.more_select:
				// Each menu action clicks the matching hidden view, so the menu runs exactly the
				// same checks and dialogs as a direct tap, then closes itself.
				moreDialog = new DialogSelectMore(activity);
				moreDialog.setDialogClickListener(new DialogSelectMore.DialogClickListener() {
					@Override
					public void onSilenceClick() {
						silenceTv.performClick();
						if (moreDialog != null && moreDialog.isShowing()) {
							moreDialog.dismiss();
						}
					}

					@Override
					public void onKickClick() {
						kickTv.performClick();
						if (moreDialog != null && moreDialog.isShowing()) {
							moreDialog.dismiss();
						}
					}

					@Override
					public void onBlackClick() {
						blackTv.performClick();
						if (moreDialog != null && moreDialog.isShowing()) {
							moreDialog.dismiss();
						}
					}

					@Override
					public void onReportClick() {
						reportTv.performClick();
						if (moreDialog != null && moreDialog.isShowing()) {
							moreDialog.dismiss();
						}
					}

					@Override
					public void onNoticeClick() {
						if (anchorBean != null) {
							// Sends the opposite of the current flag: notice true sends "N", false
							// sends "Y". The local flag flips at once. The UserBean event of type
							// 32 later sets it from the server's reply.
							String notice = anchorBean.notice ? "N" : "Y";
							UserHttpManager.getInstance().setLiveNotice(anchorBean.uid, notice, null);
							anchorBean.notice = !anchorBean.notice;
						}
						if (moreDialog != null && moreDialog.isShowing()) {
							moreDialog.dismiss();
						}
						if (profileDialog != null) {
							profileDialog.dismiss();
						}
					}

					@Override
					public void onProomManageClick() {
						// Opens the room manage page in an in-app web view. The query carries the
						// room's invariable id, the target's uid and display uid, and the live id
						// is passed separately.
						JumpUtils.H5Inner.newInstance(HttpConstant.Proom.USER_MANAGE + "?roomId=" + invariableId + "&uid=" + userId + "&displayUid=" + displayUserId).setLiveId(liveRoomId).share(false).hideTopbar(false).navigate();
						if (profileDialog != null) {
							profileDialog.dismiss();
						}
					}
				});
				moreDialog.show();

				// Both flags stay false when no bean has loaded yet.
				boolean hasFollow = false;
				boolean hasNotice = false;
				if (anchorBean != null) {
					hasFollow = anchorBean.followed;
					hasNotice = anchorBean.notice;
				}

				// The menu is shown first and given its state afterwards. In proom mode it
				// receives the permission; otherwise it receives managerMode.
				if (proomMode) {
					moreDialog.setProomData(inBlackList, isGagged, hasFollow, hasNotice, proomPermission);
				} else {
					moreDialog.setData(managerMode, inBlackList, isGagged, hasFollow, hasNotice);
				}
				break;
			case R.id.tv_message:
				if (!isActivityGone()) {
					if (UserUtils.isLoggedIn()) {
						showImChat();
					} else {
						jumpLogin();
						if (profileDialog != null) {
							profileDialog.dismiss();
						}
					}
				}
				break;
			case R.id.layout_guard:
				// Opens the top gift sender's page, but only once the gift rank has set
				// guardAuthor. The host's view skips this, as it does for the name tap.
				if (profileType != ProfileType.HOST_LOOK_AT_USER) {
					if (guardAuthor != null) {
						openPersonalPage(guardAuthor.uid);
					}
				}
				break;
			case R.id.makings_add_tag_btn:
				// Opens the tag editor for the target. A resulting ChangeMakingsTag event comes
				// back through onEventMainThread.
				SetMakingsTagsActivity.start(activity, userId, liveRoomId);
				EventAgentWrapper.onEvent(activity, "others_minicard_add_tag");
				break;
			default:
				break;
		}

	}

	/**
	 * Both values must be non-empty or neither is added. For example, a normal room after
	 * clearProomState has both null, so the request carries only rid and uid.
	 */
	private void putRoomParams(HashMap<String, String> params) {
		if (!TextUtils.isEmpty(roomType) && !TextUtils.isEmpty(invariableId)) {
			params.put("room_type", roomType);
			params.put("invariable_id", invariableId);
		}
	}

	private ImChatDialog imChatDialog = null;

	private void showImChat() {
		// Does nothing unless a bean has loaded and the activity is a FragmentActivity. The chat
		// type is 2 when the host is viewing a user and 1 otherwise, and the last orientation
		// argument is true only in landscape.
		if (anchorBean != null && activity instanceof FragmentActivity) {
			int type = profileType == ProfileType.HOST_LOOK_AT_USER ? 2 : 1;
			imChatDialog = new ImChatDialog((FragmentActivity) activity, 1, anchorBean,
					type, live,activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, 0);
			imChatDialog.setFrom(4);
			imChatDialog.show();
		}
	}

	/**
	 * Built once and reused until onResult nulls it. Confirming sends requestKick.
	 */
	private void showKickDialog() {

		if (kickDialog == null) {
			kickDialog = new CustomDialogNew(activity);
			kickDialog.setTitleText(StringUtils.getString(R.string.dialog_kick_tips));
			kickDialog.setDismissListener(new CustomDialogNew.DismissListener() {

				@Override
				public void onCancel() {

				}

				@Override
				public void onResult(Object value) {
					kickDialog = null;
				}

				@Override
				public void onConfirm() {
					requestKick();
				}
			});
		}
		kickDialog.show();
	}

	private void requestKick() {
		// Checks the network, then the login, then the room id, in that order. A missing room id
		// returns without any toast.
		if (!HttpUtils.isNetworkConnected(BaseApplication.getContext())) {
			ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.network_disabled));
			return;
		}

		if (!UserUtils.isLoggedIn()) {
			jumpLogin();
			return;
		}

		if (TextUtils.isEmpty(liveRoomId)) {
			return;
		}

		// The callback uses this copy, so the kicked-user list and onKicked get the user who was
		// kicked even if the card has since moved to someone else.
		final String uid = userId;
		ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
			@Override
			public void onAsyncResponse(BaseBean modelRequest) {

			}

			@Override
			public void onResponse(BaseBean result) {
				if (isActivityGone()) {
					return;
				}
				// On success the user is added to KickUserListManager, a toast is shown, the card
				// is closed, and the listener is told.
				KickUserListManager.getInstance().addKickedUser(uid);
				ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.dialog_kick_success));
				dismissPopups();
				if (kickListener != null) {
					kickListener.onKicked(uid);
				}
			}

			@Override
			public void onFailure(HttpError error, int errorCode, String msg, BaseBean result) {
				if (isActivityGone()) {
					return;
				}
				if (!TextUtils.isEmpty(msg)) {
					LivingLog.error("ywl", msg);
				}
				LivingLog.error("wzt-user", "onFail, errno:" + errorCode + ", msg:" + msg);
				// Error code 1621 shows the dialog_already_kick string. Every other code shows the
				// server's message, or the retry string when the message is empty.
				if (errorCode == 1621) {
					ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.dialog_already_kick));
				} else {
					if (errorCode == 1613) {
						if (TextUtils.isEmpty(msg)) {
							msg = StringUtils.getString(R.string.dialog_kick_fail_retry);
						}
						ToastUtils.showToast(BaseApplication.getContext(), msg);
					} else {
						if (TextUtils.isEmpty(msg)) {
							msg = StringUtils.getString(R.string.dialog_kick_fail_retry);
						}
						ToastUtils.showToast(BaseApplication.getContext(), msg);
					}
				}
			}
		};

		// The room id, target id and optional room params are encoded into the URL with buildUrl.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rid", liveRoomId);
		params.put("uid", uid);
		putRoomParams(params);
		String url = HttpUtils.buildUrl(HttpConstant.Login.loginKickUrl, params);
		ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(0, url, listener);
		HttpClient.execute(request);
	}

	/**
	 * Same precondition order as requestKick. On success only the isGagged flag changes, so the
	 * next silence tap goes to requestCancelGag.
	 */
	private void requestGag() {
		if (!HttpUtils.isNetworkConnected(BaseApplication.getContext())) {
			ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.network_disabled));
			return;
		}

		if (!UserUtils.isLoggedIn()) {
			jumpLogin();
			return;
		}
		if (TextUtils.isEmpty(liveRoomId)) {
			return;
		}

		ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
			@Override
			public void onAsyncResponse(BaseBean modelRequest) {

			}

			@Override
			public void onResponse(BaseBean result) {
				if (isActivityGone()) {
					return;
				}
				ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.dialog_nosay_success));
				isGagged = true;
			}

			@Override
			public void onFailure(HttpError error, int errorCode, String msg, BaseBean result) {
				if (isActivityGone()) {
					return;
				}
				if (!TextUtils.isEmpty(msg)) {
					LivingLog.error("ywl", msg);
				}
				// Both branches end the same way: the server message is shown, or the gag failure
				// string when the message is empty.
				if (errorCode == 1613) {
					if (TextUtils.isEmpty(msg)) {
						msg = StringUtils.getString(R.string.dialog_nosay_fail);
					}
					ToastUtils.showToast(BaseApplication.getContext(), msg);
				} else {
					if (TextUtils.isEmpty(msg)) {
						msg = StringUtils.getString(R.string.dialog_nosay_fail);
					}
					ToastUtils.showToast(BaseApplication.getContext(), msg);
				}
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rid", liveRoomId);
		params.put("uid", userId);
		putRoomParams(params);
		String url = HttpUtils.buildUrl(HttpConstant.Login.loginSilenceUrl, params);
		ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(0, url, listener);
		HttpClient.execute(request);
	}

	/**
	 * Besides rid and uid, this request also sends the logged-in user's id as userid, then any
	 * room params.
	 */
	private void requestCancelGag() {
		if (!HttpUtils.isNetworkConnected(BaseApplication.getContext())) {
			ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.network_disabled));
			return;
		}

		if (!UserUtils.isLoggedIn()) {
			jumpLogin();
			return;
		}

		if (TextUtils.isEmpty(liveRoomId)) {
			return;
		}

		ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
			@Override
			public void onAsyncResponse(BaseBean modelRequest) {

			}

			@Override
			public void onResponse(BaseBean result) {
				if (isActivityGone()) {
					return;
				}
				isGagged = false;
				ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.dialog_cancel_nosay_success));
			}

			@Override
			public void onFailure(HttpError error, int errorCode, String msg, BaseBean result) {
				if (isActivityGone()) {
					return;
				}
				if (!TextUtils.isEmpty(msg)) {
					LivingLog.error("ywl", msg);
				}
				// For code 1613 the server's message is preferred. For any other code the default
				// failure string replaces whatever the server sent.
				if (errorCode == 1613) {
					if (TextUtils.isEmpty(msg)) {
						msg = StringUtils.getString(R.string.dialog_cancel_nosay_fail);
					}
					ToastUtils.showToast(BaseApplication.getContext(), msg);
				} else {
					msg = StringUtils.getString(R.string.dialog_cancel_nosay_fail);
					ToastUtils.showToast(BaseApplication.getContext(), msg);
				}
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rid", liveRoomId);
		params.put("uid", userId);
		params.put("userid", UserUtils.getUserId());
		putRoomParams(params);

		String url = HttpUtils.buildUrl(HttpConstant.Login.loginCancelSilenceUrl, params);

		ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(0, url, listener);
		HttpClient.execute(request);
	}

	private void openPersonalPage(String uid) {
		// Opens the personal page with an empty source and 0 as the remaining arguments.
		if(isActivityGone()){
			return;
		}
		PersonalActivity.start(activity, uid, "", 0);
	}

	/**
	 * Only ever sends a follow request. setFollowState(true) disables focusLayout, so this is not
	 * reached again once the target is followed. The result arrives as a UserBean event of type 3.
	 */
	private void toggleFocus() {
		if (!HttpUtils.isNetworkConnected(BaseApplication.getContext())) {
			ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.network_disabled));
			return;
		}
		if (UserUtils.isLoggedIn()) {
			// The follow needs a loaded bean even though the request itself uses userId and
			// liveRoomId.
			if (anchorBean!=null) {
				String uid = userId;
				UserNetHelper.followLiveUser(uid, liveRoomId);

				// Only the user-looking-at-host card prompts notification opening and logs the
				// follow source.
				if (profileType == ProfileType.USER_LOOK_AT_HOST) {
					OpenAppNotificationApi.getInstance().notifyOpenApp(activity);
					EventAgentWrapper.onEvent(activity, "focuse_event", "from", fromSource);
				}
			}
		} else {
			jumpLogin();
			if (profileDialog != null) {
				profileDialog.dismiss();
			}
		}

	}

	/**
	 * Removes the target as area controller if miniProfile says they are one, and adds them
	 * otherwise. It returns early without a toast when userId or miniProfile is missing.
	 */
	private void toggleAreaController() {
		if (!HttpUtils.isNetworkConnected(BaseApplication.getContext())) {
			ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.network_disabled));
			return;
		}

		if (!UserUtils.isLoggedIn()) {
			jumpLogin();
			return;
		}

		if (TextUtils.isEmpty(userId)) {
			return;
		}
		if (miniProfile == null) {
			return;
		}

		final String uid = userId;
		if (miniProfile.isMiniUserAreaController()) {
			ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
				@Override
				public void onAsyncResponse(BaseBean modelRequest) {

				}

				@Override
				public void onResponse(BaseBean result) {
					if (isActivityGone()) {
						return;
					}
					// Ignores the reply if the card now shows another user, so a stale reply
					// cannot change the current card's button.
					if (!TextUtils.equals(userId, uid)) {
						return;
					}
					ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.dialog_cancel_live_holder_success));
					updateAreaController(false);
					AreaControllerStateBean mAreaControllerStateBean = new AreaControllerStateBean();
					mAreaControllerStateBean.type = 2;
					// Removal posts a state bean of type 2 on the default bus. The add branch
					// below posts type 1.
					EventBusManager.getInstance().getDefaultBus().post(mAreaControllerStateBean);
				}

				@Override
				public void onFailure(HttpError error, int errorCode, String msg, BaseBean result) {
					if (isActivityGone()) {
						return;
					}
					if (!TextUtils.equals(userId, uid)) {
						return;
					}
					ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.dialog_cancel_fail_retry));
				}
			};

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			String url = HttpUtils.buildUrl(HttpConstant.AreaController.areaDelUrl, params);
			ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(0, url, listener);
			HttpClient.execute(request);
		} else {
			ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
				@Override
				public void onAsyncResponse(BaseBean modelRequest) {

				}

				@Override
				public void onResponse(BaseBean result) {
					if (isActivityGone()) {
						return;
					}
					if (!TextUtils.equals(userId, uid)) {
						return;
					}
					if (result != null) {
						LivingLog.verbose("ywl", result);
						ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.dialog_set_live_holder_success));
						AreaControllerBean mAreaControllerBean = new AreaControllerBean();
						mAreaControllerBean.type = 0;

						updateAreaController(true);
						// updateAreaController resets this label only for the host's view, so the
						// cancel label is set again here for every profile type.
						areaControllerTv.setText(StringUtils.getString(R.string.dialog_cancel_live_holder));
						AreaControllerStateBean mAreaControllerStateBean = new AreaControllerStateBean();
						mAreaControllerStateBean.type = 1;
						EventBusManager.getInstance().getDefaultBus().post(mAreaControllerStateBean);
					} else {
						// A null body is treated as failure with code -1 and an empty message. -1
						// is not 1630, so the generic retry toast is shown.
						onFailure(null, -1, "", result);
					}
				}

				@Override
				public void onFailure(HttpError error, int errorCode, String msg, BaseBean result) {
					if (isActivityGone()) {
						return;
					}
					if (!TextUtils.equals(userId, uid)) {
						return;
					}
					if (!TextUtils.isEmpty(msg)) {
						LivingLog.error("ywl", msg);
					}
					// Code 1630 shows the server message, or the too-many string when the message
					// is empty. Any other code shows the retry string.
					if (1630 == errorCode) {
						if (TextUtils.isEmpty(msg)) {
							msg = StringUtils.getString(R.string.dialog_too_many_live_holder);
						}
						ToastUtils.showToast(BaseApplication.getContext(), msg);
					} else {
						ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.dialog_setting_fail_retry));
					}
				}
			};

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", userId);
			String url = HttpUtils.buildUrl(HttpConstant.AreaController.areaAddUrl, params);
			ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(0, url, listener);
			HttpClient.execute(request);
		}

	}

	private void jumpLogin() {
		if(isActivityGone()){
			return;
		}
		ActivityJumpUtils.jumpLoginActivity(activity);
	}

	/**
	 * Runs three independent loads: user info, mini profile and gift rank. Each one goes to the
	 * network when isRefresh is true or its cache is missing, and otherwise binds from the cache.
	 * All callbacks drop their result when the activity is finishing or the target changed.
	 */
	private void loadProfileData(boolean isRefresh) {
		final String uid = userId;
		ModelRequestListener listener = new ModelRequestListener<AuchorBean>() {
			@Override
			public void onAsyncResponse(AuchorBean modelRequest) {

			}

			@Override
			public void onResponse(AuchorBean result) {
				if (isActivityGone()) {
					return;
				}
				if (!TextUtils.equals(uid, userId)) {
					return;
				}
				anchorBean = result;
				bindAuthor();
			}

			// A failed user-info request leaves the placeholders from resetViews in place.
			@Override
			public void onFailure(HttpError error, int errorCode, String msg, AuchorBean result) {

			}
		};

		// refreshProfile passes false, so an existing bean is bound directly without a request.
		if (isRefresh || anchorBean == null) {
			UserHttpManager.getInstance().getUserById(uid, listener);
		} else {
			bindAuthor();
		}

		ModelRequestListener miniListener = new ModelRequestListener<MiniProfileBean>() {
			@Override
			public void onAsyncResponse(MiniProfileBean modelRequest) {

			}

			@Override
			public void onResponse(MiniProfileBean result) {
				if (isActivityGone()) {
					return;
				}
				if (!TextUtils.equals(uid, userId)) {
					return;
				}
				if (result != null) {
					miniProfile = result;
					LivingLog.error("ywl", miniProfile.toString());
					refreshMiniProfile();
				} else {
					// A null body goes to onFailure with an empty message, so nothing is logged
					// and the card keeps its placeholders.
					onFailure(null, -1, "", result);
				}
			}

			@Override
			public void onFailure(HttpError error, int errorCode, String msg, MiniProfileBean result) {
				if (isActivityGone()) {
					return;
				}
				if (!TextUtils.equals(uid, userId)) {
					return;
				}
				if (!TextUtils.isEmpty(msg)) {
					LivingLog.error("ywl", msg);
				}
			}
		};

		if (isRefresh || miniProfile == null) {
			// 拉取
			HashMap<String, String> params = new HashMap<String, String>();
			// Sends the viewer's id, the target id and the room id. The reply says whether each of
			// them is an area controller and whether the target is gagged.
			params.put("userid", UserUtils.getUserId());
			params.put("uid", uid);
			params.put("rid", liveRoomId);

			ModelRequest<MiniProfileBean> request = new ModelRequest<MiniProfileBean>(1, HttpConstant.AreaController.areaGetInfoUrl, miniListener);
			request.addParameters(params);
			HttpClient.execute(request);
		} else {
			refreshMiniProfile();
		}

		// The gift rank load runs whatever the other two loads did.
		loadRankGiftData(isRefresh);
	}

	/**
	 * Re-enables the button, writes the new state into miniProfile, then recomputes labels and
	 * manager mode from it.
	 */
	public void updateAreaController(boolean state) {
		setAreaControllerEnabled(true);
		if (miniProfile != null) {
			miniProfile.setMiniUserAreaController(state);
		}
		refreshMiniProfile();
	}

	/**
	 * Set from the server in refreshMiniProfile and updateGagState, and by the gag request
	 * callbacks. toggleGag and the more menu read it.
	 */
	private boolean isGagged = false;

	/**
	 * Like refreshMiniProfile, but it hides the area controller label and updates the gag label
	 * only when the viewer is the room owner or a manager.
	 */
	private void updateGagState() {
		if (miniProfile == null) {
			return;
		}
		setGiftCounts(miniProfile.disRewardTotal);
		areaControllerTv.setVisibility(View.GONE);

		if (PRoomPermission.isRoomOwner(proomPermission) || PRoomPermission.isRoomManager(proomPermission)) {
			if (miniProfile.isMiniUserSilence()) {
				silenceTv.setText(StringUtils.getString(R.string.dialog_cancel_in_gag));
				isGagged = true;
			} else {
				silenceTv.setText(StringUtils.getString(R.string.dialog_in_gag));
				isGagged = false;
			}

		}

	}

	/**
	 * The host's view always gets an enabled area controller button labelled from the target's
	 * state. For ordinary viewer types outside proom, manager mode follows the viewer's role. For
	 * example, a viewer who is an area controller opening a plain user (neither controller nor
	 * author) gets kick and silence, while opening another controller or the author gets report
	 * and black.
	 */
	private void refreshMiniProfile() {
		if (miniProfile == null) {
			return;
		}
		setGiftCounts(miniProfile.disRewardTotal);
		boolean loginUserAreaController = miniProfile.isLoginUserAreaController();
		boolean miniUserAreaController = miniProfile.isMiniUserAreaController();

		if (profileType == ProfileType.HOST_LOOK_AT_USER) {
			// 主播查看
			setAreaControllerEnabled(true);
			if (miniUserAreaController) {
				areaControllerTv.setText(StringUtils.getString(R.string.dialog_cancel_live_holder));
			} else {
				areaControllerTv.setText(StringUtils.getString(R.string.dialog_setting_live_holder));
			}
		} else {
			if (profileType != ProfileType.USER_LOOK_AT_HOST && profileType != ProfileType.PROOM_USER_LOOK_AT_HOST && profileMode != MODE_PROOM) {
				if (loginUserAreaController) {
					if (miniUserAreaController || miniProfile.isMiniUserAuthor()) {
						setManagerMode(false);
					} else {
						setManagerMode(true);
					}
				} else {
					setManagerMode(false);
				}
			}
		}

		// The gag label is refreshed for the host's view, for a viewer who is an area controller,
		// and for the PROOM type. Other viewers keep the default label.
		if (profileType == ProfileType.HOST_LOOK_AT_USER || loginUserAreaController || profileType == ProfileType.PROOM_USER_LOOK_AT_HOST) {
			if (miniProfile.isMiniUserSilence()) {
				silenceTv.setText(StringUtils.getString(R.string.dialog_cancel_in_gag));
				isGagged = true;
			} else {
				silenceTv.setText(StringUtils.getString(R.string.dialog_in_gag));
				isGagged = false;
			}
		}
	}

	/**
	 * Requests the target's gift rank and takes its first entry as the guard whose avatar appears
	 * on the card. An empty userId skips the load entirely.
	 */
	private void loadRankGiftData(boolean isRefresh) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		final String uid = userId;
		final JsonRequestListener listener = new JsonRequestListener() {
			@Override
			public void onResponse(JSONObject o) {
				if (isActivityGone()) {
					return;
				}
				if (!TextUtils.equals(uid, userId)) {
					return;
				}
				EncryptBean<RankGiftDataBean> EncryptBean = new EncryptBean<RankGiftDataBean>();
				RankGiftDataBean bean = EncryptBean.parse(o, RankGiftDataBean.class);
				if (bean != null) {
					ArrayList<RankGiftItemBean> rank = bean.rank;
					if (rank != null && rank.size() > 0) {
						RankGiftItemBean item0 = rank.get(0);
						topGiftItem = item0;
						if (item0 != null && item0.user != null) {
							setGuardAuthor(item0.user);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpError error, int errno, String errmsg, JSONObject json) {
				if (isActivityGone()) {
					return;
				}
			}
		};

		if (isRefresh || guardAuthor == null) {
			// Cleared before the request, so if the request fails guardAuthor stays null and the
			// next call fetches again.
			guardAuthor = null;
			Map<String, String> headers = new HashMap<>();
			// Despite the variable name, this map is encoded into the URL by buildUrl as a query
			// parameter.
			headers.put("f", "android_new");
			String url = HttpUtils.buildUrl(HttpConstant.RANK.GIFT_RANK, headers);
			SecurityPostJsonRequest request = new SecurityPostJsonRequest(url, listener);
			request.addParameter("offset", Integer.valueOf(0));
			// Both ids are sent as integers. An id that does not parse becomes 0.
			request.addParameter("feed_uid", Integer.valueOf(NumberUtils.parseInt(userId, 0)));
			request.addParameter("uid", Integer.valueOf(NumberUtils.parseInt(UserUtils.getUserId(), 0)));
			HttpClient.execute(request);
		} else {
			setGuardAuthor(guardAuthor);
		}

	}

	public void setLiveRoomId(String liveRoomId) {
		this.liveRoomId = liveRoomId;
	}

	/**
	 * A null bean shows "--" for sent and received, which is what resetViews uses as the
	 * placeholder.
	 */
	public void setGiftCounts(MiniGiftBean giftBean) {
		if (giftBean == null) {
			giftSendTv.setText("--");
			giftReceiveTv.setText("--");
			return;
		}
		giftSendTv.setText(NumberUtils.formatCount(giftBean.totalsend));
		giftReceiveTv.setText(NumberUtils.formatCount(giftBean.totalreceive));

	}

	/**
	 * Called only from bindAuthor after its null check, so anchorBean is non-null here. The border
	 * style is used only when the bean has no display uid; otherwise an empty style keeps the
	 * default more icon.
	 */
	private void updateHeaderLayout() {
		if (Utils.shouldHideLiveBg(activity)) {
			applyTransparentHeader();
		} else {
			String style = "";
			if (TextUtils.isEmpty(anchorBean.display_uid)) {
				style = anchorBean.border_style;
			}
			applyHeaderBg(style);
		}
	}

	/**
	 * Hides the background image and pulls the avatar and its frame upward with negative top
	 * margins of 50 and 37 dp, so they overlap the blank top area.
	 */
	private void applyTransparentHeader() {
		liveBgImage.setVisibility(View.GONE);
		topBlankView.setVisibility(View.VISIBLE);
		FrescoImageLoader.getInstance().loadImage(liveBgImage, "");
		RelativeLayout.LayoutParams headImageParams = (RelativeLayout.LayoutParams) headImage.getLayoutParams();
		headImageParams.topMargin = 0 - ImChatUitl.dip2px(50);
		headImage.setLayoutParams(headImageParams);

		RelativeLayout.LayoutParams headbgImageParams = (RelativeLayout.LayoutParams) headBgImage.getLayoutParams();
		headbgImageParams.topMargin = 0 - ImChatUitl.dip2px(37);
		headBgImage.setLayoutParams(headbgImageParams);

	}

	/**
	 * Shows the background image and places the avatar and its frame at 6 and 19 dp from the top.
	 * A non-empty border style switches the more icon to the white one.
	 */
	private void applyHeaderBg(String borderStyle) {
		liveBgImage.setVisibility(View.VISIBLE);
		topBlankView.setVisibility(View.GONE);
		if (TextUtils.isEmpty(borderStyle)) {
			moreSelectImage.setImageResource(R.drawable.user_info_more_selector);
		} else {
			moreSelectImage.setImageResource(R.drawable.user_info_more_white);
		}
		RelativeLayout.LayoutParams headImageParams = (RelativeLayout.LayoutParams) headImage.getLayoutParams();
		headImageParams.topMargin = ImChatUitl.dip2px(6);
		headImage.setLayoutParams(headImageParams);
		RelativeLayout.LayoutParams headbgImageParams = (RelativeLayout.LayoutParams) headBgImage.getLayoutParams();
		headbgImageParams.topMargin = ImChatUitl.dip2px(19);
		headBgImage.setLayoutParams(headbgImageParams);
	}

	/**
	 * The gradient runs horizontally from x 0 to the view's current width, and CLAMP keeps the end
	 * colours beyond it. Clearing the shader is needed in the false branch because the paint keeps
	 * it from an earlier bind, and a leftover shader would override the plain text colour.
	 */
	private void setSignatureGradient(boolean signature_style) {
		if (signature_style) {
			LinearGradient linearGradient = new LinearGradient(0, 0, signatureTv.getWidth(), 0, Color.parseColor("#FFCD25"), Color.parseColor("#FF538D"), Shader.TileMode.CLAMP);
			signatureTv.getPaint().setShader(linearGradient);
		} else {
			signatureTv.getPaint().setShader(null);
			signatureTv.setTextColor(Color.parseColor("#4a4a4a"));
		}
	}

	private void resetViews() {
		// miniProfile is cleared before the activity check, so even on a finishing activity the
		// old user's mini profile cannot leak into the next load.
		miniProfile = null;
		if (isActivityGone()) {
			return;
		}
		sexAgeView.setVisibility(View.GONE);
		headImage.bindAuthor(null, FrescoImageLoader.getDrawableUri(R.drawable.head_default), 0, 0);

		if (!TextUtils.isEmpty(userName)) {
			usernameTv.setText(userName);
		} else {
			usernameTv.setText("");
		}
		// Host-type cards use the location passed to the show call, if any. Every other case shows
		// the getting-location text until bindAuthor replaces it.
		if (profileType == ProfileType.USER_LOOK_AT_HOST || profileType == ProfileType.PROOM_USER_LOOK_AT_HOST) {
			if (!TextUtils.isEmpty(location)) {
				setLocation(location);
			} else {
				setLocation(StringUtils.getString(R.string.dialog_location_getting));
			}
		} else {
			setLocation(StringUtils.getString(R.string.dialog_location_getting));
		}
		setSignature("");
		focusNumTv.setText("--");
		fansNumTv.setText("--");
		setGiftCounts(null);
		setFollowState(false);
		updateLevel(-1, false);
		if (Utils.shouldHideLiveBg(activity)) {
			applyTransparentHeader();
		} else {
			applyHeaderBg("");
		}
		setSignatureGradient(false);
		// Same id-line rule as bindAuthor, but based on the display id given to the show call
		// rather than the loaded bean.
		if (TextUtils.isEmpty(displayUserId)) {
			userIdTv.setText(StringUtils.getString(R.string.dialog_bralefen_number) + userId);
			userIdTv.setTextColor(Color.parseColor("#b0b0b0"));
			backCutImage.setVisibility(View.GONE);
			topHeaderLayout.setBackgroundResource(R.drawable.mini_card_white_round_bg);
			userIconImage.setVisibility(View.GONE);
		} else {
			userIconImage.setVisibility(View.VISIBLE);
			userIdTv.setText(displayUserId);
			backCutImage.setVisibility(View.VISIBLE);
			topHeaderLayout.setBackgroundResource(R.drawable.transparentdrawable);
			userIdTv.setTextColor(Color.parseColor("#ff4f6c"));
		}

		// Both branches set the same icon; only the text and the inBlackList flag differ.
		if (BlackManager.getInstance().isBlacked(userId)) {
			inBlackList = true;
			blackTv.setText(StringUtils.getString(R.string.dialog_already_in_black_list));
			blackTv.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.ic_profile_black_selector), null, null);
		} else {
			inBlackList = false;
			blackTv.setText(StringUtils.getString(R.string.dialog_in_black_list));
			blackTv.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.ic_profile_black_selector), null, null);
		}
		// MODE_PROOM hides the say and private message entries. Every other mode shows them.
		if (profileMode == MODE_PROOM) {
			sayLayout.setVisibility(View.GONE);
			messageLayout.setVisibility(View.GONE);
		} else {
			sayLayout.setVisibility(View.VISIBLE);
			messageLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Last value passed to setManagerMode. The more menu receives it in non-proom rooms.
	 */
	private boolean managerMode = false;

	/**
	 * The two button pairs are mutually exclusive: kick and silence show only when report and
	 * black are hidden, and the reverse.
	 */
	public void setManagerMode(boolean has) {
		if (has) {
			kickTv.setVisibility(View.VISIBLE);
			silenceTv.setVisibility(View.VISIBLE);
			reportTv.setVisibility(View.GONE);
			blackTv.setVisibility(View.GONE);
		} else {
			kickTv.setVisibility(View.GONE);
			silenceTv.setVisibility(View.GONE);
			reportTv.setVisibility(View.VISIBLE);
			blackTv.setVisibility(View.VISIBLE);
		}
		managerMode = has;
	}

	/**
	 * Disabling also resets the label to the set-controller text. Enabling leaves the label for
	 * the caller to set.
	 */
	public void setAreaControllerEnabled(boolean enabled) {
		areaControllerLayout.setEnabled(enabled);
		if (!enabled) {
			areaControllerTv.setText(StringUtils.getString(R.string.dialog_setting_live_holder));
		}

	}

	/**
	 * Binds the loaded bean over the placeholders. For USER_LOOK_AT_HOST a location passed by the
	 * caller is kept; otherwise the bean's location replaces it, and setLocation turns an empty
	 * value into the no-location text. Tags are collected null-safely before setTags.
	 */
	private void bindAuthor() {
		AuchorBean bean = anchorBean;
		if (bean == null) {
			return;
		}
		sexAgeView.setTextSize(10);
		sexAgeView.setData(bean.gender, 0);
		headImage.bindAuthor(bean, null, 0, 0);
		usernameTv.setText(bean.getVerifiedName());
		setSignature(anchorBean.getVerifiedDes());
		setSignatureGradient(anchorBean.signature_style);
		setFollowingCount(bean.followings);
		setFansCount(bean.followers);
		if (TextUtils.isEmpty(anchorBean.display_uid)) {
			userIdTv.setText(StringUtils.getString(R.string.dialog_bralefen_number) + userId);
			userIdTv.setTextColor(Color.parseColor("#b0b0b0"));
			backCutImage.setVisibility(View.GONE);
			topHeaderLayout.setBackgroundResource(R.drawable.mini_card_white_round_bg);
			userIconImage.setVisibility(View.GONE);
		} else {
			userIconImage.setVisibility(View.VISIBLE);
			userIdTv.setText(anchorBean.display_uid);
			userIdTv.setTextColor(Color.parseColor("#ff4f6c"));
			backCutImage.setVisibility(View.VISIBLE);
			topHeaderLayout.setBackgroundResource(R.drawable.transparentdrawable);
		}
		if (profileType == ProfileType.USER_LOOK_AT_HOST) {
			if (TextUtils.isEmpty(location)) {
				setLocation(anchorBean.location);
			}
		} else {
			setLocation(anchorBean.location);
		}
		if (!TextUtils.isEmpty(hostUid)) {
			//指定主播
			userStateView.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the more button's space in the layout.
			moreSelectImage.setVisibility(View.INVISIBLE);
		} else {
			moreSelectImage.setVisibility(View.VISIBLE);
			userStateView.setVisibility(View.INVISIBLE);
		}

		updateLevel(anchorBean.level, anchorBean.isOfficial());
		setFollowState(bean.followed);

		List<String> tagsList = new ArrayList<String>();
		if (bean.tags != null && bean.tags.makings != null) {
			tagsList.addAll(bean.tags.makings);
		}
		updateHeaderLayout();
		setTags(tagsList);
	}

	/**
	 * Stores the guard and loads its avatar. A null guard leaves the previous image in place.
	 */
	private void setGuardAuthor(AuchorBean guardAuthor) {
		this.guardAuthor = guardAuthor;
		if (this.guardAuthor != null) {
			String url = "";
			url = this.guardAuthor.avatar;
			FrescoImageLoader.getInstance().loadImage(guardHeaderImage, url);
		}
	}

	private void updateLevel(int level, boolean isOfficial) {
	}

	private void setSignature(String signature) {
		// An empty signature falls back to the default signature stored in preferences.
		if (TextUtils.isEmpty(signature)) {
			signatureTv.setText(PreferenceManager.getDefaultSignature());
		} else {
			signatureTv.setText(signature);
		}
	}

	private void setLocation(String location) {
		// An empty location shows the no-location string. So a bean without a location replaces
		// the getting text with that string.
		if (TextUtils.isEmpty(location)) {
			location = StringUtils.getString(R.string.dialog_none_location);
		}
		locationTv.setText(location);
	}

	private void setFollowingCount(int followingCount) {
		// The int count is widened to long for formatCount.
		if (focusNumTv != null && activity != null) {
			focusNumTv.setText(NumberUtils.formatCount((long) followingCount));
		}
	}

	private void setFansCount(int fansCount) {
		if (fansNumTv != null && activity != null) {
			fansNumTv.setText(NumberUtils.formatCount((long) fansCount));
		}
	}

	private void setFollowState(boolean followed) {
		// Once followed, both the text and focusLayout are disabled, which stops further follow
		// taps.
		if (followed) {
			followTv.setText(StringUtils.getString(R.string.dialog_already_focus));
			followTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.profile_focus_add_gray, 0, 0, 0);
			followTv.setEnabled(false);
			focusLayout.setEnabled(false);
		} else {
			followTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_dialog_focus, 0, 0, 0);
			followTv.setText(StringUtils.getString(R.string.dialog_focus));
			followTv.setEnabled(true);
			focusLayout.setEnabled(true);
		}
	}

	// 订阅事件处理
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean event) {
		// Only case 28 compares the event's user id with the bean. Cases 3, 4 and 32 apply to
		// whatever anchorBean is currently loaded.
		if (isActivityGone()) {
			return;
		}
		switch (event.type) {
			// 关注结果
			case 3:
				if (event.errno == 0 && anchorBean != null) {
					anchorBean.followed = true;
					// Pre-increment stores and shows the new value. For example, 10 followers
					// becomes 11.
					setFansCount(++anchorBean.followers);
					setFollowState(true);
				} else {
					if (TextUtils.isEmpty(event.errmsg)) {
						ToastUtils.showToast(BaseApplication.getContext(), R.string.toast_operation_failed);
					} else {
						ToastUtils.showToast(BaseApplication.getContext(), event.errmsg);
					}
				}
				break;
			// 取消关注结果
			case 4:
				if (event.errno == 0 && anchorBean != null) {
					anchorBean.followed = false;
					// The count is lowered only when positive, so 0 stays 0 and never goes
					// negative.
					if (anchorBean.followers > 0) {
						setFansCount(--anchorBean.followers);
					}
					setFollowState(false);
				} else {
					ToastUtils.showToast(BaseApplication.getContext(), R.string.toast_operation_failed);
				}
				break;
			// 开播提醒设置结果
			case 32:
				if(anchorBean != null) {
					// The notice flag is set from the event before errno is checked: "Y" gives
					// true and anything else gives false.
					anchorBean.notice = TextUtils.equals("Y",event.notice);
				}
				if (event.errno != 0) {
					ToastUtils.showToast(BaseApplication.getContext(), R.string.toast_operation_failed);
				} else {
					ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.dialog_operation_success));
				}
				break;
			// 指定用户被取消关注
			case 28:
				if (anchorBean != null && TextUtils.equals(anchorBean.getUid(),event.mUserId)){
					anchorBean.followed = false;
					setFollowState(false);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Guards every callback and UI action. Once the activity is finishing, results are dropped.
	 */
	private boolean isActivityGone() {
		return activity == null || activity.isFinishing();
	}

	private void reportAuthor() {
		// Needs a network connection. It only hands the bean's uid to the report listener, and
		// does nothing when no listener or bean is set.
		if (!HttpUtils.isNetworkConnected(activity)) {
			ToastUtils.showToast(activity, activity.getString(R.string.network_disabled));
			return;
		}
		if (reportListener != null && anchorBean != null) {
			reportListener.onReport(anchorBean.uid);
		}
	}

	/**
	 * Confirming blacklists the target through BlackManager and sets inBlackList. onResult nulls
	 * the dialog so it is rebuilt next time.
	 */
	private void showBlackDialog() {
		if (isActivityGone()) {
			return;
		}
		if (!HttpUtils.isNetworkConnected(activity)) {
			ToastUtils.showToast(activity, activity.getString(R.string.network_disabled));
			return;
		}
		if (blackDialog == null) {
			blackDialog = new CustomDialogNew(activity);
			blackDialog.setContentText(StringUtils.getString(R.string.dialog_pull_black_tips));
			blackDialog.setConfirmText(StringUtils.getString(R.string.dialog_in_black_list));
			blackDialog.setDismissListener(new CustomDialogNew.DismissListener() {
				@Override
				public void onCancel() {

				}

				@Override
				public void onResult(Object value) {
					blackDialog = null;
				}

				@Override
				public void onConfirm() {
					BlackManager.getInstance().addBlack(userId);
					inBlackList = true;
				}
			});
		}
		blackDialog.show();
	}

	private void toggleGag() {
		if (isActivityGone()) {
			return;
		}
		if (!UserUtils.isLoggedIn()) {
			jumpLogin();
			return;
		}
		if (!HttpUtils.isNetworkConnected(activity)) {
			ToastUtils.showToast(activity, activity.getString(R.string.network_disabled));
			return;
		}
		// Cancelling needs both a loaded mini profile and the gagged flag. For example, while the
		// mini profile is still loading, miniProfile is null and a tap always shows the gag
		// confirm dialog.
		if (miniProfile != null && isGagged) {
			requestCancelGag();
		} else {
			//禁言
			if (gagDialog == null) {
				gagDialog = new CustomDialogNew(activity);
				gagDialog.setTitleText(StringUtils.getString(R.string.dialog_confirm_gag_title));
				gagDialog.setDismissListener(new CustomDialogNew.DismissListener() {

					@Override
					public void onCancel() {

					}

					@Override
					public void onResult(Object value) {
						gagDialog = null;
					}

					@Override
					public void onConfirm() {
						requestGag();
					}
				});
			}
			gagDialog.show();
		}
	}

	public interface ReportAuchorListener {
		/**
		 * Called from reportAuthor with the loaded bean's uid.
		 */
		public void onReport(String uid);
	}

	public interface OnClickToSayListener {
		/**
		 * Called from the say action with the name given to the show call.
		 */
		public void onSmtAction(String name);
	}

	public interface KickUserListener {
		/**
		 * onKicked runs after a successful kick with the captured target id. onKickRequested runs
		 * from userStateView with hostUid.
		 */
		public void onKicked(String uid);

		public void onKickRequested(String uid);
	}

	public interface PRoomListener {
		public void onProomAction(String uid, boolean isRequest, boolean isEnabled);
	}

	public interface OnFollowCallBack {
		boolean shouldFollow();
	}

	public void checkProfileType() {
		if ((this.profileType == ProfileType.USER_LOOK_AT_HOST) || (this.profileType == ProfileType.USER_LOOK_AT_USER)
				|| (this.profileType == ProfileType.HOST_LOOK_AT_USER)) {

		}
	}

	/**
	 * Self card used when the target is the logged-in user. It is dismissed before it is replaced
	 * and in dismissPopups.
	 */
	private DialogUserProfileMySelfManager mySelfManager = null;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChangeMakingsTag event) {
		// Tag edits are pushed into the card only for the user-looking-at-host type.
		if (profileType == ProfileType.USER_LOOK_AT_HOST) {
			//更新主播的标签
			setTags(event.makingsTagList);
		}
	}

	private void setTags(List<String> tagList) {

	}

	public void setReportListener(ReportAuchorListener listener) {
		this.reportListener = listener;
	}

	public void setSayListener(OnClickToSayListener listener) {
		this.sayListener = listener;
	}

	/**
	 * release sets the report, say and kick listeners to null, so they must be set again before
	 * the card is reused.
	 */
	public void setKickListener(KickUserListener listener) {
		this.kickListener = listener;
	}

	public void setProomListener(PRoomListener listener) {
		this.proomListener = listener;
	}

	public void setFollowCallBack(OnFollowCallBack mFollowCallBack) {
		this.followCallBack = mFollowCallBack;
	}
}
