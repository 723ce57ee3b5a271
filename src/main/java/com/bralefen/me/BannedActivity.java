/*
 * Shows a ban notice with a reason and a lift time parsed from the "errmsg" extra. It offers a
 * close icon and a customer-service button. Back presses and swipe-back are both disabled, so
 * closing goes through the close icon. Depending on the "isFinish" extra, that icon either just
 * finishes or runs a full logout.
 */
package com.bralefen.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.main.message.kefu.KefuUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;

public class BannedActivity extends BaseActivity implements View.OnClickListener {
	public static final String KEY_AUTO_UNFORBIDDEN = "is_auto_unforbidden";
	public static final String KEY_USER_ID = "userid";
    /**
     * Taken from "isFinish": true makes the close icon only finish this screen, false makes it log
     * the user out.
     */
    private boolean finishOnClose ;
    private ImageView closeImage;
    private Button kefuButton;
    private TextView reasonView;
    private TextView timeView;
    private View layoutContainer;
    /**
     * Raw ban message; logout also forwards it in the UserBean event.
     */
    private String errMsg = "";
    private boolean autoUnforbidden = false;
    private String userId = null;
    
    private String reason;
    private String time;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        	Intent intent = getIntent();
        	finishOnClose = intent.getBooleanExtra("isFinish", false);
        	errMsg = intent.getStringExtra("errmsg");
        	autoUnforbidden = intent.getBooleanExtra(KEY_AUTO_UNFORBIDDEN, false);
        	
        	userId = intent.getStringExtra(KEY_USER_ID);
        	
        	LivingLog.debug("tester_one", "errReceivedMsg: "+errMsg);
			// Expects "reason#time", e.g. "spam#3 days" gives reason "spam" and time "3 days".
			// With no '#', both stay null and their views are hidden. A null errmsg throws here,
			// and the empty catch also leaves both null.
			String[] split = errMsg.split("#");
			if(split != null && split.length > 1){
				reason = split[0];
				time = split[1];
			}
    		LivingLog.debug("tester_one", "errmsg: "+reason +", errTime: "+time+"isAutoUnforbidden="+autoUnforbidden+", uid="+userId);
		} catch (Exception e) {
		}

    	// The content view is set after parsing, so initViews can fill or hide the two text views.
    	setContentView(R.layout.dialog_banned_view);
    	setSwipeBackEnabled(false);
        initViews();
	}
    
    private void initViews() {
        layoutContainer = findViewById(R.id.layout_container);
        closeImage = (ImageView) findViewById(R.id.close_iv);
        closeImage.setOnClickListener(this);
        kefuButton = (Button) findViewById(R.id.btn_kefu);
        kefuButton.setOnClickListener(this);
        reasonView = (TextView) findViewById(R.id.banned_reason);
        if(TextUtils.isEmpty(reason)){
        	reasonView.setVisibility(View.GONE);
        }else{
        	reasonView.setText(StringUtils.getString(R.string.payment_archive_reason, new Object[0]) + reason);
        }
        timeView = (TextView) findViewById(R.id.banned_time);
        if(TextUtils.isEmpty(time)){
        	timeView.setVisibility(View.GONE);
        }else{
        	timeView.setText(StringUtils.getString(R.string.payment_de_archive_time, new Object[0]) + time);
        }
		// The card is the screen width minus 40 dp on each side, with height 1.3 times that. If
		// dpToPx(40) gives 120 on a 1080 px screen, w = 840 and h = 1092.
		int w = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(40.0F)*2;
		int h = (int) (w*1.3);
		// The cast requires the container's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutContainer.getLayoutParams();
		if (params == null) {
			// Without existing params the height wraps content, so the 1.3 ratio applies only in
			// the else branch.
			params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			params.width = w;
			params.height = h;
		}
		layoutContainer.setLayoutParams(params);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_iv:
                if(finishOnClose){
                    finish();
                }else {
                	logout();
                }
                break;

            case R.id.btn_kefu:
            	KefuUtils.openKefuPage();
                break;
        }
    }

    /**
     * Left empty so the back key does nothing and the ban screen stays up.
     */
    @Override
    public void onBackPressed() {
        
    }

    public void openCustomerService(){
        String url = "http://downt.ntalker.com/t2d/chat.php?v=2016.07.07&siteid=YOUR_SITE_ID&settingid=YOUR_SETTING_ID&baseuri=http%3A%2F%2Fdl.ntalker.com%2Fjs%2Fxn6%2F&mobile=1&iframechat=0&header=1&rnd=1473405679885";
        JumpUtils.H5Inner.newInstance(url).share(false).navigate();
    }
    
    /**
     * Order: server logout, push unregistration, a type-2 UserBean carrying errMsg posted on the
     * UI bus, the login screen, then finish.
     */
    public void logout(){
    	UserHttpManager.getInstance().logout(0);
        
    	PushInitManager.getInstance().unregisterPush();
    	UserBean bean = new UserBean();
    	bean.type = 2;
    	bean.errmsg = errMsg;
		EventBusManager.getInstance().getUiBus().post(bean);
		ActivityJumpUtils.jumpLoginActivity(this);
		finish();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onDestroy(){
        super.onDestroy();
	}

}
