/*
 * Base activity that, on every setContentView, places an overlay inflated from
 * R.layout.coordinglayout over the content frame and hands it to a new BaseActivityManager. It
 * registers with the default event bus on the first window-focus change and unregisters in
 * onDestroy. While registered, its main-thread subscribers show a live-start snackbar or a
 * settings dialog for a SnackBarBean, and forward deep-link and share-award events to the manager.
 * The SnackBarBean and share-award paths act only when pushEnabled is set and this class is the
 * top activity of the top running task. Actions specific to the app go through the static
 * listener, which must be set before events arrive.
 */
package com.bralefen.snackbar;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.basecomponent.R;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.snackbar.bar.TSnackbar;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 继承此类的Activity在位于栈顶时，可接收开播通知并以顶部snackbar显示
 */
public class SnackBarBaseActivity extends Activity {
    /**
     * Static, so it is shared by every instance. getTopTask, the live-start check and the click
     * handlers all dereference it, so setListener has to run before this activity receives events.
     */
    static SnackBarActivityListener listener;
    public ViewGroup coordinatorView;
    private BaseActivityManager activityManager;
    /**
     * Set once the overlay has been added to the content frame. showDeepLinkBack adds nothing
     * while it is false.
     */
    private boolean coordinatorAdded = false;
    /**
     * True until the first onWindowFocusChanged call, where event-bus registration happens. Events
     * are therefore delivered only after the window's first focus change.
     */
    private boolean focusPending = true;
    /**
     * Cleared through setPushEnabled. It gates the SnackBarBean handler, the deep-link back button
     * and the share-awards banner.
     */
    private boolean pushEnabled = true;

    public static void setListener(SnackBarActivityListener l) {
        listener = l;
    }

    public static SnackBarActivityListener getListener() {
        return listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A fresh overlay is inflated on every call and appended as the last child of the content
        // frame, so it draws above the layout just set. The manager is rebuilt on each call so it
        // follows the current overlay.
        coordinatorView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.coordinglayout, null);
        // The frame's current child count is the next append position, so the overlay goes last.
        // If the frame is not found, the overlay is still handed to the manager, but
        // coordinatorAdded keeps its previous value.
        if (findContentView(this) != null) {
            int index = findContentView(this).getChildCount();
            findContentView(this).addView(coordinatorView, index);
            coordinatorAdded = true;
        }
        if (coordinatorView != null) {
            // Cancels the pending banner hide of the old manager before that manager is replaced.
            if (activityManager != null) {
                activityManager.onDestroy();
            }
            activityManager = new BaseActivityManager(this, coordinatorView);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Same overlay and manager setup as setContentView(int).
        coordinatorView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.coordinglayout, null);
        if (findContentView(this) != null) {
            int index = findContentView(this).getChildCount();
            findContentView(this).addView(coordinatorView, index);
            coordinatorAdded = true;
        }
        if (coordinatorView != null) {
            if (activityManager != null) {
                activityManager.onDestroy();
            }
            activityManager = new BaseActivityManager(this, coordinatorView);
        }
    }

    /**
     * Returns the window's content frame, the parent that setContentView places the layout into.
     */
    private static ViewGroup findContentView(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Checked again on every resume, so the back button appears as soon as the deep-link state
        // allows it. The manager's child scan prevents duplicates.
        super.onResume();
        if (activityManager != null) {
            activityManager.showDeepLinkBack(pushEnabled, coordinatorAdded);
        }
    }

    @Override
    public void onDestroy() {
        // The check skips an instance that never had a focus change and so never registered.
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        super.onDestroy();
        if (activityManager != null) {
            activityManager.onDestroy();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SnackBarBean snackBarBean) {
        if (!pushEnabled) {
            return;
        }
        LivingLog.verbose("PushNotification", "SnackBarBaseActivity--onEventMainThread------收到通知");
        // Every registered instance receives the event. Only the one whose class is the top
        // activity of the top task acts on it; the others return here.
        if (snackBarBean == null || !isThisActivityOnTop()) {
            return;
        }
        // With live snackbars allowed, a non-empty list and the user not living, a snackbar is
        // shown. Otherwise a focus dialog is shown if the bean carries one.
        if (UserUtilsLite.canShowLiveSnackbar()) {
            //如果是开播通知
            if (snackBarBean.snackbar != null && snackBarBean.snackbar.size() > 0 && !listener.isLiving()) {
                // One entry gives type 0, with that nickname and a watch action that opens that
                // live. Several entries give type 1, with the first nickname plus the total count,
                // for example 3 for three entries, and a see action that opens the follow page.
                // Both use the first entry's avatar.
                if (snackBarBean.snackbar.size() == 1) {
                    PushLiveBean liveBean = snackBarBean.snackbar.get(0);
                    if (liveBean != null) {
                        String url = liveBean.mAvatar;
                        showSnackBar(StringUtilsLite.getString(R.string.snackbar_my_friend_start_live, liveBean.mNickname),
                                0, url, liveBean);
                    }
                } else {
                    PushLiveBean liveBean = snackBarBean.snackbar.get(0);
                    if (liveBean != null) {
                        String url = liveBean.mAvatar;
                        showSnackBar(StringUtilsLite.getString(R.string.snackbar_my_friends_et_count_start_live, liveBean.mNickname, snackBarBean.snackbar.size()),
                                1, url, liveBean);
                    }
                }

            } else if (snackBarBean != null && snackBarBean.focusDialogBean != null) {
                // Confirming calls the listener's openStartLiveNotification with this activity.
                // Cancel and result do nothing.
                final CustomDialogNew customDialogNew = new CustomDialogNew(this);
                customDialogNew.setTitleText(snackBarBean.focusDialogBean.msgTitle);
                customDialogNew.setContentText(snackBarBean.focusDialogBean.msg);
                customDialogNew.setAutoDismiss(true);
                customDialogNew.setConfirmText(StringUtilsLite.getString(R.string.snackbar_goto_setting));
                customDialogNew.setCancelText(StringUtilsLite.getString(R.string.snackbar_later_say));
                customDialogNew.setDismissListener(new CustomDialogNew.DismissListener() {
                    @Override
                    public void onConfirm() {
                        listener.openStartLiveNotification(SnackBarBaseActivity.this);
                    }

                    @Override
                    public void onCancel() {
                    }


                    @Override
                    public void onResult(Object obj) {

                    }
                });
                customDialogNew.show();
            }
        } else if (snackBarBean != null && snackBarBean.focusDialogBean != null) {
            final CustomDialogNew customDialogNew = new CustomDialogNew(this);
            customDialogNew.setTitleText(snackBarBean.focusDialogBean.msgTitle);
            customDialogNew.setContentText(snackBarBean.focusDialogBean.msg);
            customDialogNew.setAutoDismiss(true);
            customDialogNew.setConfirmText(StringUtilsLite.getString(R.string.snackbar_goto_setting));
            customDialogNew.setCancelText(StringUtilsLite.getString(R.string.snackbar_later_say));
            customDialogNew.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onConfirm() {
                    listener.openStartLiveNotification(SnackBarBaseActivity.this);
                }

                @Override
                public void onCancel() {
                }


                @Override
                public void onResult(Object obj) {

                }
            });
            customDialogNew.show();
        }
    }


    /**
     * Builds the snackbar in the overlay and wires the action by type: 0 opens the given live, 1
     * opens the follow page. Any other type shows the text with no action wired. Each action click
     * logs a click event and dismisses the bar. An empty text or a missing overlay returns before
     * the show event is logged.
     */
    private void showSnackBar(String bodyTv, int type, String url, final PushLiveBean liveBean) {
        if (TextUtils.isEmpty(bodyTv) || coordinatorView == null) {
            return;
        }
        final TSnackbar t = TSnackbar.make(getApplicationContext(), coordinatorView, bodyTv, 0);
        TSnackbar.SnackbarLayout layout = (TSnackbar.SnackbarLayout) t.getView();
        if (type == 0) {
            t.setAvatarUrl(url);
            layout.getActionView().setText(StringUtilsLite.getString(R.string.snackbar_watch));
            layout.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openLive(SnackBarBaseActivity.this, liveBean);
                    EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_click");
                    t.dismiss();
                }
            });
            t.setText((CharSequence) bodyTv);
        } else if (type == 1) {
            t.setAvatarUrl(url);
            t.setText((CharSequence) bodyTv);
            layout.getActionView().setText(StringUtilsLite.getString(R.string.snackbar_see));
            layout.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openFocus(SnackBarBaseActivity.this);
                    t.dismiss();
                    EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_click");
                }
            });
        }
        EventAgentWrapper.onEvent(getApplicationContext(), "topbar_push_show");
        t.show();
    }

    /**
     * Asks for at most one running task; getRunningTasks lists the most recent first, so that
     * entry is the top task. Returns null when the list is empty. The system service is obtained
     * through the listener's application context.
     */
    public static ActivityManager.RunningTaskInfo getTopTask() {
        ActivityManager activityManager = (ActivityManager) listener.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = null;
        tasks = activityManager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {//getRunningTasks只能获取正在运行的任务或activity
            return null;
        }

        ActivityManager.RunningTaskInfo topTask = tasks.get(0);
        return topTask;
    }


    /**
     * Compares both the package name and the class name of the task's top activity. A null task
     * gives false.
     */
    public boolean isActivityOnTop(ActivityManager.RunningTaskInfo task, String packageName, String className) {
        boolean onTop = false;
        if (task != null) {
            ComponentName componentName = task.topActivity;
            if (componentName.getPackageName().equals(packageName) && componentName.getClassName().equals(className)) {
                onTop = true;
            }
        }
        return onTop;
    }

    private boolean isThisActivityOnTop() {
        // The canonical name is compared with the class name in the ComponentName. For a top-level
        // class the two match, so a subclass instance counts as on top only when its own class is
        // the top activity.
        if (isActivityOnTop(getTopTask(), this.getPackageName(), this.getClass().getCanonicalName())) {
            LivingLog.verbose("zs", getPackageName() + "  \n     SimpleName====" + this.getClass().getSimpleName() + "\n     name===" + this.getClass().getName());
            return true;
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Registration happens only once: later focus changes do not touch it, and the
        // isRegistered check keeps the same instance from registering twice.
        if (focusPending) {
            focusPending = false;
            if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
                EventBusManager.getInstance().getDefaultBus().register(this);
            }
        }
    }

    /**
     * Call this before events arrive to suppress the snackbar, the dialog, the back button and the
     * awards banner for this activity.
     */
    public void setPushEnabled(boolean enabled) {
        this.pushEnabled = enabled;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeepLinkEventBusBean bean) {
        if (activityManager != null) {
            activityManager.onEventMainThread(bean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GlobalShareAwardsEventBean bean) {
        // The top-activity result is computed here; the manager makes the decision together with
        // pushEnabled.
        if (activityManager != null) {
            activityManager.showShareAwards(bean, isThisActivityOnTop(), pushEnabled);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the activity declares it handles
        // itself. For other changes the activity is recreated instead.
        super.onConfigurationChanged(newConfig);
        if (activityManager != null) {
            activityManager.onConfigurationChanged(newConfig);
        }
    }
}
