/*
 * A log-mode settings screen shows the channel, uploads logs, and flips a set of feature switches,
 * each drawn as an on or off toggle image. For most switches onCreate reads a stored preference to
 * pick the image, and onClick reads the same value again, swaps the image and stores the opposite.
 * Integer switches are turned off by removing their key, so a missing key reads as the default 0,
 * meaning off. The debug switch is shown only when a file named mm_log in FileUtils' root
 * directory contains "open", and its state lives in PreferenceCacheManager. Turning low phone mode
 * on or off also updates a static render flag.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.logfile.LogManager;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.env.AppEnv;
import com.bralefen.manager.PreferenceCacheManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.plugin.PluginDebug;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bralefen.views.TopBarView;

import java.io.File;

public class ActivityLogMode extends BaseActivity implements View.OnClickListener{
	private TopBarView topBarView ;
	private TextView uploadButton;
	private TextView channelText;
	/**
	 * Stored as integer 1 under KEY_WATCHES_TOAST_SWITCH when on; the key is removed when off.
	 */
	private ImageView watchesToastSwitch;
	private ImageView liveMonitorSwitch;
	private ImageView watchesMonitorSwitch;
	/**
	 * Made visible only when the integer preference key_watches_monitor_switch_show equals 1.
	 */
	private LinearLayout watchesMonitorLayout;
	private ImageView supportGiftTopRenderSwitch;
	private ImageView h5PluginSwitch;
	private ImageView forceSoftDecodeSwitch;
	private ImageView lowPhoneModeSwitch;
	/**
	 * Bound only when the mm_log check passes; otherwise it stays null, and onClick checks for
	 * that.
	 */
	private ImageView debugModeSwitch;
	private ImageView support3dGiftSwitch;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_mode);

		watchesMonitorLayout = (LinearLayout) findViewById(R.id.lin_watches_monitor_switch);
		// No else branch, so when the flag is not 1 the row keeps the visibility set in the
		// layout.
		if (PreferenceManager.getInt("key_watches_monitor_switch_show", 0) == 1) {
			watchesMonitorLayout.setVisibility(View.VISIBLE);
		}

		channelText = (TextView)findViewById(R.id.log_channel);

		channelText.setText("渠道："+AppEnv.getChannel());

		topBarView = (TopBarView) findViewById(R.id.actionbar_view_layout);
		topBarView.titleView.setText("日志模式");

		uploadButton = (TextView) findViewById(R.id.log_upload_tv);
	    watchesToastSwitch = (ImageView) findViewById(R.id.watches_toast_switch);

		uploadButton.setOnClickListener(this);
		if (PreferenceManager.getInt(PreferenceManager.KEY_WATCHES_TOAST_SWITCH, 0) == 1) {
			watchesToastSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
		}else{
			watchesToastSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}
		watchesToastSwitch.setOnClickListener(this);


		liveMonitorSwitch = (ImageView) findViewById(R.id.live_monitor_switch);
		if (PreferenceManager.getInt(PreferenceManager.KEY_LIVE_MONITOR_SWITCH, 0) == 1) {
			liveMonitorSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
		}else{
			liveMonitorSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}
		liveMonitorSwitch.setOnClickListener(this);

		watchesMonitorSwitch = (ImageView) findViewById(R.id.watches_monitor_switch);
		// This switch reads and writes the literal key "key_watches_monitor_switch_new" rather
		// than a PreferenceManager constant, in both onCreate and onClick.
		if (PreferenceManager.getInt("key_watches_monitor_switch_new", 0) == 1) {
			watchesMonitorSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
		}else{
			watchesMonitorSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}
		watchesMonitorSwitch.setOnClickListener(this);

		h5PluginSwitch = (ImageView) findViewById(R.id.enable_h5_plugin_switch);
		// The h5 plugin, soft decode, gift top render, 3D gift and low phone switches use boolean
		// getters and setters on PreferenceManager instead of integer keys.
		if (PreferenceManager.isH5PluginEnabled()) {
			h5PluginSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
		}else{
			h5PluginSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}
		h5PluginSwitch.setOnClickListener(this);

		forceSoftDecodeSwitch = (ImageView) findViewById(R.id.force_soft_decode_switch);
		if (PreferenceManager.isForceSoftDecode()) {
			forceSoftDecodeSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
		}else{
			forceSoftDecodeSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}
		forceSoftDecodeSwitch.setOnClickListener(this);

		supportGiftTopRenderSwitch = (ImageView) findViewById(R.id.support_gift_toprender);
		if (PreferenceManager.isGiftTopRenderSupported()) {
			supportGiftTopRenderSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
		}else{
			supportGiftTopRenderSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}
		supportGiftTopRenderSwitch.setOnClickListener(this);

		support3dGiftSwitch = (ImageView) findViewById(R.id.support_3d_gift);
		if (PreferenceManager.is3dGiftSupported()) {
			support3dGiftSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
		}else{
			support3dGiftSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}
		support3dGiftSwitch.setOnClickListener(this);

		lowPhoneModeSwitch = (ImageView) findViewById(R.id.low_phone_mode);
		if (PreferenceManager.isLowPhoneMode()) {
			lowPhoneModeSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
		}else{
			lowPhoneModeSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}
		lowPhoneModeSwitch.setOnClickListener(this);

		// debug功能开关，仅在mm_log文件内容为open时显示
		try {
			File file = new File(FileUtils.getRootDir(), "mm_log");
			if (null != file && file.exists()) {
				// 判断是否已经开启
				String tag = FileUtils.readFile(file.getAbsolutePath());
				// The file content is trimmed before comparing, so "open" followed by a newline
				// still enables the row.
				if (null != tag && "open".equals(tag.trim())) {
					findViewById(R.id.debug_mode_layout).setVisibility(View.VISIBLE);
					debugModeSwitch = (ImageView) findViewById(R.id.debug_mode_switch);
					debugModeSwitch.setOnClickListener(this);

					if(PreferenceCacheManager.isDebugSwitchOn()) {
						debugModeSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
					}else{
						debugModeSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
					}
				}
			}
		}catch (Exception e)
		{

		}


		// The toast and live-monitor images are set again from the same keys read above, so both
		// end up matching the stored values.
		if (PreferenceManager.getInt(PreferenceManager.KEY_WATCHES_TOAST_SWITCH, 0) == 1) {
			watchesToastSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
		}else{
			watchesToastSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}
		if (PreferenceManager.getInt(PreferenceManager.KEY_LIVE_MONITOR_SWITCH, 0) == 1) {
			liveMonitorSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
		}else{
			liveMonitorSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}

		// The upload button gets the pink selector background and its matching text color from
		// resources.
		int background = R.drawable.pink_btn_selector_bingbing;
        int color = R.color.pink_btn_text_color;

		uploadButton.setBackgroundResource(background);
        uploadButton.setTextColor(getResources().getColor(color));

	}
	public  void  onClickTopLeftListener(View v){
		finish();
	}

	@Override
	public void onClick(View v) {
		// Every switch and the upload button register this activity as their click listener; views
		// are told apart by id, and unknown ids are ignored.
		switch (v.getId()) {
		case R.id.log_upload_tv:
			// The waiting toast is shown before the upload starts, and the upload is keyed to the
			// current user id.
			ToastUtils.showToastWithFlag(ActivityLogMode.this, "正在上传,请稍候...", true);
			LogManager.getInstance().uploadLog(UserUtils.getUserId(), null);
			break;
		case R.id.watches_toast_switch:
			if (PreferenceManager.getInt(PreferenceManager.KEY_WATCHES_TOAST_SWITCH, 0) == 1) {
				watchesToastSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
				// Removing the key instead of storing 0 works because every read here uses 0 as
				// the default.
				PreferenceManager.remove(PreferenceManager.KEY_WATCHES_TOAST_SWITCH);
			} else {
				watchesToastSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
				PreferenceManager.putInt(PreferenceManager.KEY_WATCHES_TOAST_SWITCH, 1);
			}
			break;
		case R.id.live_monitor_switch:
			if (PreferenceManager.getInt(PreferenceManager.KEY_LIVE_MONITOR_SWITCH, 0) == 1) {
				liveMonitorSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
				PreferenceManager.remove(PreferenceManager.KEY_LIVE_MONITOR_SWITCH);
			} else {
				liveMonitorSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
				PreferenceManager.putInt(PreferenceManager.KEY_LIVE_MONITOR_SWITCH, 1);
			}
			break;
		case R.id.watches_monitor_switch:
			if (PreferenceManager.getInt("key_watches_monitor_switch_new", 0) == 1) {
				watchesMonitorSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
				PreferenceManager.remove("key_watches_monitor_switch_new");
			} else {
				watchesMonitorSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
				PreferenceManager.putInt("key_watches_monitor_switch_new", 1);
			}
			break;
		case R.id.force_soft_decode_switch:
			if (PreferenceManager.isForceSoftDecode()) {
				forceSoftDecodeSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
				PreferenceManager.setForceSoftDecode(false);
			} else {
				forceSoftDecodeSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
				PreferenceManager.setForceSoftDecode(true);
			}
			break;

			case R.id.debug_mode_switch:

				// The debug view exists only when the mm_log file enabled the row, so a click can
				// reach this case only in that state, and the check guards against a null field.
				if(null != debugModeSwitch) {
					if(PreferenceCacheManager.isDebugSwitchOn()) {
						debugModeSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
						// Off removes the key and on stores 1; PluginDebug is disabled or enabled
						// in the same step, so both follow the switch.
						PreferenceCacheManager.remove("key_watches_debug_switch_506");
						PluginDebug.disableDebug();
					}else{
						debugModeSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
						PreferenceCacheManager.putInt("key_watches_debug_switch_506",1);
						PluginDebug.enableDebug();
					}
				}
				break;
		case R.id.enable_h5_plugin_switch:
			if (PreferenceManager.isH5PluginEnabled()) {
				h5PluginSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
				PreferenceManager.setH5PluginEnabled(false);
			} else {
				h5PluginSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
				PreferenceManager.setH5PluginEnabled(true);
			}
			break;
			case R.id.low_phone_mode:
				if (PreferenceManager.isLowPhoneMode()) {
					lowPhoneModeSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
					PreferenceManager.setLowPhoneMode(false);
					// The static IS_LOW_FRAME flag is set alongside the stored preference, so
					// after each tap both hold the same value.
					VideoRenderSurfaceViewPlugin.IS_LOW_FRAME = false;
				} else {
					lowPhoneModeSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
					PreferenceManager.setLowPhoneMode(true);
					VideoRenderSurfaceViewPlugin.IS_LOW_FRAME = true;
				}
				break;
		case R.id.support_gift_toprender:
			if (PreferenceManager.isGiftTopRenderSupported()) {
				supportGiftTopRenderSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
				PreferenceManager.setGiftTopRenderSupported(false);
			} else {
				supportGiftTopRenderSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
				PreferenceManager.setGiftTopRenderSupported(true);
			}
			break;
			case R.id.support_3d_gift:
				if (PreferenceManager.is3dGiftSupported()) {
					support3dGiftSwitch.setImageResource(R.drawable.icon_toggle_off_bingbing);
					PreferenceManager.set3dGiftSupported(false);
				} else {
					support3dGiftSwitch.setImageResource(R.drawable.icon_toggle_on_bingbing);
					PreferenceManager.set3dGiftSupported(true);
				}
				break;
		default:
			break;
		}
	}
}
