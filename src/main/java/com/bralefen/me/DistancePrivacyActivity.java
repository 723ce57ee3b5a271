/*
 * Settings screen with three switches that hide the user from nearby live, nearby feed and nearby
 * people. A tap flips one flag stored through UserUtils, then all three icons are redrawn from the
 * stored flags. Nothing reaches the server until onStop, which uploads all three flags plus the
 * device time zone in one request.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/***
 *
 * 屏蔽附近
 *
 */
public class DistancePrivacyActivity extends BaseActivity implements View.OnClickListener{
	
	private final String TAG=DistancePrivacyActivity.class.getSimpleName();
	
	private TopBarView topBar;
	private ImageView nearbyLivingToggle;
	private ImageView nearbyTrendsToggle;	
	private ImageView nearbyPeopleToggle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_distance_privacy);
		
		initViews();
	}

	private void initViews() {

		topBar = (TopBarView) findViewById(R.id.actionbar_distance_privacy);
		topBar.titleView.setText(StringUtils.getString(R.string.payment_distance_private, new Object[0]));
		
		nearbyLivingToggle = (ImageView) findViewById(R.id.toggle_nearby_living);
		nearbyLivingToggle.setOnClickListener(this);
		nearbyTrendsToggle = (ImageView) findViewById(R.id.toggle_nearby_trends);
		nearbyTrendsToggle.setOnClickListener(this);
		nearbyPeopleToggle = (ImageView) findViewById(R.id.toggle_nearby_people);
		nearbyPeopleToggle.setOnClickListener(this);
		
		// Reads the stored flags so the switches show the saved state when the screen opens.
		refreshToggles();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toggle_nearby_living:
			if(UserUtils.isHideNearbyLive()){
				UserUtils.setHideNearbyLive(false);
			}else{
				UserUtils.setHideNearbyLive(true);
				
			}
			break;
		case R.id.toggle_nearby_trends:
			if(UserUtils.isHideNearbyFeed()){
				UserUtils.setHideNearbyFeed(false);
			}else{
				UserUtils.setHideNearbyFeed(true);
			}
			break;
		case R.id.toggle_nearby_people:
			if(UserUtils.isHideNearbyUser()){
				UserUtils.setHideNearbyUser(false);
			}else{
				UserUtils.setHideNearbyUser(true);
			}
			break;

		default:
			break;
		}
		
		// Runs after every click, even the default case, so icons never drift from the stored
		// flags.
		refreshToggles();
	}

	@Override
	protected void onStop() {
		// Runs each time the screen stops, including when the app goes to the background, and
		// sends all flags even if none changed.
		saveSettings();
		super.onStop();
	}

	private void refreshToggles() {
		
		// The "on" icon means hidden; the "off" icon means visible.
		if(UserUtils.isHideNearbyLive()){
			nearbyLivingToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
		}else{
			nearbyLivingToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}
		if(UserUtils.isHideNearbyFeed()){
			nearbyTrendsToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
		}else {
			nearbyTrendsToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}
		if(UserUtils.isHideNearbyUser()){
			nearbyPeopleToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
		}else {
			nearbyPeopleToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
		}
	}

	/**
	 * 保存当前设置
	 */
	private void saveSettings() {
		
		// Each flag is sent as "Y" when hidden and "N" otherwise.
		Map<String, String> field = new HashMap<String, String>();
		if(UserUtils.isHideNearbyLive()){
			field.put("option_hidden_live", "Y");
		}else{
			field.put("option_hidden_live", "N");
		}
		if(UserUtils.isHideNearbyFeed()){
			field.put("option_hidden_feed", "Y");
		}else{
			field.put("option_hidden_feed", "N");
		}
		
		if(UserUtils.isHideNearbyUser()){
			field.put("option_hidden_user", "Y");
		}else{
			field.put("option_hidden_user", "N");
		}
		
		// Raw offset in ms cut to whole hours with a sign, ignoring daylight saving. UTC+8 gives
		// 28,800,000 / 3,600,000 = "+8"; UTC+5:30 truncates to "+5".
		String timeZone = String.format("%+d", TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60);
		
		field.put("timezone", timeZone);
        
		UserNetHelper.updateSettings(field);
	}

}
