/*
 * Shows a friend-live push as a top snackbar inside a BaseActivity subclass, then follows the
 * snackbar's action to the screen it starts. The test stores a signed-in user and builds Screen
 * with window focus. It also replaces the ActivityManager shadow's task list, so Screen is the top
 * task. It then hands a PushLiveBean to SnackBarHelper, finds the bar among coordinatorView's
 * children, clicks the action and reads the intent that was started.
 */
package com.bralefen.snackbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.snackbar.bar.TSnackbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** A friend-live push while the app is in front shows the top snackbar; its action opens the live room. */
@RunWith(RobolectricTestRunner.class)
public class SnackBarBaseActivityTest {

    /**
     * A bare BaseActivity whose content is an empty FrameLayout; coordinatorView, where the bar is
     * searched for, comes from BaseActivity.
     */
    public static class Screen extends BaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    @Test
    public void friendLivePushShowsSnackbarAndWatchOpensTheRoom() {
        // Stores a signed-in state before the activity is built: a user id, a token and an empty
        // JSON object as the user preferences.
        PreferenceManagerLite.putString("key_user_id", "u1");
        PreferenceManagerLite.putString("key_user_token", "t1");
        PreferenceManagerLite.putString("key_user_pref", "{}");
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        // Gives the window focus, as a screen in front of the user would have.
        controller.windowFocusChanged(true);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(screen.getPackageName(), Screen.class.getCanonicalName());
        // The running-task list now holds one task whose top activity is Screen, named by its
        // canonical class name.
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        PushLiveBean live = new PushLiveBean();
        live.mUserid = "u2";
        live.mLiveid = "live42";
        // mTid equals the live id here; the started intent carries it as playtid.
        live.mTid = "live42";
        live.mNickname = "小明";
        SnackBarHelper.getInstance().show(live);
        // Runs the main-thread work the helper posted, so the bar is attached before the search.
        shadowOf(Looper.getMainLooper()).idle();

        TSnackbar.SnackbarLayout bar = null;
        // If several SnackbarLayout children are present, the last one is taken.
        for (int i = 0; i < screen.coordinatorView.getChildCount(); i++) {
            if (screen.coordinatorView.getChildAt(i) instanceof TSnackbar.SnackbarLayout) {
                bar = (TSnackbar.SnackbarLayout) screen.coordinatorView.getChildAt(i);
            }
        }
        assertNotNull(bar);
        assertEquals("去看看", bar.getActionView().getText().toString());

        bar.getActionView().performClick();
        // The action starts ActivityJumpCenter, carrying the live's tid and the pushing user's id
        // as extras.
        Intent room = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityJumpCenter.class.getName(), room.getComponent().getClassName());
        assertEquals("live42", room.getStringExtra("playtid"));
        assertEquals("u2", room.getStringExtra("userid"));
    }
}
