/*
 * Single switch that hides or shows the user's guard ranking. The value stored through UserUtils
 * is 1 when hidden (switch on) and 2 when shown (switch off). Each tap flips it locally, updates
 * the icon, shows a toast, and uploads the choice with the time zone at once.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.network.HttpUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class GuardRankActivity extends BaseActivity implements View.OnClickListener{

	private ImageView guardToggle;
	private TopBarView topBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guardrank);

		guardToggle = (ImageView) findViewById(R.id.toggle_shouhu);
		guardToggle.setOnClickListener(this);

		topBar = (TopBarView) findViewById(R.id.myguardrankactivity_barlayout_activitytype);
		topBar.titleView.setText(StringUtils.getString(R.string.me_stealth_list, new Object[0]));

		topBar.leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

        // A stored 0, or any value other than 1 or 2, leaves the icon from the layout unchanged.
        if(UserUtils.getHiddenGuardRank() != 0) {
			if(UserUtils.getHiddenGuardRank() == 1) {
				guardToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
			} else if(UserUtils.getHiddenGuardRank() == 2) {
				guardToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
			}

        }


	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.toggle_shouhu:
			LivingLog.verbose("tester_two", "onclick---SettingHiddenGuardRank==" + UserUtils.getHiddenGuardRank());
			toggleGuardRank();
			break;
		default:
			break;
		}
	}

	private void toggleGuardRank() {
		// Offline taps only show a toast, with no local change and no upload.
		if(!HttpUtils.isNetworkConnected(this)){
			ToastUtils.showToast(this, R.string.network_disabled);
			return;
		}
        // Only 1 and 2 flip into each other; any other value stays as it is.
        if(UserUtils.getHiddenGuardRank() == 1) {
        	UserUtils.setHiddenGuardRank(2);
        	guardToggle.setImageResource(R.drawable.icon_toggle_off_bingbing);
            ToastUtils.showToast(getApplicationContext(), StringUtils.getString(R.string.me_shouhu_close_tip, new Object[0]));
        } else if(UserUtils.getHiddenGuardRank() == 2) {
        	UserUtils.setHiddenGuardRank(1);
        	guardToggle.setImageResource(R.drawable.icon_toggle_on_bingbing);
            ToastUtils.showToast(getApplicationContext(), StringUtils.getString(R.string.me_shouhu_open_tip, new Object[0]));
        }

        Map<String, String> field = new HashMap<String, String>();
        // Everything except 1, including an unflipped 0, is sent as "N".
        if(UserUtils.getHiddenGuardRank() == 1) {
        	field.put("option_hidden_guard_rank", "Y");
		} else  {
			field.put("option_hidden_guard_rank", "N");
		}
        
		// Whole-hour offset truncated toward zero: UTC-3:30 is -12,600,000 / 3,600,000 = -3, sent
		// as "-3".
		String timeZone = String.format("%+d", TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60);
		field.put("timezone", timeZone);
        LivingLog.verbose("tester_two", "update---SettingHiddenGuardRank==" + UserUtils.getHiddenGuardRank());
		UserNetHelper.updateSettings(field);
	}
}
