/*
 * Adds a snackbar overlay container on top of the activity's content whenever content is set, and
 * builds a BaseActivityManager around it to handle deep-link, share-award and configuration
 * events. The activity registers with the default event bus on its first window focus and
 * unregisters in onDestroy. A SnackBarBean event shows either a friend-went-live snackbar or a
 * notification-settings dialog, and only while this activity is the top activity of the running
 * task. The enabled flag, set through setEnabled2, is checked before any snackbar and is passed to
 * the manager's deep-link and share-award calls. On destroy the activity may clear input method
 * references through reflection, then tears down the manager.
 */
package com.bralefen.snackbar;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.bralefen.basecomponent.R;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dynamicloader.ShareReflectUtil;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.snackbar.bar.TSnackbar;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnackBarBaseFragmentActivity extends FragmentActivity{
	/**
	 * Inflated overlay added as the last child of android.R.id.content so it draws above the
	 * layout; it is replaced on every setContentView call.
	 */
	public ViewGroup snackbarContainer;
	public BaseActivityManager baseManager;
	/**
	 * Keeps event bus registration to the first window focus change only.
	 */
	private boolean firstFocus = true;
	/**
	 * Set once the container has been added to the content view; onResume passes it to
	 * showDeepLinkBack.
	 */
	private boolean containerAttached = false;
	/**
	 * onDestroy compares it against the three STATE_ constants; setContentView(int) resets it to
	 * -1, which skips the input method cleanup.
	 */
	public int state = -1;
	private boolean enabled = true;
	public static int STATE_PENDING = 100;
	public static int STATE_ACTIVE = 101;
	public static int STATE_DONE = 102;
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Inflated with a null parent; the addView below is what attaches it.
		snackbarContainer = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.coordinglayout, null);
		state = -1;
		if(findContentView(this) != null){
			// Using the child count as the index appends the container after the layout just set,
			// so it sits on top in z-order.
			int index = findContentView(this).getChildCount();
			findContentView(this).addView(snackbarContainer,index);
			containerAttached = true;
		}
		// The manager is rebuilt on each call so it follows the current container.
		if(snackbarContainer != null){
			if(baseManager != null){
				// The previous manager is destroyed before its replacement is created.
				baseManager.onDestroy();
			}
			baseManager = new BaseActivityManager(this, snackbarContainer);
		}
	}
	

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// Same steps as the layout-id overload, except that state is left unchanged.
		snackbarContainer = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.coordinglayout, null);
		if(findContentView(this) != null){
			int index = findContentView(this).getChildCount();
			findContentView(this).addView(snackbarContainer,index);
			containerAttached = true;
		}
		if(snackbarContainer != null){
			if(baseManager != null){
				baseManager.onDestroy();
			}
			baseManager = new BaseActivityManager(this, snackbarContainer);
		}
	}
	private static ViewGroup findContentView(Activity activity) {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume(){
		super.onResume();
		if(baseManager != null){
			baseManager.showDeepLinkBack(enabled,containerAttached);
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregistering first stops bus events from reaching the activity while it is torn down.
		if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
			EventBusManager.getInstance().getDefaultBus().unregister(this);
		}
		// Input method cleanup runs only when state equals one of the STATE_ values; the default
		// -1 skips it.
		if(state == SnackBarBaseFragmentActivity.STATE_DONE 
				|| state == SnackBarBaseFragmentActivity.STATE_PENDING 
				|| state == SnackBarBaseFragmentActivity.STATE_ACTIVE){
			fixInputMethodLeak(this);
		}
		super.onDestroy();
		// The manager is destroyed after super.onDestroy has run.
		if(baseManager != null){
			baseManager.onDestroy();
		}
		
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SnackBarBean bean) {
		// When disabled through setEnabled2 the event is dropped before any check or logging.
		if(!enabled){
			return;
		}
		LivingLog.verbose("PushNotification", "SnackBarBaseActivity--onEventMainThread------收到通知");
		// The event is ignored unless this activity's class is the top activity of the current
		// task.
		if(bean != null
				&& isCurrentTopActivity()){
			// The snackbar branch needs a non-empty list, a logged-in user and the listener
			// reporting not living; if any fails, the focus dialog branch is tried instead.
			if(bean.snackbar != null 
					&& bean.snackbar.size() > 0
					&& UserUtilsLite.isLoggedIn()
					&& (!SnackBarBaseActivity.listener.isLiving())){
				LivingLog.verbose("PushNotification", "bean.snackbar.size()==="+bean.snackbar.size());
				// Example: one record gives type 0 with the single-friend text; three records give
				// type 1 with the first record's nickname and the count 3.
				if(bean.snackbar.size() == 1){
					PushLiveBean rec = bean.snackbar.get(0);
					if(rec != null){
						String path = rec.mAvatar;
						showSnackbar(StringUtilsLite.getString(R.string.snackbar_my_friend_start_live, new Object[]{rec.mNickname}),0,path,rec);
					}
				}else{
					PushLiveBean rec = bean.snackbar.get(0);
					if(rec != null){
						String path = rec.mAvatar;
						showSnackbar(StringUtilsLite.getString(R.string.snackbar_my_friends_et_count_start_live, new Object[]{rec.mNickname,bean.snackbar.size()}),1,path,rec);
					}
				}
			}else if(bean != null
					&& bean.focusDialogBean != null
					&& canShowFocusDialog()){
				// Only confirming acts, calling the listener's openStartLiveNotification; cancel
				// and result do nothing.
				CustomDialogNew dialog = new CustomDialogNew(this);
				dialog.setTitleText(bean.focusDialogBean.msgTitle);
				dialog.setContentText(bean.focusDialogBean.msg);
				dialog.setShowCancel(true);
				dialog.setConfirmText(StringUtilsLite.getString(R.string.snackbar_goto_setting, new Object[0]));
				dialog.setCancelText(StringUtilsLite.getString(R.string.snackbar_later_say, new Object[0]));
				dialog.setDismissListener(new CustomDialogNew.DismissListener() {
					
					@Override
					public void onCancel() {
						
					}
					
					@Override
					public void onResult(Object result) {
						
					}
					
					@Override
					public void onConfirm() {
						SnackBarBaseActivity.listener.openStartLiveNotification(SnackBarBaseFragmentActivity.this);
					}
				});
				dialog.show();
			}
		}
	}
	/**
	 * Does nothing for empty text or a missing container, and types other than 0 and 1 show
	 * nothing.
	 */
	private void showSnackbar(String text,int type,String path,final PushLiveBean rec){
		if(!TextUtils.isEmpty(text) 
				&& snackbarContainer != null){
			final TSnackbar snackbar = TSnackbar.make(getApplicationContext(), snackbarContainer, text, 0);
			TSnackbar.SnackbarLayout snackbarLayout = (TSnackbar.SnackbarLayout)snackbar.getView();
			// Type 0's action opens rec's live through the listener, type 1's opens the focus
			// screen; both dismiss the snackbar and log topbar_push_click, and topbar_push_show is
			// logged just before showing.
			if(type == 0){
				snackbar.setAvatarUrl(path);
				snackbarLayout.getActionView().setText(StringUtilsLite.getString(R.string.snackbar_watch, new Object[0]));
				snackbar.setText(text);
				snackbarLayout.getActionView().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SnackBarBaseActivity.listener.openLive(SnackBarBaseFragmentActivity.this,rec);
						snackbar.dismiss();
						EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_click");
					}
				});
				LivingLog.verbose("PushNotification", "只有一个通知");
				EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_show");
				snackbar.show();
			}else if(type == 1){
				snackbar.setAvatarUrl(path);
				snackbar.setText(text);
				snackbarLayout.getActionView().setText(StringUtilsLite.getString(R.string.snackbar_see, new Object[0]));
				snackbarLayout.getActionView().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SnackBarBaseActivity.listener.openFocus(SnackBarBaseFragmentActivity.this);
						snackbar.dismiss();
						EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_click");
					}
				});
				EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_show");
				snackbar.show();
			}
		}
	}
	
	/**
	 * Asks ActivityManager for at most one task, the most recent; returns null when the list is
	 * null or empty.
	 */
	public ActivityManager.RunningTaskInfo getRunningTopTask() {
		ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
		if (task != null && !task.isEmpty()) {
			return task.get(0);
		}
		return null;
	}
	/**
	 * True only when both package and class name of the task's top activity equal the given
	 * strings; a null task gives false.
	 */
	public boolean isTopActivity(ActivityManager.RunningTaskInfo task, String packname, String className) {
		if (task != null) {
			ComponentName cname = task.topActivity;
			if (cname.getPackageName().equals(packname)
					&& cname.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	private boolean isCurrentTopActivity() {
		// Uses the canonical name of the runtime class, so a subclass is matched by its own name.
		boolean istop = isTopActivity(getRunningTopTask(),getPackageName(), getClass().getCanonicalName());
		if (istop) {
			LivingLog.verbose("zs",getPackageName()+"" + "  \n" + "     SimpleName====" + getClass().getSimpleName()+"" + "\n" + "     name==="
					+getClass().getName());
			return true;
		}
		return false;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (firstFocus) {
			firstFocus = false;
			if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
				EventBusManager.getInstance().getDefaultBus().register(this);
			}
		}
	}
	public void setEnabled2(boolean enable){
		this.enabled = enable;
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DeepLinkEventBusBean event){
		if(baseManager != null){
			baseManager.onEventMainThread(event);
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GlobalShareAwardsEventBean event){
		if(baseManager != null){
			// The manager receives whether this activity is on top and the enabled flag.
			baseManager.showShareAwards(event,isCurrentTopActivity(),enabled);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(baseManager != null){
			baseManager.onConfigurationChanged(newConfig);
		}
	}
	// Clears the InputMethodManager's references to views of this context so the context is not leaked.
	public static void fixInputMethodLeak(Context context) {
		// Returns early outside API levels 15 to 23 inclusive.
		if (Build.VERSION.SDK_INT < 15 || Build.VERSION.SDK_INT > 23) {
			return;
		}
		if (context == null) return;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm == null) return;

		// Each name is looked up on its own; a missing field throws, is logged, and the loop goes
		// on to the next name.
		String[] arrayOfStr = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};

		for (String param : arrayOfStr) {
			try {
				final Field f = imm.getClass().getDeclaredField(param);
				if (!f.isAccessible()) {
					f.setAccessible(true);
				}
				final Object obj = f.get(imm);
				// Only fields holding a View whose context is exactly this context are cleared;
				// views of other contexts stay.
				if (obj != null && obj instanceof View && ((View) obj).getContext() == context) {
					f.set(imm, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private static boolean isContentRootOf(Context context, View view) {
		try {
			final Field f = ShareReflectUtil.findField(view, "mContentRoot");
			if (f != null) {
				f.setAccessible(true);
				Object obj = f.get(view);
				if (obj instanceof View) {
					return ((View) obj).getContext() == context;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static boolean isActivityContextOf(Context context, View view) {
		try {
			final Context mContext = view.getContext();
			final Field f = ShareReflectUtil.findField(mContext,
					"mActivityContext");
			if (f != null) {
				f.setAccessible(true);
				Object obj = f.get(mContext);
				if (obj instanceof WeakReference) {
					WeakReference weakReference = (WeakReference) obj;
					Object activity = weakReference.get();
					if (activity != null && activity instanceof Context) {
						return activity == context;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Subclasses may override to suppress the dialog; by default it is always allowed.
	 */
	protected boolean canShowFocusDialog(){		
		return true;
	}
}
