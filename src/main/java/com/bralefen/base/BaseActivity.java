package com.bralefen.base;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.bralefen.snackbar.SnackBarBaseActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class BaseActivity extends SnackBarBaseActivity {
    // if destroy() is called , is sign is true, otherwise false, default false
    protected boolean destroyed = false;
    protected boolean tintEnabled = true;

    private SystemBarTintManager tintManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		//设置该Activity内按音量键时只操作媒体音量，通话、闹铃不影响
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

        destroyed = false;
        // Screens that keep the status bar as it is (the cover) turn tintEnabled off before this.
        if (tintEnabled) {
            tintManager = new SystemBarTintManager(this);
        }
        ComponentStatistic.recordIntent(this, getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Record each intent delivered to this instance too, not just the one it was created with.
        ComponentStatistic.recordIntent(this, intent);
    }

    protected void setTintEnabled(boolean enabled){
		// Does nothing while tintManager is null (tintEnabled off at creation).
		if(tintManager != null)
			tintManager.setStatusBarTintEnabled(enabled);
	}
    
	protected void setTintColor(int color){
		if(tintManager != null)
			tintManager.setStatusBarTintColor(color);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EventAgentWrapper.onPause(this);
		// Closes the page opened in onResume under the same full class name.
		EventAgentWrapper.onPageEnd(this, this.getClass().getName());
		isactive = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		EventAgentWrapper.onResume(this);
		EventAgentWrapper.onPagestart(this, this.getClass().getName());
		isactive = true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        destroyed = true;
	}

	/**
	 * True only between onResume and onPause; isThisActivityOnTop reports this flag.
	 */
	private boolean isactive = false;

	public boolean isThisActivityOnTop(){
		return isactive;
	}

	/**
	 * Whether a back swipe may close this screen; screens that must not be left that way turn it off.
	 */
	protected boolean swipeBackEnabled = true;

	public void setSwipeBackEnabled(boolean enabled){
		swipeBackEnabled = enabled;
	}
}
