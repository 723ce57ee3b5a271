/*
 * Routes an incoming deep-link URI to the screen it names, running as a hidden activity that
 * finishes once it has handed off. onCreate splits the URI path into an action and a method and
 * passes them to requestPermissionAndDispatch. That method requests the general permissions, adds
 * the live permissions when the method is "startlive", and only on grant calls dispatchUri.
 * dispatchUri acts only on action "goto" and then matches the method against a chain of branches.
 * Each branch either opens a screen itself and returns, or fills a class, an extra key and a value
 * for startTargetActivity; fromSource is the state they share.
 */
package com.bralefen.dispatch;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.R;
import com.bralefen.bar.BarCoverActivity;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.AuchorBean;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.gift.BackpackManager;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.BackpackUseBean;
import com.bralefen.effvideo.LocalVideoManager;
import com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity;
import com.bralefen.feedback.FeedbackActivity;
import com.bralefen.focuslottery.LotteryPastWinnerActivity;
import com.bralefen.imchat.ui.ImChatActivity;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.main.MainActivity.MainIntent;
import com.bralefen.main.hotfeedslist.HotFeedsActivity;
import com.bralefen.main.prepare.PrepareLivingBean;
import com.bralefen.me.ModifyUserActivity;
import com.bralefen.me.realname.ZhimaVerificationInputActivity;
import com.bralefen.mytask.MyAssignmentActivity;
import com.bralefen.p2pvideo.P2PListActivity;
import com.bralefen.payment.FastPaymentActivity;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.picturecreate.ActivityPictureDetail;
import com.bralefen.pk.square.PKSquareActivity;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.replay.ReplayActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video.utils.VideoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Deep link
 * 
 */
public class ActivityH5Dispatch extends BaseFragmentActivity{
	/**
	 * Used as the log tag in onCreate and dispatchUri.
	 */
	private final String simpleName = ActivityH5Dispatch.class.getSimpleName();
	/**
	 * Passed to every launch below that takes a request code, including the "startlive"
	 * startActivityForResult call whose result brings control back to onActivityResult.
	 */
	private final int requestCode = 34;
	public static final String TAG = "ActivityH5Dispatch";
	/**
	 * Set from the "from" query parameter in dispatchUri, and overwritten by some branches, such
	 * as "pk_square" defaulting it to "banner". startTargetActivity later copies it into the
	 * target intent as the "from" extra when it is not empty.
	 */
	private String fromSource;
	/**
	 * Reset to an empty string on every "goto" dispatch and not read elsewhere in this class.
	 */
	String liveSource;
	/**
	 * Created lazily on the first request and kept in the field, so the nested live-permission
	 * request in the grant callback reuses the same instance.
	 */
	private PermissionManager permissionManager;

	/**
	 * Gates dispatch behind permissions, and a denial at either stage finishes the activity
	 * without navigating. For "startlive" the live permissions are requested only after the
	 * general ones are granted, so dispatch needs both grants in that order. Every call is logged
	 * as action, method and URI, with "uri is null" in place of a missing URI.
	 */
	private void requestPermissionAndDispatch(final String action, final String method, final Uri uri) {
		LogManager.getInstance().log("dispatch", action + " - " + method + " - " + (uri != null ? uri.toString(): "uri is null"));
		if (permissionManager == null) {
			permissionManager = new PermissionManager();
		}
		permissionManager.requestPermissions(ActivityH5Dispatch.this, new PermissionManager.PermissionRequstCallBack() {
			@Override
			public void onGranted() {
				if (TextUtils.equals(method, "startlive")) {
					permissionManager.requestLivePermissions(ActivityH5Dispatch.this, new PermissionManager.PermissionRequstCallBack() {
						@Override
						public void onGranted() {
							dispatchUri(action, method, uri);
						}

						@Override
						public void onDenied() {
							ActivityH5Dispatch.this.finish();
						}
					});
				} else {
					dispatchUri(action, method, uri);
				}
			}

			@Override
			public void onDenied() {
				ActivityH5Dispatch.this.finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity only forwards to other screens, so it keeps its own window hidden while it
		// works.
		setVisible(false);
		// Any exception thrown during parsing or the permission request is caught below, logged,
		// and ends in finish(), so a malformed link closes this screen instead of leaving it open.
		try {
			String data = getIntent().getDataString();
			LivingLog.error(simpleName, "data = " + data);
			Uri uri = Uri.parse(data);
			if (uri == null) {
				finish();
				return;
			}
			String act = uri.getPath();
			if (TextUtils.isEmpty(act)) {
				finish();
				return;
			}

			// A leading slash makes the first split element empty. For example, "/goto/live"
			// splits into ["", "goto", "live"], giving action "goto" and method "live". Paths with
			// fewer than two segments yield at most two elements and are rejected.
			String[] polarh5s = act.split("/");
			if ( polarh5s.length <= 2) {
				finish();
				return;
			}

			String action = polarh5s[1];
			String method = polarh5s[2];

			requestPermissionAndDispatch(action, method, uri);
		} catch (Exception e) {
			LivingLog.error(simpleName, e.toString());
			finish();
		}
	}

	/**
	 * Each branch either launches and finishes itself and then returns, or sets claz, key and
	 * value and falls through to startTargetActivity at the end, which launches and then finishes.
	 * Branches that return early skip the logging below. Any action other than "goto" just
	 * finishes.
	 */
	private void dispatchUri(String action, String method, Uri uri) {
		// This check runs before the action test and does not return. "pksquare" matches no branch
		// below, so with action "goto" control reaches startTargetActivity with a null class,
		// which only finishes.
		if("pksquare".equals(method)){
			startActivity(new Intent(ActivityH5Dispatch.this,PKSquareActivity.class));
		}
		fromSource = uri.getQueryParameter("from");
		// Every dispatched URI is reported to the statistics wrapper, whichever branch later
		// handles it.
		EventAgentWrapper.onUriJump(this, uri);

		if (TextUtils.equals(action, "goto")) {
			Class claz = null;
			String key = null;
			String value = null;
			liveSource = "";
			if(TextUtils.equals(method, "live")){
				// Deep links from recognised external sources are handled first. When
				// handleLiveDeepLink has navigated, this activity finishes and the normal live
				// handling is skipped.
				if (handleLiveDeepLink(action, method, uri)) {
					finish();
					return;
				}
				String isvr = uri.getQueryParameter("isvr");
				String vrtype = uri.getQueryParameter("vrtype");

				String recomendLiveId = uri.getQueryParameter("liveid");
				// A URI with isvr=1 never opens the live room. It shows the numbered-mode toast,
				// which also finishes the activity.
				if(!TextUtils.isEmpty(isvr) && TextUtils.equals(isvr, "1")){
					showNumberedModeToast(true, recomendLiveId, vrtype,uri.getQueryParameter("userid"));
					return ;
				}else {
					claz = ActivityJumpCenter.class;
					key = "playtid";
					value = recomendLiveId;
					// With a liveid present, the room opens with the extras playtid, from, subtag
					// "follow" and, when given, userid. Without one, control falls through to
					// startTargetActivity, which opens ActivityJumpCenter with only the "from"
					// extra, because an empty value is not added.
					if (!TextUtils.isEmpty(value)) {
						HashMap<String, String> map = new HashMap<>();
						map.put("playtid", value);
						map.put("from", fromSource);
						map.put("subtag", "follow");
						String userid = uri.getQueryParameter("userid");
						if (!TextUtils.isEmpty(userid)) {
							map.put("userid", userid);
						}
						startActivityWithExtras(ActivityJumpCenter.class, map, requestCode);
						return;
					}
				}
			}else if(TextUtils.equals(method, "replay")){
				String isvr = uri.getQueryParameter("isvr");
				String vrtype = uri.getQueryParameter("vrtype");
				// 回放
				if(!TextUtils.isEmpty(isvr) && TextUtils.equals(isvr, "1")){
					showNumberedModeToast(true, uri.getQueryParameter("liveid"), vrtype,uri.getQueryParameter("userid"));
					return ;
				}else {
					claz = ReplayActivity.class;
					key = "replayid";
					value = uri.getQueryParameter(key);
					// This re-reads the same "from" parameter already stored at the top of the
					// method, so fromSource is unchanged for a replay.
					fromSource = uri.getQueryParameter("from");
				}
			}else if(TextUtils.equals(method, "profile")){
				value = uri.getQueryParameter("userid");
				int flag;
				String f = uri.getQueryParameter("flag");
				// A missing flag becomes 0. Otherwise the text is converted by
				// NumberUtils.parseInt with 0 as its second argument.
				if (TextUtils.isEmpty(f)) {
					flag = 0;
				} else {
					flag = NumberUtils.parseInt(f, 0);
				}
				jumpToPersonal(value, flag);
				return;
			}else if(TextUtils.equals(method, "pushSuggest")){
				String[] polarh5s = uri.toString().split("\\?");
				if ( polarh5s.length < 2 || TextUtils.isEmpty(polarh5s[1])) {
					finish();
					return;
				}
				ActivityJumpCenter.startWithPushParam(ActivityH5Dispatch.this, polarh5s[1]);
				finish();
				return;
			}else if(TextUtils.equals(method, "topic")){
				String tagName = uri.getQueryParameter("tagname");
				String title = uri.getQueryParameter("title");
				// The same "tag_" plus tag-name string serves as the tag, and prefixed with
				// "banner_" as the second label argument. For example, tagname "music" gives
				// "tag_music" and "banner_tag_music".
				String tag ="tag_"+tagName;
				ActivityJumpUtils.jumpTopicListCategoryActivityWithTitle(this,tagName,tag,"banner_"+tag,title,true,true);
				finish();
				return;
			}else if (TextUtils.equals(method, "startlive")) {
				// Logged-out users are sent to login instead. Logged-in users get a
				// PrepareLivingBean built from the title, the label and the topic id.
				if(UserUtils.isLoggedIn()){
					key = PrepareLiveActivity.KEY_PREPARE_LIVE;
					String title = uri.getQueryParameter("title");
					String tid = uri.getQueryParameter("tid");
					String livelabel = uri.getQueryParameter("livecate");
					// "livecate" takes precedence, and "livelabel" is read only when livecate is
					// missing or empty.
					if(TextUtils.isEmpty(livelabel)) {
						livelabel = uri.getQueryParameter("livelabel");
					}
					PrepareLivingBean prepareLivingBean = new PrepareLivingBean();

					if(!TextUtils.isEmpty(livelabel)){
						prepareLivingBean.setLivelabel(livelabel);
					}

					prepareLivingBean.setTitle(title);
					// A missing or non-numeric tid makes parseInt throw, so the topic id falls
					// back to 0.
					try{
						prepareLivingBean.setTopicId(Integer.parseInt(tid));
					}catch(Exception ex){
						prepareLivingBean.setTopicId(0);
					}

					Intent intent=new Intent(ActivityH5Dispatch.this, PrepareLiveActivity.class);
					if(!TextUtils.isEmpty(key)){
						intent.putExtra(key, prepareLivingBean);
					}
					intent.putExtra("ActivityH5Dispatch", true);
					intent.putExtra("JUMP_TYPE", "JUMP_LIVE");
					// Started for a result, so this activity stays open until PrepareLiveActivity
					// returns, and onActivityResult then finishes it. The "ActivityH5Dispatch"
					// extra uses the same key as TAG, which startActivityWithParcelable also sets.
					startActivityForResult(intent, requestCode);
				}else{
					ActivityJumpUtils.jumpLoginActivity(ActivityH5Dispatch.this);
					finish();
				}
				return;
			}else if (TextUtils.equals(method, "image")) {
				claz = ActivityPictureDetail.class;
				key = "relateid";
				Uri uuu = uri;
				value = uuu.getQueryParameter("imageid");
			} else if (TextUtils.equals(method, "video")) {
				VideoUtil.playVideo(this, uri.getQueryParameter("videoid"),uri.getQueryParameter("loop"), hasStackedActivities());
				finish();
				return;
			} else if (TextUtils.equals(method, "wallet")) {
				claz = PaymentActivity.class;
				key = "userid";
				Uri uuu = uri;
				value = uuu.getQueryParameter("userid");
			}else if(TextUtils.equals(method, "ovoList")){
				P2PListActivity.start(this);
				finish();
			}else if (TextUtils.equals(method, "inner")) {
				claz = ActivityH5Inner.class;
				key = "URL";
				String get_key = "url";
				String authorId = uri.getQueryParameter("authorId");
				String liveId = uri.getQueryParameter("liveId");
				String gift = uri.getQueryParameter("gift");
				value = uri.getQueryParameter(get_key);
				if (!TextUtils.isEmpty(authorId) && !TextUtils.isEmpty(liveId)) {
					value = JumpUtils.H5Inner.buildUrl(value, authorId, liveId, gift);
				}
				// The URL passes through buildUrl here whether or not authorId and liveId were
				// present.
				value = JumpUtils.H5Inner.buildUrl(value, authorId, liveId, gift);
				try {
					// When this app's top task holds only this activity, the main screen is placed
					// under the web page so that Back leads to it. Otherwise, or if building that
					// stack throws, control falls through to startTargetActivity, which opens the
					// page with the "URL" extra.
					if (!hasStackedActivities()) {
						Intent it = new Intent(this, ActivityH5Inner.class);
						it.putExtra(key, value);
						Intent main = new MainIntent().buildIntent(this);
						TaskStackBuilder.create(this).addNextIntent(main).addNextIntent(it).startActivities();
						finish();
						return;
					}
				} catch (Exception ex) {

				}
			} else if (TextUtils.equals(method, "half_inner")) {
				String get_key = "url";
				String authorId = uri.getQueryParameter("authorId");
				String liveId = uri.getQueryParameter("liveId");
				String gift = uri.getQueryParameter("gift");
				value = uri.getQueryParameter(get_key);
				if (!TextUtils.isEmpty(authorId) && !TextUtils.isEmpty(liveId)) {
					value = JumpUtils.H5Inner.buildUrl(value, authorId, liveId, gift);
				}
				String dialogRatio = uri.getQueryParameter("ratio");
				// The dialog height ratio defaults to 0.5 when "ratio" is missing or not a number.
				// For example, ratio=0.7 opens the page at 0.7.
				float ratio = 0.5f;
				try {
					ratio = Float.parseFloat(dialogRatio);
				} catch (Exception e) {
				}
				// Opens the URL in a dialog-style page with sharing off, the top bar hidden and
				// Back closing it. It turns on orientation change when the display is currently
				// landscape.
				JumpUtils.SubscriptH5Inner.create(value)
						.supportDialog(true)
						.dialogRatio(ratio)
						.ifOrientationChange(DisplayUtils.isLandscape())
						.setAuthorId(authorId)
						.setLiveId(liveId)
						.share(false)
						.hideTopbar(true)
						.backFinish(true)
						.open(this);
				finish();
				return;
			} else if (TextUtils.equals(method, "vr_yishi") || TextUtils.equals(method, "vr_shuidi")) {
				try {
					// A failure to show the toast is ignored so that finish() below still runs.
					ToastUtils.showToast(ActivityH5Dispatch.this, StringUtils.getString(R.string.numbered_mode, new Object[0]));
				}catch (Exception e){}
				finish();
				return;
			} else if (TextUtils.equals(method, "feedback")) {
				claz = FeedbackActivity.class;
			} else if (TextUtils.equals(method, "superstar")) {
				// Each repeated "label" value is wrapped in "#" on both sides and concatenated.
				// For example, label=a&label=b gives "#a##b#". With no labels the topics string
				// stays empty.
				String topics = "";
				List<String> labels = uri.getQueryParameters("label");
				if (labels != null) {
					StringBuilder builder = new StringBuilder();
					for (String str : labels) {
						builder.append("#").append(str).append("#");
					}
					topics = builder.toString();
				}
				// Unlike "localvideo", which passes -1, this branch passes share type 2 and no
				// music or face id.
				startLocalVideo("h5", topics, null, null, 2);
				finish();
				return;
			} else if (TextUtils.equals(method, "focuse") || TextUtils.equals(method, "focus")) {
				startActivity(new MainIntent().setTabIndex(String.valueOf(3)).buildIntent(this));
				finish();
				return;
			} else if (TextUtils.equals(method, "localvideo")) {
				// Recording requires a logged-in user. Otherwise the login screen opens and this
				// activity finishes without recording.
				if (!UserUtils.isLoggedIn()) {
					ActivityJumpUtils.jumpLoginActivity(this);
					finish();
					return;
				}
				String topics = "";
				List<String> labels = uri.getQueryParameters("label");
				if (labels != null) {
					StringBuilder builder = new StringBuilder();
					for (String str : labels) {
						builder.append("#").append(str).append("#");
					}
					topics = builder.toString();
				}
				String musicId = null;
				musicId  = uri.getQueryParameter("musicid");

				String faceuid = uri.getQueryParameter("faceuid");

				startLocalVideo("h5", topics, musicId, faceuid, -1);
				finish();
				return;
			} else if (TextUtils.equals(method, "square")) {
				MainIntent intent = new MainIntent();
				String category = uri.getQueryParameter("category");
				// Category "focus" selects tab 3, the same tab the "focus" method opens. Any other
				// category, including none, selects tab 0 and passes the category along.
				if ("focus".equals(category)) {
					intent.setTabIndex(String.valueOf(3));
				} else {
					intent.setTabIndex(String.valueOf(0)).setCategory(category);

				}
				startActivity(intent.buildIntent(this));
				finish();
				return;
			} else if (TextUtils.equals(method, "purchase")) {
				Intent intent=new Intent(ActivityH5Dispatch.this, PaymentActivity.class);
				intent.putExtra("from",uri.getQueryParameter("from"));
				startActivity(intent);
				finish();
				return;
			} else if (TextUtils.equals(method, "videolist")) {
				ActivityJumpUtils.jumpVideoFeedActivity(this, uri.getQueryParameter("tag"));
				finish();
				return;
			} else if (TextUtils.equals(method, "videoloop")) {
				String type = uri.getQueryParameter("type");
				// A missing type only finishes. Of the numeric types, only 1 starts looping
				// playback of the comma-free "ids" string as given, and every other value just
				// finishes.
				if (TextUtils.isEmpty(type)) {
					finish();
					return;
				}
				int intType = Integer.parseInt(type);
				if(intType == 1){
					VideoUtil.playVideoLoop(this, uri.getQueryParameter("ids"), uri.getQueryParameter("loop"), hasStackedActivities());
				}
				finish();
				return;
			} else if (TextUtils.equals(method, "usercert")) {
				startActivity(new Intent(this, ZhimaVerificationInputActivity.class));
				finish();
				return;
			}else if(TextUtils.equals(method,"modifyuser")){
				if(!UserUtils.isLoggedIn()){
					ActivityJumpUtils.jumpLoginActivity(this);
					finish();
					return;
				}
				startActivity(new Intent(this, ModifyUserActivity.class));
				finish();
				return;
			}else if (TextUtils.equals(method, "lotteryrecords")) {
				LotteryPastWinnerActivity.start(this);
				finish();
			} else if (TextUtils.equals(method, "lotteryrecordsbyuser")) {
				String uid = uri.getQueryParameter("userid");
				String avatar = uri.getQueryParameter("avatar");
				String nickname = uri.getQueryParameter("nickname");
				AuchorBean auchorBean=new AuchorBean();
				auchorBean.uid=uid;
				auchorBean.avatar=avatar;
				auchorBean.nickname=nickname;
				Intent intent=new Intent(ActivityH5Dispatch.this, ImChatActivity.class);
				intent.putExtra("mAuchorBean", auchorBean);
				intent.putExtra("showType", 0);
				startActivity(intent);
				finish();
			}  else if (TextUtils.equals(method, "pk_square")) {
				fromSource = uri.getQueryParameter("from");
				if(TextUtils.isEmpty(fromSource)){
					fromSource = "banner";
				}
				claz = PKSquareActivity.class;
			}else if(TextUtils.equals(method, "use_item")){
				String item_id = uri.getQueryParameter("item_id");
				String use_type = uri.getQueryParameter("use_type");
				String use_schema = uri.getQueryParameter("use_schema");
				String use_from = uri.getQueryParameter("use_from");
				BackpackItem item = new BackpackItem();
				// An item_id or use_type that is missing or not a number leaves that field at
				// whatever BackpackItem starts with. The item is still passed to useBackpackItem.
				try{
					item.item_id = Long.parseLong(item_id);
				}catch (Exception e){

				}
				try{
					item.use_type = Integer.parseInt(use_type);
				}catch (Exception e){

				}
				item.use_schema = use_schema;
				BackpackUseBean useBean = new BackpackUseBean();
				useBean.useFrom = use_from;
				BackpackManager.useBackpackItem(useBean, item);
				finish();
				return;
			}else if(TextUtils.equals(method, "mission")){
				String mission_id = uri.getQueryParameter("mission_id");
				int id = 0;
				// A missing mission_id or type leaves 0, and a missing "special" leaves an empty
				// string, so MyAssignmentActivity always receives all three extras.
				if(!TextUtils.isEmpty(mission_id)){
					id = Integer.parseInt(mission_id);
				}
				String type = uri.getQueryParameter("type");
				int taskType = 0;
				if(!TextUtils.isEmpty(type)){
					taskType = Integer.valueOf(type);
				}
				String special = uri.getQueryParameter("special");
				String taskSpecial = "";
				if(!TextUtils.isEmpty(special)){
					taskSpecial = special;
				}
				Intent intent = new Intent(this, MyAssignmentActivity.class);
				intent.putExtra("task_mission_id", id);
				intent.putExtra("task_type", taskType);
				intent.putExtra("task_special", taskSpecial);
				startActivity(intent);
				finish();
				return;
			}else if(TextUtils.equals(method, "pushmain")){
				Intent intent=new MainIntent().buildIntent(this);
				intent.putExtra("selectSquareTab","true");
				startActivity(intent);
				finish();
				return;
			}else if(TextUtils.equals(method, "fastPay")){
				String tsid = uri.getQueryParameter("ts_id");
				String price = uri.getQueryParameter("price");
				String from = uri.getQueryParameter("from");
				FastPaymentActivity.launch(this, tsid, price, from);
				finish();
				return;
			}else if(TextUtils.equals(method,"club")){
				// This branch does not return, so the activity is finished by startTargetActivity,
				// which receives a null class and only calls finish().
				String anchorOrClubId = uri.getQueryParameter("anchorId");
				PersonalFansGroupActivity.start(anchorOrClubId, this);
			}else if(TextUtils.equals(method,"login")){
				ActivityJumpUtils.jumpLoginActivity(this);
				finish();
				return;
			}else if(TextUtils.equals(method,"hotfeeds")){
				claz = HotFeedsActivity.class;
				key = "tag";
				value = uri.getQueryParameter("tag");
			} else if(TextUtils.equals(method,"bar")){
				if(!UserUtils.isLoggedIn()){
					ActivityJumpUtils.jumpLoginActivity(this);
					finish();
					return;
				}
				BarCoverActivity.start(this);
				finish();
				return;
			}
			// Reached by the branches that set claz or fall through. Among them are "ovoList" and
			// "lotteryrecords", which have already launched and finished, and here meet a null
			// class.
			LivingLog.error(simpleName, "action = " + action);
			LivingLog.error(simpleName, "method = " + method);
			LivingLog.error(simpleName, "value = " + value);
			startTargetActivity(claz, key, value, requestCode);
		}else {
			finish();
		}
	}

	/**
	 * Returns true only when it has navigated: the lowercased "from" must be a recognised
	 * deep-link source, and the action and method must be "goto" and "live". The source, channel,
	 * back URL and type are stored in static fields on BaseDeepLinkManager for later screens to
	 * read.
	 */
	private boolean handleLiveDeepLink(String action, String method, Uri uri) {
		String from = uri.getQueryParameter("from");
		if (!TextUtils.isEmpty(from)) {
			from = from.toLowerCase();
		}
		if (BaseDeepLinkManager.isDeepLinkFrom(from) && TextUtils.equals(action, "goto") && TextUtils.equals(method, "live")) {
			String channel = uri.getQueryParameter("channel");
			String user_id = uri.getQueryParameter("userid");
			String back_url = uri.getQueryParameter("backurl");
			String type_str = uri.getQueryParameter("type");
			// The type defaults to 2 when it is missing or not a number.
			int type = 2;
			try {
				if (!TextUtils.isEmpty(type_str)) {
					type = Integer.parseInt(type_str);
				}
			} catch (Exception e) {
				e.printStackTrace();
				type = 2;
			}
			// Type 1 needs a user id, and any value outside 1..4 is forced to 2. Both fallbacks
			// clear the back URL. For example, type=7 becomes 2 with an empty backurl, and type=1
			// without userid becomes 2.
			if (type == 1 && TextUtils.isEmpty(user_id)) {
				type = 2;
				back_url = "";
			}
			if (type > 4 || type < 1) {
				type = 2;
				back_url = "";
			}
			BaseDeepLinkManager.deepLinkBackUrl = back_url;
			BaseDeepLinkManager.deepLinkFrom = from;
			BaseDeepLinkManager.deepLinkChannel = channel;
			BaseDeepLinkManager.deepLinkType = type;

			HashMap<String, String> map = new HashMap<>();
			map.put("from", from);
			map.put("channel", channel);
			// A missing back URL or user id is sent as an empty string, so receivers always find
			// these extras.
			map.put("backurl", TextUtils.isEmpty(back_url) ? "" : back_url);
			map.put("userid", TextUtils.isEmpty(user_id) ? "" : user_id);
			// Type 1 opens the room over the main screen. Types 2, 3 and 4 open the main screen's
			// tab 0 with the category "live", "tag_jingxuan" or the tag string shown,
			// respectively.
			switch (type) {
				case 1:
					//直播间
					jumpToJumpCenter(map);
					return true;
				case 2:
					jumpToMainWithTab(map, "live");
					return true;
				case 3:
					jumpToMainWithTab(map, "tag_jingxuan");
					return true;
				case 4:
					//舞蹈
					jumpToMainWithTab(map, "tag_\u8df3\u821e");
					return true;
				default:
					jumpToMainWithTab(map, "live");
					return true;
			}
		}
		return false;
	}

	/**
	 * The main screen opens on tab 0 with the given category, and every map entry is copied as a
	 * string extra. Unlike jumpToJumpCenter, this method finishes the activity itself.
	 */
	private void jumpToMainWithTab(HashMap<String, String> map, String tab) {
		Intent mIntent= new MainIntent().setCategory(tab).setTabIndex(String.valueOf(0)).buildIntent(this);
		if (map != null) {
			Set<Map.Entry<String, String>> entries = map.entrySet();
			for (Map.Entry<String, String> entry : entries) {
				if (entry != null) {
					mIntent.putExtra(entry.getKey(), entry.getValue());
				}
			}
		}
		startActivity(mIntent);
		finish();
	}

	/**
	 * Puts the main screen under the jump-center screen so Back from the room lands on main. Both
	 * intents get the same extras. The caller finishes this activity after this method returns
	 * true.
	 */
	private void jumpToJumpCenter(HashMap<String, String> map) {
		Intent intent = new Intent(this, ActivityJumpCenter.class);
		Intent main = new MainIntent().buildIntent(this);
		if (map != null) {
			Set<Map.Entry<String, String>> entries = map.entrySet();
			for (Map.Entry<String, String> entry : entries) {
				if (entry != null) {
					intent.putExtra(entry.getKey(), entry.getValue());
					main.putExtra(entry.getKey(), entry.getValue());
				}
			}
		}
		TaskStackBuilder.create(this).addNextIntent(main).addNextIntent(intent).startActivities();
	}

	// true only when this app's top task holds more than one activity
	private boolean hasStackedActivities() {
		// Only the single most recent task is asked for. Its base activity must belong to this
		// package for the count to be checked.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
		boolean bHasActivities = false;

		for (ActivityManager.RunningTaskInfo info : taskInfos) {
			if (this.getPackageName().equalsIgnoreCase(
					info.baseActivity.getPackageName())) {
				if (info.numActivities > 1) {
					bHasActivities = true;
				}
				break;
			}
		}

		return bHasActivities;
	}

	/**
	 * Forwards to LocalVideoManager with true and the fixed arguments 2 and 1. Only the source,
	 * topics, music id, face id and share type vary per call.
	 */
	private void startLocalVideo(String source, String topics, String musicId, String faceuid, int shareType) {
		LocalVideoManager.startLocalVideo(this, true, source, topics, musicId, faceuid, shareType, 2, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
	
	/**
	 * A null class only finishes, so branches that launched on their own can end here safely. The
	 * named argument is added only when both the name and the value are non-empty. The "from"
	 * extra comes from the shared fromSource field.
	 */
	private void startTargetActivity(Class claz, String argumentName, String argument, int requestCode){
		Intent intent = null;
		if(claz != null){
			intent = new Intent(ActivityH5Dispatch.this, claz);
			if (!TextUtils.isEmpty(argumentName) && !TextUtils.isEmpty(argument)) {
				intent.putExtra(argumentName, argument);
			}
			if(!TextUtils.isEmpty(fromSource)){
				intent.putExtra("from",fromSource);
			}
			startActivity(intent);
		}
		finish();
	}
	
	/**
	 * Copies every map entry as a string extra, null values included, then launches with plain
	 * startActivity and finishes. The request code does not reach onActivityResult.
	 */
	private void startActivityWithExtras(Class claz,HashMap<String, String> extras, int requestCode){
		Intent intent = null;
		if(claz != null){
			intent = new Intent(this, claz);
			if (extras != null) {
				Set<Map.Entry<String, String>> entries = extras.entrySet();
				for (Map.Entry<String, String> entry : entries) {
					if (entry != null) {
						intent.putExtra(entry.getKey(), entry.getValue());
					}
				}
			}
			startActivity(intent);
		}
		finish();
	}

	/**
	 * The extra is added only when a name is given, and the activity stays open until the result
	 * arrives.
	 */
	private void startActivityForResultWithInt(Class claz, String argumentName, int argument, int requestCode){
		Intent intent = new Intent(this, claz);
		if (!TextUtils.isEmpty(argumentName)) {
			intent.putExtra(argumentName, argument);
		}
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Copies every map entry into the intent as a string extra before starting for a result.
	 */
	private void startActivityForResultWithMap(Class claz, Map<String, String> treeMap, int requestCode){
		Intent intent = new Intent(this, claz);
		for (Map.Entry<String, String> entry : treeMap.entrySet()) {
			intent.putExtra(entry.getKey(), entry.getValue());
		}
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Besides the named parcelable, sets TAG to true, the same extra key that the "startlive"
	 * branch sets, before starting for a result.
	 */
	private void startActivityWithParcelable(Class claz, String argumentName, Parcelable argument, int requestCode){
		Intent intent = new Intent(this, claz);
		if (!TextUtils.isEmpty(argumentName)) {
			intent.putExtra(argumentName, argument);
		}
		
		intent.putExtra(TAG, true);

		startActivityForResult(intent, requestCode);
	}
	/**
	 * Whatever the arguments, it shows the same numbered-mode toast and then finishes. A failure
	 * while showing the toast is ignored so finish() still runs.
	 */
	private void showNumberedModeToast(boolean isVR, String liveid, String vrtype, String avtorid) {
		try {
			ToastUtils.showToast(ActivityH5Dispatch.this, StringUtils.getString(R.string.numbered_mode, new Object[0]));
		}catch (Exception e){}
		finish();
	}

	/**
	 * Passes the user id unchanged, even when missing, together with the numeric flag, and then
	 * closes this activity.
	 */
	private void jumpToPersonal(String uid,  int flag){
		Intent it = new Intent(ActivityH5Dispatch.this,
				PersonalActivity.class);
		it.putExtra("userid", uid);
		it.putExtra("flag", flag);
		startActivity(it);
		finish();
	}

	/**
	 * Reports false for every input.
	 */
	private boolean canDispatch(String action, String method, Uri uri) {
		return false;
	}
}
