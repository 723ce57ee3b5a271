/*
 * An About screen shows the app version, opens agreement and policy pages, checks for upgrades,
 * and hides a log-mode entry behind rapid taps on the version label. Taps on the label within
 * clickIntervalMs of the previous tap raise clickCount. Each tap also reposts message 0 on the
 * WeakHandler, and when it fires resetDelayMs later, handleMessage zeroes the count. Reaching
 * clickThreshold stores KEY_LOG_MODE as 1, which keeps the log layout visible and the label
 * disabled on later visits. onResume shows an update badge when a cached version code is newer
 * than the installed one.
 */
package com.bralefen.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.env.AppEnv;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.upgrade.Upgrade;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.views.TopBarView;

public class AboutUsActivity extends BaseFragmentActivity implements WeakHandler.IHandler {

	private TopBarView topBarView ;
	/** 日志模式点击有效时间控制 */
	private long clickIntervalMs = 500;
	/** mClickCount点击计数判断，多少次判断有效 */
	private int clickCount = 0;
	/** 上次点击的时间 */
	private long lastClickTime = 0L;
	/** 多少次有效的点击 */
	private int clickThreshold = 5;
	/** 重置监听，2秒（ms） */
	private int resetDelayMs = 2000;

	private Upgrade upgrade;
	private TextView updateIcon;

	private View  logModeLayout;


    /**
     * Posts the delayed reset message; set to null in onDestroy after its pending message is
     * removed.
     */
    private WeakHandler handler = new WeakHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initViews();
	}

	private void initViews() {
		topBarView = (TopBarView) findViewById(R.id.actionbar_view_layout);
		topBarView.titleView.setText(StringUtils.getString(R.string.payment_about_us, new Object[0]));
		logModeLayout = findViewById(R.id.layout_logmode);
		final TextViewWithFont versionView = (TextViewWithFont) findViewById(R.id.tv_vesition);
		versionView.setText("v"+getVersionName());
		// A stored 1 means log mode was already unlocked, so the tap counter is disabled by
		// disabling the label.
		if (PreferenceManager.getInt(PreferenceManager.KEY_LOG_MODE, 0) == 1) {
			logModeLayout.setVisibility(View.VISIBLE);
			versionView.setEnabled(false);
		}else{
			logModeLayout.setVisibility(View.GONE);
			versionView.setEnabled(true);
		}
		versionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final long currentTimeMs = System.currentTimeMillis();
				// Tap trace with the defaults: the first tap sees lastClickTime 0, falls to the
				// else branch and sets the count to 1. Taps two to four, each within 500 ms, raise
				// it and report 3, 2 and 1 remaining. The fifth reaches 5 and unlocks. A gap over
				// 500 ms restarts at 1.
				if (currentTimeMs - lastClickTime <= clickIntervalMs) {
					clickCount++;
					if (clickCount < clickThreshold) {
						Toast.makeText(AboutUsActivity.this,
								"还差" + (clickThreshold - clickCount) + "次将开启日志模式", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(AboutUsActivity.this, "已开启日志模式", Toast.LENGTH_SHORT).show();
						PreferenceManager.putInt(PreferenceManager.KEY_LOG_MODE, 1);
						logModeLayout.setVisibility(View.VISIBLE);
						versionView.setEnabled(false);
					}
				} else {
					clickCount = 1;
					Toast.makeText(AboutUsActivity.this,
							"连击" + clickThreshold + "次将开启日志模式", Toast.LENGTH_SHORT).show();
				}

				//重置监听
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, resetDelayMs);
				// Updated after the comparison so the next tap measures its gap from this one.
				lastClickTime = currentTimeMs;
			}
		});

		updateIcon = (TextView) findViewById(R.id.icon_update);
	}

	public void onClickTopLeftListener(View v) {
		finish();
	}

	public void onClickAgreenListener(View v) {
		JumpUtils.H5Inner.newInstance(H5UrlConstants.registerAgreementUrl).share(false).navigate();
	}

	public void onClickUserPrivateAgreenListener(View v) {
		JumpUtils.H5Inner.newInstance(H5UrlConstants.privacyAgreementUrl).share(false).navigate();
	}

	public void onClickWenMingListener(View v) {
		JumpUtils.H5Inner.newInstance(H5UrlConstants.civilizationPledgeUrl).title(StringUtils.getString(R.string.payment_civilization_rule, new Object[0])).share(false).navigate();
	}

	public void onClickSheQuGuanLiGuiFanListener(View v) {
		JumpUtils.H5Inner.newInstance(H5UrlConstants.communityPledgeUrl).title(StringUtils.getString(R.string.payment_community_rule, new Object[0])).share(false).navigate();
	}

	public void onClickZhuBoGuanLiGuiFanListener(View v) {
		JumpUtils.H5Inner.newInstance(H5UrlConstants.standardUrl).title(StringUtils.getString(R.string.payment_bralefen_specification_break, new Object[0])).share(false).navigate();
	}



	public void onClickYongHuWeiGuiGuanLiGuiFanListener(View v) {
		JumpUtils.H5Inner.newInstance("http://activity.video.example/page/kf04/index.html")
				.title(StringUtils.getString(R.string.payment_bralefen_user_specification_break, new Object[0]))
				.share(false).navigate();
	}

	public void onClickUpdate(View v) {
		// One Upgrade instance is created on first use and reused, then released in onDestroy.
		if(upgrade == null){
			upgrade = new Upgrade(this);
		}
		upgrade.fetchUpgradeInfo(true);
		// The check-update click is recorded with the current user id after the fetch has been
		// started.
		EventAgentWrapper.onCheckUpdateClickEvent(this, UserUtils.getUserId());
	}

	public void onClickGoWebSiteListener(View v) {
		// startActivity throws when no app can handle the VIEW intent for the home URL; that case
		// is caught and shown as a toast.
		try {
			Intent intent2 = new Intent();
			intent2.setAction("android.intent.action.VIEW");
			intent2.setData(Uri.parse(H5UrlConstants.homeUrl));
			startActivity(intent2);
		} catch (Exception e) {
			ToastUtils.showToast(this, StringUtils.getString(R.string.payment_no_chrome, new Object[0]));
		}
	}

	public void onClickGoLogListener(View v){
		startActivity(new Intent(this,ActivityLogMode.class));
	}

	public void onClickGoNetDetectListener(View v){
		NetworkDetectActivity.start(this);
	}

	public void onClickGoContactUsListener(View v) {
		JumpUtils.H5Inner.newInstance(H5UrlConstants.contactUsUrl).share(false).navigate();
	}

	/**
	 * Returns an empty string when the package lookup fails, so the label then reads just "v".
	 */
	public String getVersionName() {
		// 获取packagemanager的实例
		String versionName = "";
		try {
			PackageManager packageManager = getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	@Override
	public void onResume() {
		// Refreshed on every resume so the badge reflects a version code cached while the screen
		// was away.
		refreshUpdateIcon();
		super.onResume();

	}
	private void refreshUpdateIcon() {

		if (updateIcon == null) {
			return;
		}
		// A stored 0, which is also the default when the key is missing, hides the badge.
		// Otherwise the badge shows only when the stored code is greater than AppEnv's, e.g.
		// stored 120 against installed 118.
		long into = PreferenceManager.getLong("versioncode", 0L);
		if (into == 0) {
			updateIcon.setVisibility(View.INVISIBLE);
			return;

		} else if (into > AppEnv.getVersionCode()) {
			updateIcon.setVisibility(View.VISIBLE);
			return;
		} else {
			updateIcon.setVisibility(View.INVISIBLE);
		}
	}


	public int getVersionCode(){
		// -1 is returned when the package lookup fails.
		int versionCode = -1;
		try {
			PackageManager packageManager = getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing message 0 stops a pending reset from reaching this activity after it is
		// destroyed.
		if(handler != null) {
			handler.removeMessages(0);
			handler = null;
		}

		if(upgrade != null) {
			upgrade.release();
		}
	}

    @Override
    public void handleMessage(Message msg) {

		// Message 0 is the only message posted here, so any message resets the tap count.
		clickCount = 0;
    }
}
