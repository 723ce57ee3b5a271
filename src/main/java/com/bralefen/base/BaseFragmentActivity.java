/*
 * Activity base that passes its lifecycle callbacks on to registered ActivityEventListener objects
 * and reports page start and end to EventAgentWrapper. It records the launching intent and each
 * new intent with ComponentStatistic, routes the volume keys to the music stream, and wraps a
 * SystemBarTintManager for status bar tinting. The destroyed, stopped and resumed flags mirror
 * where the activity is in its lifecycle, for callers that check it from outside.
 */
package com.bralefen.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.bralefen.base.viewcontroller.ActivityEventListener;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.Utils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

public class BaseFragmentActivity extends SnackBarBaseFragmentActivity {
	protected boolean destroyed;
	/**
	 * True from onStop until the next onResume; onStart does not clear it, so between onStart and
	 * onResume it still reads true.
	 */
	protected boolean stopped;
	protected boolean enabled = true;
	private SystemBarTintManager tintManager;
	/**
	 * True from the end of onResume until onStop, so it stays true while the activity is paused
	 * but not yet stopped.
	 */
	private boolean resumed = false;
	/**
	 * Listeners are called in the order they were added; the list is emptied once onDestroy has
	 * notified them.
	 */
	private ArrayList<ActivityEventListener> listeners = new ArrayList<ActivityEventListener>();

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Created only here, so the tint setters below do nothing if they are called before
        // onCreate.
        tintManager = new SystemBarTintManager(this);
        ComponentStatistic.recordIntent(this, getIntent());
    }

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ComponentStatistic.recordIntent(this, intent);
	}

	protected void setFullScreenMode(boolean fullScreen) {
		if (fullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	protected void setStatusBarTintEnabled(boolean enabled) {
		if (tintManager != null) {
			tintManager.setStatusBarTintEnabled(enabled);
		}
	}

	protected void setStatusBarTintColor(int color) {
		if (tintManager != null) {
			tintManager.setStatusBarTintColor(color);
		}
	}

	protected int getStatusBarHeight() {
        int result = DisplayUtils.getStatusBarHeight((Context) this);
		if (result <= 0) {
			// Falls back to 50 dp, converted to pixels by DisplayUtils, when no positive status
			// bar height is reported.
			result = DisplayUtils.dpToPx(50.0F);
		}
        return result;
	}

	@Override
    public void onPause() {
        super.onPause();
		EventAgentWrapper.onPause(this);
		EventAgentWrapper.onPageEnd(this, this.getClass().getName());
		if (Utils.isNotEmpty(listeners)) {
			for (ActivityEventListener listener : listeners) {
				if (listener == null) {
					continue;
				}
				listener.onActivityPause();
			}
		}
    }

	@Override
	public void onResume() {
	    super.onResume();
		EventAgentWrapper.onResume(this);
		EventAgentWrapper.onPagestart(this, this.getClass().getName());
		stopped = false;
		if (Utils.isNotEmpty(listeners)) {
			for (ActivityEventListener listener : listeners) {
				if (listener == null) {
					continue;
				}
				listener.onActivityResume();
			}
		}
	    // Set only after the listeners run, so a listener that checks isActivityResumed() inside
	    // onActivityResume still sees false.
	    resumed = true;
    }

	@Override
	public void onStop() {
		super.onStop();
		stopped = true;
		if (Utils.isNotEmpty(listeners)) {
			for (ActivityEventListener listener : listeners) {
				if (listener == null) {
					continue;
				}
				listener.onActivityStop();
			}
		}
		resumed = false;
	}

    @Override
    public void onDestroy() {
		super.onDestroy();
        destroyed = true;
		if (Utils.isNotEmpty(listeners)) {
			for (ActivityEventListener listener : listeners) {
				if (listener == null) {
					continue;
				}
				listener.onActivityDestroy();
			}
		}
		// After the final notification the activity no longer holds the listeners.
		listeners.clear();
    }

	@Override
	public void onStart() {
		super.onStart();
		if (Utils.isNotEmpty(listeners)) {
			for (ActivityEventListener listener : listeners) {
				if (listener == null) {
					continue;
				}
				listener.onActivityStart();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Utils.isNotEmpty(listeners)) {
			for (ActivityEventListener listener : listeners) {
				if (listener == null) {
					continue;
				}
				listener.onConfigurationChanged(newConfig);
			}
		}
	}

	public void addActivityEventListener(ActivityEventListener listener) {
		// Null is ignored. A listener added twice is called twice, and each remove drops only one
		// copy.
		if (listener == null) {
			return;
		}
		this.listeners.add(listener);
	}

	public void removeActivityEventListener(ActivityEventListener listener) {
		if (listener == null) {
			return;
		}
		this.listeners.remove(listener);
	}

    public boolean isActivityDestroyed() {
        return destroyed;
    }

	public boolean isActivityResumed() {
		return resumed;
	}

}
