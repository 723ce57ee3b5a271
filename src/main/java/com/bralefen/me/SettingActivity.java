/*
 * Settings screen that mirrors stored user preferences into toggle rows, flips them on tap, and
 * persists each change locally and, for several of them, to the server through
 * UserNetHelper.updateSettings. initViews must run before refreshToggles, because the latter
 * dereferences the views the former assigns. Profile data and the bound-account list are fetched
 * over HttpClient; their callbacks update the hidden-privilege row and the new-message badge.
 * Logout runs as a JobWorker task and cache clearing on a dedicated Thread. The activity is
 * registered on the default EventBus in onCreate and unregistered in onDestroy, so UserBean and
 * BindAccountInfo events drive refreshes, logout or finish between those two calls.
 */
package com.bralefen.me;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.YouKeManager;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.blacklist.ActivityBlackList;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.ShareDialog;
import com.bralefen.dialog.builder.TipDialogBuilder;
import com.bralefen.lashou.nobilityconfiguration.HiddenPrivilegeBean;
import com.bralefen.link.LinkNetUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PrivilegeManager;
import com.bralefen.me.accountswitch.AccountManager;
import com.bralefen.me.accountswitch.AccountSwitchActivity;
import com.bralefen.me.accountswitch.MessageMaxIdCacheManager;
import com.bralefen.me.bean.BindAccountData;
import com.bralefen.me.bean.BindAccountInfo;
import com.bralefen.me.dialog.LogoutDialog;
import com.bralefen.me.fieldcontrol.FieldControlActivity;
import com.bralefen.me.nobilitysetting.NobilityHideSettingActivity;
import com.bralefen.music.MusicManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.bind.AccoutSafeActivity;
import com.bralefen.user.bind.BindDialogManager;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.views.TopBarView;
import com.bralefen.views.common.BlackBGViewLoading;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single onClick implementation serves every clickable row and toggle, dispatching on the view
 * id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private View blackList;
	private View autoRecordMvTopline;
	private View autoRecordMvLayout;
	private ImageView toggleAutoRecordMv;
	private View clearCache;
	private View messageSetting;
	private View messageNotifiSetting;
	private View distancePrivacy;
	private View about;
	private TextView accountProtectTv;
	private ImageView toggleUnfollowedMessage;
	private ImageView toggleRejectOrderPk;
	private ImageView toggleRejectLinkPk;
	private ImageView toggleLivePush;
	private ImageView toggleLiveTimerCountDown;
	private LinearLayout shouhubangLayout;
	private View shouhubangLine;
	private LinearLayout yinshentequanLayout;
	private View yinshentequanLine;

	private TextViewWithFont accountNewMsg;
	/**
	 * Reset to 0 at the start of each clearCache run, summed on the clearing thread, then read for
	 * the result toast.
	 */
	private long clearedBytes = 0;
	private HttpTask httpTask;
	private BindDialogManager bindDialogManager;
	private ShareDialog shareDialog;
	/**
	 * Kept so onClick can tell whether a clear is still running and skip starting a second one.
	 */
	private Thread clearCacheThread;
    private BlackBGViewLoading exitLoadingView;
    private TextViewWithFont yinshentequanIcon;
	private TextViewWithFont yinshentequanText;

	private TopBarView topBarView;
	private View accoutSafe;
	private View fieldLayout;
	private View accountSwitchLayout;

	/**
	 * Request code for the H5 page opened from the hidden-privilege row; onActivityResult reloads
	 * the profile for it instead of finishing.
	 */
	public static final int REQUEST_CODE_H5_JUMP = 641;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The isRegistered check keeps the same subscriber from being registered twice on the bus.
		if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
			EventBusManager.getInstance().getDefaultBus().register(this);
		}
		setContentView(R.layout.activity_setting);

		// refreshToggles below reads fields assigned here, so this call has to come first.
		initViews();
		refreshToggles();
		// Default result for the caller; onActivityResult may replace it with a forwarded result.
		setResult(RESULT_OK);

		// Both requests are asynchronous; their listeners update the privilege text and the
		// account badge when responses arrive.
		loadAuchorInfo();
		refreshAccountNewMsg();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume, so coming back from AccoutSafeActivity shows the current
		// protection state.
		refreshAccountProtect();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (httpTask != null) {
			httpTask.cancel();
		}
		if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
			EventBusManager.getInstance().getDefaultBus().unregister(this);
		}
	}

	private void initViews() {
		topBarView = (TopBarView) findViewById(R.id.actionbar_view_layout);
		topBarView.titleView.setText(StringUtils.getString(R.string.me_setting));
		// onLayoutReady has an empty body here; it is also called after every activity result.
		onLayoutReady();

		about = findViewById(R.id.about);
		about.setOnClickListener(this);
		findViewById(R.id.setting_share).setOnClickListener(this);
        fieldLayout = findViewById(R.id.field_layout);
        fieldLayout.setOnClickListener(this);


		accountSwitchLayout = findViewById(R.id.account_switch_layout);
		accountSwitchLayout.setOnClickListener(this);
		accountNewMsg = (TextViewWithFont) findViewById(R.id.account_new_msg);

		autoRecordMvLayout = findViewById(R.id.layout_auto_record_mv);
		autoRecordMvTopline = findViewById(R.id.layout_auto_record_mv_topline);
		toggleAutoRecordMv = (ImageView) findViewById(R.id.toggle_auto_record_mv);
		toggleAutoRecordMv.setOnClickListener(this);

		clearCache = findViewById(R.id.clear_cache);
		clearCache.setOnClickListener(this);
		accoutSafe = findViewById(R.id.accout_safe);
		accoutSafe.setOnClickListener(this);
		accountProtectTv = (TextView) findViewById(R.id.account_protect_tv);


		messageSetting = findViewById(R.id.message_setting);
		messageSetting.setOnClickListener(this);
		messageNotifiSetting = findViewById(R.id.message_notifi_setting);
		messageNotifiSetting.setOnClickListener(this);

		//距离隐私保护
		distancePrivacy = findViewById(R.id.ll_distance_privacy);
		distancePrivacy.setOnClickListener(this);
		blackList = findViewById(R.id.black_list);
		blackList.setOnClickListener(this);
		toggleUnfollowedMessage = (ImageView) findViewById(R.id.toggle_unfollowed_message);
		toggleUnfollowedMessage.setOnClickListener(this);

		toggleRejectOrderPk = (ImageView) findViewById(R.id.toggle_reject_orderpk);
		toggleRejectOrderPk.setOnClickListener(this);

		toggleRejectLinkPk = (ImageView) findViewById(R.id.toggle_reject_linkpk);
		toggleRejectLinkPk.setOnClickListener(this);

		toggleLivePush = (ImageView) findViewById(R.id.toggle_live_push);
		toggleLivePush.setOnClickListener(this);

		shouhubangLayout = (LinearLayout) findViewById(R.id.layout_shouhubang_layout);
		shouhubangLayout.setOnClickListener(this);
		shouhubangLine = findViewById(R.id.layout_shouhubang_line);

		yinshentequanLayout = (LinearLayout) findViewById(R.id.layout_yinshentequan_layout);
		yinshentequanLayout.setOnClickListener(this);

		yinshentequanLine = findViewById(R.id.layout_yinshentequan_line);
		yinshentequanText = (TextViewWithFont) findViewById(R.id.text_yinshentequan_text);
		yinshentequanIcon = (TextViewWithFont) findViewById(R.id.text_yinshentequan_icon);

		exitLoadingView = (BlackBGViewLoading) findViewById(R.id.exit_loading_view);
		exitLoadingView.setLoadingText(StringUtils.getString(R.string.account_exiting));

		// The audio effect flag follows the stored switch only on API levels above 20 and is
		// forced off on older ones.
		if(Build.VERSION.SDK_INT > 20){
			MusicManager.audioEffectEnabled = PreferenceManager.isKsingSwitchOn();
		}else{
			MusicManager.audioEffectEnabled = false;
		}

		// The auto-record row and its divider are always hidden, though the toggle icon is still
		// set from the stored preference.
		autoRecordMvLayout.setVisibility(View.GONE);
		autoRecordMvTopline.setVisibility(View.GONE);
		if (PreferenceManager.isAutoRecordMv()) {
			toggleAutoRecordMv.setImageResource(R.drawable.icon_toggle_on_bingbing);
		} else {
			toggleAutoRecordMv.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}

		refreshYinshentequanText();

		toggleLiveTimerCountDown = (ImageView) findViewById(R.id.toggle_live_timer_count_down);
		toggleLiveTimerCountDown.setOnClickListener(this);
	}

	public void refreshToggles() {
		// Guard state 0 hides the row and divider, 1 or 2 shows them, and any other value leaves
		// the layout's visibility unchanged.
		if(UserUtils.getGuardRankState() ==0){
            shouhubangLayout.setVisibility(View.GONE);
            shouhubangLine.setVisibility(View.GONE);
        }
		else if(UserUtils.getGuardRankState() ==1){
            shouhubangLayout.setVisibility(View.VISIBLE);
            shouhubangLine.setVisibility(View.VISIBLE);
        }else if(UserUtils.getGuardRankState() ==2){
            shouhubangLayout.setVisibility(View.VISIBLE);
            shouhubangLine.setVisibility(View.VISIBLE);
        }

		if (UserUtils.isFollowedSixinOn()) {
			toggleUnfollowedMessage.setImageResource(R.drawable.icon_toggle_on_bingbing);
		} else {
			toggleUnfollowedMessage.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}
		// These two PK toggles use the selected state for on/off, while the others swap the image
		// resource.
		toggleRejectOrderPk.setSelected(UserUtils.isRejectOrderPkOn());
		toggleRejectLinkPk.setSelected(UserUtils.isRejectLinkPkOn());
		if (UserUtils.isLivePushOn()) {
			toggleLivePush.setImageResource(R.drawable.icon_toggle_on_bingbing);
		} else {
			toggleLivePush.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}

		// The countdown switch is stored as an int, 0 meaning off and any other value on; its rows
		// are hidden just below regardless.
		if(PreferenceManager.getInt("setting_live_timer_count_switch", 0) == 0){
			toggleLiveTimerCountDown.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}else{
			toggleLiveTimerCountDown.setImageResource(R.drawable.icon_toggle_on_bingbing);
		}

		findViewById(R.id.line_live_timer_count_down).setVisibility(View.GONE);
		findViewById(R.id.layout_live_timer_count_down).setVisibility(View.GONE);

		UserUtils.loadUserSettings();
		PrivilegeManager.getInstance().getHiddenNearbyMinLevel2();

		UserUtils.isNearbyHidden();

		// The server's invite status comes back through inviteStatusListener, which overwrites the
		// order-PK toggle set from the local flag just above.
		LinkNetUtils.fetchInviteStatus(inviteStatusListener);

	}

	private void refreshAccountProtect() {
		// Protected accounts show a label with a shield icon on the left; otherwise the text is
		// blank and only the right arrow remains.
		if(UserUtils.isAccountProtected()) {
			accountProtectTv.setText(
					StringUtils.getString(R.string.user_protected));
			accountProtectTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_protect_listback,
					0, R.drawable.arrow_right, 0);
		} else {
			accountProtectTv.setText("");
			accountProtectTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
		}
	}

	public void showShareDialog() {
		// Created once and reused, so the share content is captured on first show and later share
		// fields are not picked up while this activity lives.
		if (shareDialog == null) {
			shareDialog = ShareDialog.create(this);
			shareDialog.setup(true, 3);
			shareDialog.setShareContent(UserUtils.getShareId(),
					UserUtils.getShareName(), ShareDialog.SHARE_TYPE,
					ShareDialog.SHARE_SOURCE, UserUtils.getShareIcon(), true,
					UserUtils.getShareId(), UserUtils.getShareContent(), "");
		}
		shareDialog.show();
	}

	public void onClickLogoutListener(View v) {

		// When the minimized watch list is visible and expanded, a confirm dialog is shown and
		// confirming clears that list before logging out; otherwise LogoutDialog offers switch
		// account, logout or cancel.
		if (WatchesMinimizeManager.Companion.getInstance().isListVisible() && WatchesMinimizeManager.Companion.getInstance().isListExpanded()) {

			String tips = StringUtils.getString(R.string.watch_list_logout_on_link_tip);

			TipDialogBuilder.create(this)
					.setMessage(tips)
					.setTitle("")
					.setPositiveText(StringUtils.getString(R.string.tip_sure))
					.setNegativeText(StringUtils.getString(R.string.tip_cancel))
					.setDismissListener(new CustomDialogNew.DismissListener() {
						@Override
						public void onResult(Object o) {
						}

						@Override
						public void onConfirm() {
							WatchesMinimizeManager.Companion.getInstance().clearInfo(true);
							logout();
						}

						@Override
						public void onCancel() {
						}
					}).build().show();
		} else {
			final LogoutDialog logoutDialog = new LogoutDialog(this);
			logoutDialog.setListener(new LogoutDialog.OnLogoutDialogListener() {
				@Override
				public void onSwitchAccount() {
					// Switching opens the account switcher and dismisses the dialog without
					// logging out.
					AccountSwitchActivity.start(SettingActivity.this);
					logoutDialog.dismiss();
				}

				@Override
				public void onLogout() {
					logoutDialog.dismiss();
					logout();
				}

				@Override
				public void onCancel() {
					logoutDialog.cancel();
				}
			});
			logoutDialog.show();
		}
	}

    private void showExitLoading() {
        if(exitLoadingView != null) {
            exitLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideExitLoading() {
        if(exitLoadingView != null) {
            exitLoadingView.setVisibility(View.GONE);
        }
    }

	private void logout() {
		// onStart shows the loading overlay, doInBackground clears stored account data and posts
		// the logout UserBean, and onComplete hands over to YouKeManager and hides the overlay.
		JobWorker.submit(new JobWorker.Task<Void>() {

			@Override
			public void onStart() {
				super.onStart();
				showExitLoading();
			}

			@Override
			public Void doInBackground() {
                AccountManager.getInstance().clearAccountData();

                //发送退出消息
                UserBean userBean = new UserBean(2);
                userBean.errno = 0;
                // Posted on the UI bus, with type 2 and errno 0, for other subscribers to react to
                // the logout.
                EventBusManager.getInstance().getUiBus().post(userBean);
				return super.doInBackground();
			}

			@Override
			public void onComplete(Void result) {
				super.onComplete(result);
                YouKeManager.getInstance().onLogout((Context) SettingActivity.this);
                hideExitLoading();
			}
		});
	}

	public void onClickTopLeftListener(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.field_layout:
                startActivity(new Intent(this, FieldControlActivity.class));
                break;
			case R.id.about:
				startActivity(new Intent(this, AboutUsActivity.class));
				break;
			case R.id.setting_share:
				showShareDialog();
				break;
			case R.id.account_switch_layout:
				// An extra analytics event fires only when the new-message badge is showing at the
				// time of the tap.
				if (accountNewMsg.getVisibility() == View.VISIBLE) {
					EventAgentWrapper.onEvent(this, "my_news_click");
				}
				EventAgentWrapper.onEvent(this, "my_account_click");
				AccountSwitchActivity.start(this);
				break;
			case R.id.accout_safe:
				startActivity(new Intent(this, AccoutSafeActivity.class));
				break;
			case R.id.black_list:
				startActivity(new Intent(this, ActivityBlackList.class));
				break;
			case R.id.clear_cache:
				// Taps while a previous clear thread is still alive are ignored, so only one clear
				// runs at a time.
				if (clearCacheThread == null || !clearCacheThread.isAlive()) {
					clearCache();
				}
				break;
			case R.id.message_setting:
				startActivity(new Intent(this, MessageSettingActivity.class));
				break;
			case R.id.message_notifi_setting:
				startActivity(new Intent(this, NotificationSettingActivity.class));
				EventAgentWrapper.onEvent(this, "notification_enter");
				break;
			case R.id.toggle_auto_record_mv:
				if (PreferenceManager.isAutoRecordMv()) {
					PreferenceManager.setAutoRecordMv(false);
					toggleAutoRecordMv.setImageResource(R.drawable.icon_toggle_off_bingbing);
				} else {
					PreferenceManager.setAutoRecordMv(true);
					toggleAutoRecordMv.setImageResource(R.drawable.icon_toggle_on_bingbing);
				}
				break;
			// Delegates to toggleNearbyHidden, which refuses the change without a network
			// connection.
			case R.id.toggle_hide_nearby:
				toggleNearbyHidden();
				break;
			// The local flag is flipped first, then uploadFollowSettings sends both follow options
			// built from the current state.
			case R.id.toggle_unfollowed_message:
				if (UserUtils.isFollowedSixinOn()) {
					UserUtils.setUnfollowedMessage(false);
					toggleUnfollowedMessage.setImageResource(R.drawable.icon_toggle_off_bingbing);
				} else {
					UserUtils.setUnfollowedMessage(true);
					toggleUnfollowedMessage.setImageResource(R.drawable.icon_toggle_on_bingbing);
				}
				uploadFollowSettings();
				break;
			case R.id.toggle_reject_orderpk:
				// Without a network connection this returns before touching the flag, so the
				// toggle keeps its state.
				if(!HttpUtils.isNetworkAvailable(this)){
					ToastUtils.showToast(getApplicationContext(), R.string.network_disabled);
					return;
				}
				// Turning it on also shows a toast; the server call then reports back through
				// inviteStatusListener, which sets the toggle to the server's value.
				boolean isPkReject = !UserUtils.isRejectOrderPkOn();
				UserUtils.setRejectOrderPk(isPkReject);
				toggleRejectOrderPk.setSelected(isPkReject);

				if(isPkReject){
					ToastUtils.showToast(getApplicationContext(), R.string.me_function_open_only_today);
				}
				LinkNetUtils.updateInviteStatus(isPkReject, inviteStatusListener);
				break;
			case R.id.toggle_reject_linkpk:
				// Unlike order PK there is no network check: the flag and UI flip locally and the
				// upload is sent regardless.
				boolean isLinkReject = !UserUtils.isRejectLinkPkOn();
				UserUtils.setRejectLinkPk(isLinkReject);
				toggleRejectLinkPk.setSelected(isLinkReject);
				uploadRejectLinkPk();
				break;
			case R.id.toggle_live_push:
				if (UserUtils.isLivePushOn()) {
					UserUtils.setLivePushEnabled(false);
					toggleLivePush.setImageResource(R.drawable.icon_toggle_off_bingbing);
				} else {
					UserUtils.setLivePushEnabled(true);
					toggleLivePush.setImageResource(R.drawable.icon_toggle_on_bingbing);
				}
				break;
			case R.id.layout_shouhubang_layout:
				startActivity(new Intent(this, GuardRankActivity.class));
				break;
			case R.id.layout_yinshentequan_layout:
				// A null privilege makes the tap do nothing; when the option is shown it opens the
				// hide settings, otherwise it opens the H5 url for a result, but only if the url
				// is non-empty.
				HiddenPrivilegeBean hiddenPrivilegeBean = UserUtils.getHiddenPrivilege();
				if (hiddenPrivilegeBean != null) {
					if (hiddenPrivilegeBean.isShowOptionHidden()) {
						startActivity(new Intent(this, NobilityHideSettingActivity.class));
					} else {
						if (!TextUtils.isEmpty(hiddenPrivilegeBean.getUrl())) {
							JumpUtils.H5Inner.newInstance(hiddenPrivilegeBean.getUrl()).share(false).openForResult(this, REQUEST_CODE_H5_JUMP);
						}
					}
				}
				break;
			case R.id.toggle_live_timer_count_down:
				// Toggles the stored int between 0 and 1 and swaps the icon to match.
				if(PreferenceManager.getInt("setting_live_timer_count_switch", 0) == 0){
					PreferenceManager.putInt("setting_live_timer_count_switch", 1);
					toggleLiveTimerCountDown.setImageResource(R.drawable.icon_toggle_on_bingbing);
				}else{
					PreferenceManager.putInt("setting_live_timer_count_switch", 0);
					toggleLiveTimerCountDown.setImageResource(R.drawable.icon_toggle_off_bingbing);
				}
				break;
			case R.id.ll_distance_privacy:
				//距离隐私保护点击
				startActivity(new Intent(this, DistancePrivacyActivity.class));
				break;
			default:
				break;
		}
	}

	private void toggleNearbyHidden() {

		// Checked before flipping, so the stored flag never changes while offline.
		if (!HttpUtils.isNetworkAvailable(this)) {
			ToastUtils.showToast(this,
					R.string.network_disabled);
			return;
		}

		// After the flip, the Y/N value is read back from UserUtils rather than computed, so it
		// always matches what was stored.
		if (UserUtils.isNearbyHidden()) {
			UserUtils.setNearbyHidden(false);
		} else {
			UserUtils.setNearbyHidden(true);
		}
		Map<String, String> settings = new HashMap<String, String>();
		if(UserUtils.isNearbyHidden()) {
			settings.put("option_hidden_nearby", "Y");
		} else {
			settings.put("option_hidden_nearby", "N");
		}
		// The raw offset in milliseconds becomes whole hours by integer division and is formatted
		// with a sign: UTC+8 gives 28800000/1000/60/60 = 8, sent as "+8"; UTC-5 gives "-5";
		// UTC+5:30 gives 19800000 → 5, so the half hour is dropped; getRawOffset excludes daylight
		// saving.
		settings.put("timezone", String.format("%+d", TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60));
		UserNetHelper.updateSettings(settings);
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	private void uploadFollowSettings() {
		Map<String, String> settings = new HashMap<String, String>();
		// Both follow options are sent on every call, even when only the followed-sixin toggle
		// changed.
		if (UserUtils.isFollowEnabled()) {
			settings.put("option_follow", "Y");
		} else {
			settings.put("option_follow", "N");
		}
		if (UserUtils.isFollowedSixinOn()) {
			settings.put("option_followed_sixin", "Y");
		} else {
			settings.put("option_followed_sixin", "N");
		}
		settings.put("timezone", String.format("%+d", TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60));
		UserNetHelper.updateSettings(settings);
	}

	private void uploadRejectLinkPk() {
		Map<String, String> settings = new HashMap<String, String>();
		// Sends just this one option plus the same hour-rounded timezone as the other uploads.
		if (UserUtils.isRejectLinkPkOn()) {
			settings.put("reject_linkpk", "Y");
		} else {
			settings.put("reject_linkpk", "N");
		}
		settings.put("timezone", String.format("%+d", TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60));
		UserNetHelper.updateSettings(settings);
	}

	private void clearCache() {
		// Reset on the calling thread before the worker starts, so each toast reports only the
		// current run.
		clearedBytes = 0;
		clearCacheThread = new Thread("SettingActivity-clear") {
			@Override
			public void run() {

				//清Fresco缓存
				FrescoImageLoader.getInstance().clearCache();

				// listFiles returns null when the directory is missing or unreadable, which the
				// null check below covers; only top-level plain files are taken, and
				// subdirectories are not entered.
				java.io.File[] imageFiles = new java.io.File(FileUtils.getMediaCacheDir()).listFiles(new FileFilter() {

					@Override
					public boolean accept(File pathname) {
						if (pathname.isFile()) {

							return true;
						}
						return false;
					}
				});

				if (imageFiles != null && imageFiles.length > 0) {
					for (java.io.File file : imageFiles) {
						if (file != null && file.exists()) {
							// The size is added before delete and the delete result is not
							// checked, so a file that fails to delete is still counted in the
							// total.
							clearedBytes = clearedBytes + file.length();
							file.delete();
						}
					}
				}
				// 清除视频缓存文件
				java.io.File[] videoFiles = new java.io.File(DiskUtils.getVideoDir()).listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File dir, String filename) {

						if (filename.endsWith(".mp4")) {
							return true;
						}
						return false;
					}
				});
				if (videoFiles != null && videoFiles.length > 0) {
					for (java.io.File file : videoFiles) {
						if (file != null && file.exists()) {
							clearedBytes = clearedBytes + file.length();
							file.delete();
						}
					}
				}

				java.io.File[] tmpFiles = new java.io.File(DiskUtils.getTempDir()).listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						if (pathname.isFile()) {
							return true;
						}
						return false;
					}
				});
				if (tmpFiles != null && tmpFiles.length > 0) {
					for (java.io.File file : tmpFiles) {
						if (file != null && file.exists()) {
							clearedBytes = clearedBytes + file.length();
							file.delete();
						}
					}
				}

				// 清除应用缓存目录下的文件
				java.io.File[] appCacheFiles = new java.io.File(FileUtils.getAppCacheDir(getApplication())).listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						if (pathname.isFile()) {
							return true;
						}
						return false;
					}
				});
				if (appCacheFiles != null && appCacheFiles.length > 0) {
					for (java.io.File file : appCacheFiles) {
						if (file != null && file.exists()) {
							clearedBytes = clearedBytes + file.length();
							file.delete();
						}
					}
				}

				File[] videoCacheFiles = new java.io.File(FileUtils.getVideoCacheDir()).listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						if (pathname.isFile()) {
							return true;
						}
						return false;
					}
				});
				if (videoCacheFiles != null && videoCacheFiles.length > 0) {
					for (File file : videoCacheFiles) {
						if (file != null && file.exists()) {
							clearedBytes = clearedBytes + file.length();
							file.delete();
						}
					}
				}

				// The Fresco clear at the start of run is not part of this total; the toast only
				// sums the files deleted from the directories.
				ToastUtils.showToast(SettingActivity.this, StringUtils.getString(R.string.me_clear_cache_size, Utils.formatFileSize(clearedBytes)));

			}
		};
		clearCacheThread.start();

	}

	private void emptyHook() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onLayoutReady();
		// An H5 result reloads the profile, which refreshes the privilege text. Any other result
		// is forwarded as this activity's own result before it finishes; codes other than OK or
		// CANCELED keep whatever result was set earlier.
		if(requestCode == REQUEST_CODE_H5_JUMP){
			loadAuchorInfo();
		}else{
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			} else if (RESULT_CANCELED == resultCode) {
				setResult(RESULT_CANCELED);
			}
			finish();
		}
	}

	public void onLayoutReady() {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean userbean) {
		// Type 15 refreshes the toggles, profile and account badge, 44 starts the logout flow, and
		// 45 closes the screen; other types are ignored.
		switch (userbean.type) {
			case 15:
				refreshToggles();
				loadAuchorInfo();
				refreshAccountNewMsg();
				break;
			case 44:
				logout();
				break;
			case 45:
				finish();
				break;
			default:
				break;
		}
	}


	public void loadAuchorInfo() {
		ModelRequestListener listener = new ModelRequestListener<AuchorMeBean>() {
			@Override
			public void onAsyncResponse(AuchorMeBean response) {
				handleAsyncUserInfo(response);
			}

			@Override
			public void onFailure(
					HttpError error, int errno, String msg,
					AuchorMeBean userBean) {
				handleUserInfoFailure(error, errno, msg, userBean);
			}

			@Override
			public void onResponse(AuchorMeBean response) {
				handleUserInfo(response);
			}

			public void handleUserInfo(AuchorMeBean user){
				// A response that arrives while the activity is finishing is dropped before
				// anything is saved.
				if(isFinishing()){
					return;
				}
				// Held against logoutUser, which the logout clears on a worker thread.
				synchronized (UserUtils.class) {
					// Checked inside the lock, so a response that lands after logout cannot write
					// the user back into storage or the cache.
					if(!UserUtils.isLoggedIn()){
						return;
					}
					if(user != null){
						UserHttpManager.saveUser(user);
						UserUtils.cacheUser(user);
					}
				}
				// The UI refresh runs outside the lock and only when a user object actually came
				// back.
				if(user != null){
					refreshYinshentequanText();
				}
			}
			public void handleUserInfoFailure(HttpError error, int errno, String msg, AuchorMeBean userBean){
			}
			public void handleAsyncUserInfo(AuchorMeBean user){
			}
		};
		ModelRequest request = new ModelRequest<AuchorMeBean>(1, HttpConstant.Login.loginMeUrl, listener);
		HttpClient.execute(request);
	}

	/**
	 * Result callbacks for fetching or updating the order-PK invite status; each receives the
	 * refuse value to show.
	 */
	public interface OnRefuseInviteStatusListener{
		void onInviteStatusChanged(boolean refuse);
		void onInviteStatusChangeFailed(boolean refuse);
	}

	private OnRefuseInviteStatusListener inviteStatusListener = new OnRefuseInviteStatusListener() {

		@Override
		public void onInviteStatusChanged(boolean refuse) {
			// Updates are skipped once the destroyed flag is set or the view is missing, since the
			// callback can arrive late.
			if(!destroyed){
				if (toggleRejectOrderPk != null) {
					toggleRejectOrderPk.setSelected(refuse);
				}
			}
		}

		@Override
		public void onInviteStatusChangeFailed(boolean refuse) {
			// On failure the toggle is set to the value the caller passed and a failure toast is
			// shown.
			if(!destroyed){
				if (toggleRejectOrderPk != null) {
					toggleRejectOrderPk.setSelected(refuse);
					ToastUtils.showToast(getApplicationContext(),
							"设置失败");
				}
			}
		}
	};


	private void refreshAccountNewMsg(){
		ModelRequestListener listener = new ModelRequestListener<BindAccountData>() {

			@Override
			public void onAsyncResponse(BindAccountData response) {
				handleAsyncBindAccounts(response);
			}

			@Override
			public void onFailure(HttpError error, int errno, String msg, BindAccountData response) {
				handleBindAccountsFailure(error, errno, msg, response);
			}

			@Override
			public void onResponse(BindAccountData response) {
				handleBindAccounts(response);
			}

			public void handleBindAccounts(BindAccountData response){
				boolean hasNew = false;
				// The badge appears only when the list is non-empty and updateMaxIds reports
				// something new; an empty or null list hides it.
				if (response.list!=null && response.list.size()>0) {
					hasNew = MessageMaxIdCacheManager.getInstance().updateMaxIds(response.list);
				}
				accountNewMsg.setVisibility(hasNew == true ? View.VISIBLE : View.GONE);
			}
			public void handleBindAccountsFailure(HttpError error, int errno, String msg, BindAccountData response) {

			}
			public void handleAsyncBindAccounts(BindAccountData response){

			}
		};
		ModelRequest request = new ModelRequest<BindAccountData>(0, HttpConstant.Account.accountListUrl, listener);
		// The account list request carries the current login token as its "token" parameter.
		request.addParameter("token", UserUtilsLite.getToken());
		HttpClient.execute(request);
	}

	private void refreshYinshentequanText(){
		HiddenPrivilegeBean hiddenPrivilegeBean = UserUtils.getHiddenPrivilege();
		// The label shows when there is no privilege or the option is not shown, falling back to
		// the default string when the server message is empty; when the option is shown, the icon
		// replaces the label.
		if(hiddenPrivilegeBean != null){
			if(hiddenPrivilegeBean.isShowOptionHidden()){
				yinshentequanText.setVisibility(View.GONE);
				yinshentequanIcon.setVisibility(View.VISIBLE);
			}else{
				yinshentequanText.setVisibility(View.VISIBLE);
				yinshentequanIcon.setVisibility(View.GONE);
				yinshentequanText.setText(TextUtils.isEmpty(hiddenPrivilegeBean.getMessage()) ? StringUtils.getString(R.string.me_ts_content) : hiddenPrivilegeBean.getMessage());
			}
		}else{
			yinshentequanText.setVisibility(View.VISIBLE);
			yinshentequanIcon.setVisibility(View.GONE);
			yinshentequanText.setText(StringUtils.getString(R.string.me_ts_content));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BindAccountInfo bindAccountInfo) {
		// Ignored while finishing; types 1 and 2 refetch the bound account list to update the
		// badge, and other types do nothing.
		if(isFinishing()){
			return;
		}
		if (bindAccountInfo != null) {
			switch (bindAccountInfo.type) {
				case 1:
				case 2:
					refreshAccountNewMsg();
					break;
				default:
					break;
			}
		}
	}
}
