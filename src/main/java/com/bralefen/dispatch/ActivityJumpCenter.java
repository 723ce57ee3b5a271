/*
 * Acts as a short-lived routing screen. onCreate copies the launch extras into fields and shows a
 * loading view. Every onStart then requests permissions and, once they are granted, picks a route
 * from the source and extras. Welcome-video, focus-tab and deep-link sources check whether userId
 * is live and open the live room or the profile. The p2p source opens the incoming-call screen,
 * and a push query string first fetches a suggested live id. Other launches fetch feed info for
 * playTid and open a live room, replay, finish page or profile; denial or nothing to open falls
 * back to exitToPreviousTask.
 */
package com.bralefen.dispatch;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.LiveSuggestBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.ReplayFeed;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.finish.LiveFinishActivity;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.p2pvideo.P2PVideoActivity;
import com.bralefen.p2pvideo.P2PVideoInComingActivity;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.push.bean.P2PVideoInviteBean;
import com.bralefen.replay.ReplayActivity;
import com.bralefen.statistics.Events;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.welcome.video.CheckUserIsLivingResult;
import com.bralefen.welcome.video.CheckUserIsLivingUseCase;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ActivityJumpCenter extends BaseActivity {

	/**
	 * Set only from the isPacket extra, which startWorldRedPacket passes as true; when a fetched
	 * feed is a replay and userId is known, it switches to loading that user's newest feed
	 * instead.
	 */
	private boolean isPacket = false;
	/**
	 * Created lazily on the first permission request and reused on later onStart calls.
	 */
	private PermissionManager permissionManager;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers without an activity context, such as services or
	 * receivers, start this screen.
	 */
	public static void startByPlayTid(Context cxt, String playTid, String from) {
		Intent intent = new Intent(cxt, ActivityJumpCenter.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("playtid", playTid);
		intent.putExtra("from", from);
		cxt.startActivity(intent);
	}

	/**
	 * Also passes userId, which the welcome-video, focus-tab and deep-link routes need and which
	 * the feed route uses to open the profile on failure.
	 */
	public static void startByUserAndPlayTid(Context cxt, String userId, String playTid, String from) {
		Intent intent = new Intent(cxt, ActivityJumpCenter.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("userid", userId);
		intent.putExtra("playtid", playTid);
		intent.putExtra("from", from);
		cxt.startActivity(intent);
	}

    private static final String TAG = "ActivityJumpCenter";
    public static final String EXTRA_PUSH_NOTIFICATION = "PushNotification";

    /**
     * Builds but does not start the intent, so callers can wrap or start it themselves; with no
     * from extra, onGranted takes the push branch because pushSuggestParam is non-empty.
     */
    public static Intent createPushIntent(Context cxt, String pushSuggestParam) {
		Intent intent = new Intent(cxt, ActivityJumpCenter.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("pushSuggestParam", pushSuggestParam);
		return intent;
	}

    public static void startWithPushParam(Context cxt, String pushSuggestParam) {
		cxt.startActivity(createPushIntent(cxt, pushSuggestParam));
	}


	/**
	 * worldGift, subTag and jumpMain are only forwarded to the live room in jumpToLive; jumpMain
	 * stays 0 when the extra is absent.
	 */
	private String worldGift;
	private String subTag;
	public static final String EXTRA_FROM = "from";
	/**
	 * Null unless the from extra is present; it selects the route and is forwarded as the source
	 * to the live, replay and profile screens.
	 */
	private String from;
	/**
	 * requestSuggestAndJump overwrites this with the suggested live id before calling
	 * requestFeedAndJump.
	 */
	private String playTid;
	private String userId;
	private int jumpMain = 0;
	/**
	 * Copied into a fetched LiveFeed only when the feed carries no tjdot of its own.
	 */
	private String tjDot;
	/**
	 * When non-empty, this takes priority over a deep-link source and over playTid for every
	 * source except welcome-video, focus-tab and p2p.
	 */
	private String pushSuggestParam;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_jumpcenter);
		LivingLog.error(TAG, "==>onCreate");
		// Any exception while reading extras is swallowed, so fields read before it keep their
		// values, the rest keep defaults, and routing still runs.
		try {
			subTag = getIntent().getStringExtra("subtag");
			playTid = getIntent().getStringExtra("playtid");
			userId = getIntent().getStringExtra("userid");
			if (getIntent().hasExtra(EXTRA_FROM)) {
				from = getIntent().getStringExtra(EXTRA_FROM);
			}
			isPacket = getIntent().getBooleanExtra("isPacket", false);
			worldGift = getIntent().getStringExtra("wolrd_gift");
			jumpMain = getIntent().getIntExtra("jumpmain", 0);
			tjDot = getIntent().getStringExtra("tjdot");

			//推送相关参数
			if (getIntent().hasExtra("pushSuggestParam")) {
				pushSuggestParam = getIntent().getStringExtra("pushSuggestParam");
				LivingLog.debug("fxj1115", "pushSuggestParam:" + pushSuggestParam);
			}
		} catch (Exception e) {

		}

		// 以下来源在 onStart 的权限回调中处理，其余情况没有可跳转的内容时直接退出
		if (("page_welcome_video".equals(from)
				|| TextUtils.equals(from, "page_focus_tab"))
				&& !TextUtils.isEmpty(userId)) {
		} else if(BaseDeepLinkManager.isDeepLinkFrom(from)){
		} else if (TextUtils.equals(from, "p2p")) {

		} else if (TextUtils.isEmpty(playTid) && TextUtils.isEmpty(pushSuggestParam)) {
			// Reached only when no special source applies and there is neither a playTid nor a
			// push query string; exitToPreviousTask finishes inside onCreate, so Android skips
			// onStart and no permission request or fetch follows.
			exitToPreviousTask();
		}

		// The loading view stays visible while the permission prompt and network calls started in
		// onStart run.
		LiveLoadingView mLiveLoadingView = (LiveLoadingView) findViewById(R.id.center_loading);
		mLiveLoadingView.setLoadingText(StringUtils.getString(R.string.please_wait_with_point));
	}

	@Override
	public void onBackPressed() {
		// Lets a back press from a task that holds only this screen land on the app's launcher
		// activity instead of an empty task.
		exitToPreviousTask();
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		LivingLog.error(TAG, "onResume==>");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs on every onStart, so coming back to this screen before it finishes repeats the
	 * permission request and the routing. Branch order matters: welcome-video and focus-tab are
	 * checked before p2p, and a push query string is checked before a deep-link source or playTid.
	 */
	private void requestPermissionAndJump() {
		if(permissionManager == null) {
			permissionManager = new PermissionManager();
		}
		permissionManager.requestPermissions(this, new PermissionManager.PermissionRequstCallBack() {
			@Override
			public void onGranted() {
				if(TextUtils.equals(from, "page_welcome_video") || TextUtils.equals(from, "page_focus_tab")){
					checkLiveAndJump();
				} else if(TextUtils.equals(from,"p2p")) {
					handleP2PInvite();
				} else {
					if (!TextUtils.isEmpty(pushSuggestParam)) {
						//直接走推送逻辑
						requestSuggestAndJump();
					} else if(BaseDeepLinkManager.isDeepLinkFrom(from)){
						checkLiveAndJump();
					} else {
						requestFeedAndJump();
					}
				}

			}

			@Override
			public void onDenied() {
				exitToPreviousTask();
			}
		});

	}

	/**
	 * A failure or a not-living result opens userId's profile. A living result opens that live id,
	 * tagged with the deep-link source when hasDeepLink() is true and with video_guide otherwise.
	 * Every branch of the callback then finishes this screen.
	 */
	private void checkLiveAndJump() {
		CheckUserIsLivingUseCase checkUserIsLivingUseCase = new CheckUserIsLivingUseCase();
		checkUserIsLivingUseCase.execute(userId, new Function1<Either<? extends Failure, CheckUserIsLivingResult>, Unit>() {
			@Override
			public Unit invoke(Either<? extends Failure, CheckUserIsLivingResult> checkUserIsLivingResultEither) {
				checkUserIsLivingResultEither.fold(new Function1<Failure, Object>() {
					@Override
					public Object invoke(Failure failure) {
						jumpToPersonal(userId);
						finish();
						return null;
					}
				}, new Function1<CheckUserIsLivingResult, Object>() {
					@Override
					public Object invoke(CheckUserIsLivingResult result) {
						if(result.isLiving()){
							if(BaseDeepLinkManager.hasDeepLink()){
								String shareNickName = null;
								ActivityJumpUtils.jumpLiveActivity(ActivityJumpCenter.this, result.getLiveId(), BaseDeepLinkManager.DEEPLINK_FROM, "", -1, shareNickName);
							} else {
								ActivityJumpUtils.jumpLiveActivity(ActivityJumpCenter.this, result.getLiveId(), "video_guide", "", -1, null);
							}
						} else {
							jumpToPersonal(userId);
						}
						finish();
						return null;
					}
				});
				return null;
			}
		});
	}


	/**
	 * Resolves cls to a component and returns true if it is the base activity of any of up to ten
	 * tasks returned by getRunningTasks; a class that resolves to no component gives false.
	 */
	private boolean isActivityRunning(Class<?> cls) {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		Intent intent = new Intent(ActivityJumpCenter.this, cls);
		ComponentName cn = intent.resolveActivity(getPackageManager());
		if (cn != null) {
			List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(10);
			for (ActivityManager.RunningTaskInfo info : runningTaskInfoList) {
				if (info.baseActivity.equals(cn)) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * An invite outside its live time only shows a toast. If the incoming-call screen is showing
	 * or P2PVideoActivity is running, this screen just closes, so no second call UI opens. Every
	 * path finishes this activity.
	 */
	private void handleP2PInvite() {
		P2PVideoInviteBean invitedBean = getIntent().getParcelableExtra("invite");
		if (!P2PVideoInviteBean.isAliveTime(invitedBean)) {
			closeSelf();
			ToastUtils.showToast(ActivityJumpCenter.this, "通话已结束，记得及时接听哦");
			return;
		}
		if (P2PVideoInComingActivity.Companion.isShowing()) {
			closeSelf();
		} else {
			if (P2PVideoActivity.isRunning()) {
				closeSelf();
			} else {
				P2PVideoInComingActivity.start(ActivityJumpCenter.this, invitedBean);
				closeSelf();
				return;
			}
		}
	}


	@Override
	public void onStart() {
		LivingLog.error(TAG, "onStart==>");
		requestPermissionAndJump();
		super.onStart();
	}


	/**
	 * Appends pushSuggestParam as the query string, e.g. a=1&b=2 gives feedLiveSuggestUrl?a=1&b=2.
	 * A non-empty liveid becomes playTid and chains into requestFeedAndJump; a null response, an
	 * empty liveid or a failure goes to exitToPreviousTask.
	 */
	private void requestSuggestAndJump() {
		String url = HttpConstant.FEED.feedLiveSuggestUrl + "?" + pushSuggestParam;
		HttpClient.execute(new ModelRequest(url, new ModelRequestListener<LiveSuggestBean>() {
			@Override
			public void onAsyncResponse(LiveSuggestBean object) {
				LivingLog.debug("fxj1115", "onAsyncResponse");
			}

			@Override
			public void onResponse(LiveSuggestBean object) {
				// The response can arrive after the user has left, and a finishing activity must
				// not start further screens.
				if (isFinishing()) {
					return;
				}
				LiveSuggestBean response = object;
				if (response != null && !TextUtils.isEmpty(response.liveid)) {
					LivingLog.debug("fxj1115", "onResponse--response=" + response);
					ActivityJumpCenter.this.playTid = response.liveid;
					requestFeedAndJump();
				} else {
					exitToPreviousTask();
				}
			}

			@Override
			public void onFailure(HttpError error, int errorCode, String message, LiveSuggestBean object) {
				LivingLog.debug("fxj1115", "onFailure");
				exitToPreviousTask();
			}
		}));
	}


	/**
	 * Returns at once when playTid is empty. Otherwise it sends relateid=playTid and privacy=Y,
	 * and FocusFeedParser decides which BaseFocusFeed subtype reaches onResponse and so which
	 * instanceof branch runs.
	 */
	public void requestFeedAndJump() {
		if(TextUtils.isEmpty(playTid)){
			return;
		}
		ModelRequestListener listener = new ModelRequestListener<BaseFocusFeed>() {

			@Override
			public void onAsyncResponse(BaseFocusFeed response) {
			}

			@Override
			public void onResponse(BaseFocusFeed feed) {
				if (isFinishing()) {
					return;
				}
				if (feed != null) {
					if (feed instanceof LiveFeed) {
						LiveFeed liveFeed = (LiveFeed) feed;
						// A tjdot supplied by the feed wins; the launch extra only fills a blank
						// one.
						if (TextUtils.isEmpty(liveFeed.tjdot)) {
							liveFeed.tjdot = tjDot;
						}
						if (liveFeed.isVR()) {
							ToastUtils.showToast(ActivityJumpCenter.this, StringUtils.getString(R.string.numbered_mode));
							finish();
						} else {
							jumpToLive(liveFeed);
						}
					} else if (feed instanceof ReplayFeed) {
						final ReplayFeed replayFeed = (ReplayFeed) feed;
						// With isPacket and a userId, the replay is not opened;
						// requestFocusFeedAndJump looks for a live feed among the user's newest
						// posts instead.
						if (isPacket && !TextUtils.isEmpty(userId)) {
							requestFocusFeedAndJump();
						} else {
							handleReplayFeed(replayFeed);
						}
					} else {
						// Feed types other than live and replay open nothing.
						finish();
					}
				} else {
					finish();
				}
			}

			@Override
			public void onFailure(HttpError error, int errorCode, String message, BaseFocusFeed object) {
				if (errorCode == 1506 || errorCode == 1802) {
					ToastUtils.showToast(ActivityJumpCenter.this, StringUtils.getString(R.string.activityinner_aunchor_live_finish));
				} else {
					ToastUtils.showToast(ActivityJumpCenter.this, StringUtils.getString(R.string.activityinner_aunchor_live_finish));
				}
				// After the toast, the owner's profile opens only when a userId was supplied.
				if (!TextUtils.isEmpty(userId)) {
					jumpToPersonal(userId);
				}
				finish();
			}

		};

		ModelAdapterRequest request = new ModelAdapterRequest<BaseFocusFeed>(0,
				HttpConstant.FEED.feedInfoUrl,
				listener);
		request.setParser(new BaseFocusFeed.FocusFeedParser());
		request.addParameter("relateid", playTid);
		request.addParameter("privacy", "Y");
		HttpClient.execute(request);

	}

	/**
	 * A non-empty m3u8 marks a playable replay: the bus gets 2 and ReplayActivity opens. Without
	 * m3u8, the HOT_DYNAMIC source shows LiveFinishActivity with the feed and its privacy flag,
	 * and other sources only show a toast. A null feed returns without finishing.
	 */
	private void handleReplayFeed(ReplayFeed feed) {
		if(feed == null) {
			return ;
		}
		if (feed.isVR()) {
			ToastUtils.showToast(this, StringUtils.getString(R.string.numbered_mode));
			closeSelf();
		} else {
			if (!TextUtils.isEmpty(feed.m3u8)) {
				EventBusManager.getInstance().getDefaultBus().post(2);
				jumpToReplay(feed);
			} else {
				if( TextUtils.equals(from, "HOT_DYNAMIC")){
					Intent intent = new Intent(this, LiveFinishActivity.class);
					intent.putExtra("info",feed);
					intent.putExtra("isSecretLive",feed.isPrivacy());
					startActivity(intent);
					closeSelf();
				} else {
					ToastUtils.showToast(this, StringUtils.getString(R.string.activityinner_living_finish));
					closeSelf();
				}
			}
		}
	}

	/**
	 * Fetches one feed of userId, with reposts and privacy flags set to Y; only a LiveFeed in
	 * first place opens a live room. String.valueOf turns a null userId into the text null, so
	 * requestFeedAndJump checks userId before calling.
	 */
	public void requestFocusFeedAndJump() {
		ModelRequestListener listener = new ModelRequestListener<FocusData>() {

			@Override
			public void onAsyncResponse(FocusData response) {
			}

			@Override
			public void onResponse(FocusData focusData) {
				if (isFinishing()) {
					return;
				}
				if (focusData != null && focusData.feeds != null && focusData.feeds.size() > 0) {
					BaseFeed feed = focusData.feeds.get(0);
					if (feed != null && feed instanceof LiveFeed) {
						final LiveFeed liveFeed = (LiveFeed) feed;
						jumpToLive(liveFeed);
						return;
					}
				}
				ToastUtils.showToast(ActivityJumpCenter.this, StringUtils.getString(R.string.activityinner_living_finish));
				finish();
			}

			@Override
			public void onFailure(HttpError error, int errorCode, String message, FocusData object) {
				ToastUtils.showToast(ActivityJumpCenter.this, StringUtils.getString(R.string.activityinner_living_finish));
				finish();
			}

		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("repost", "Y");
		params.put("uid", String.valueOf(userId));
		params.put("num", String.valueOf(1));
		params.put("privacy", "Y");
		ModelAdapterRequest request = new ModelAdapterRequest<FocusData>(1,
				HttpConstant.FEED.feedUserFeedsUrl,
				listener);
		request.setParser(new FocusData.FocusDataParser());
		request.addParameters(params);
		HttpClient.execute(request);
	}

	/**
	 * Posts 1 on the default bus, then opens the live room with the NOTIFICATION source name when
	 * from is empty.
	 */
	private void jumpToLive(LiveFeed feed) {
		EventBusManager.getInstance().getDefaultBus().post(1);
        String defaultFrom = Events.VideoFrom.NOTIFICATION.name();
		WatchesListActivity.WatchIntent.start(this, feed, !TextUtils.isEmpty(from) ? from : defaultFrom, 0, "", 0,worldGift,true,jumpMain,subTag);
		closeSelf();
	}

	private void closeSelf() {
		finish();
	}


	/**
	 * 回到先前的界面
	 */
	public void exitToPreviousTask() {
		// When the front task's base and top activity share a class name and it holds fewer than
		// two activities, this screen is alone there, so the package's launch intent is started
		// with FLAG_ACTIVITY_CLEAR_TASK. A null launch intent skips that step, and finishing
		// happens in every case.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		if (am != null) {
			ComponentName top = am.getRunningTasks(1).get(0).baseActivity;
			ComponentName top2 = am.getRunningTasks(1).get(0).topActivity;
			if (top != null && top2 != null
					&& top.getClassName().equals(top2.getClassName())
					&& am.getRunningTasks(1).get(0).numActivities < 2) {

				Intent intent2 = getPackageManager()
						.getLaunchIntentForPackage(top2.getPackageName());
				if(intent2!=null){
					intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent2);
				}
			}
		}
		closeSelf();
	}

	private void jumpToPersonal(String userId) {
		PersonalActivity.start(ActivityJumpCenter.this, userId, from, 0);
	}

	/**
	 * 跳转到重播
	 */
	private void jumpToReplay(final ReplayFeed feed) {

        // Uses the same NOTIFICATION default as jumpToLive.
        String source = TextUtils.isEmpty(from) ? Events.VideoFrom.NOTIFICATION.name() : from;


		ReplayActivity.start(this, feed.relateid, source);
		closeSelf();
	}


	/**
	 * Unlike the other starters, this adds no FLAG_ACTIVITY_NEW_TASK, so cxt must be able to start
	 * an activity itself. Setting isPacket makes a replay result look for the user's newest live
	 * feed instead.
	 */
	public static void startWorldRedPacket(Context cxt, String playTid,
										   String userId) {
		Intent intent = new Intent(cxt, ActivityJumpCenter.class);
		intent.putExtra("playtid", playTid);
		intent.putExtra("userid", userId);
		intent.putExtra("isPacket", true);
		intent.putExtra("from", "worldRedPacket");
		cxt.startActivity(intent);
	}
}
