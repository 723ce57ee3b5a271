/*
 * Checks OpenAppNotificationApi's prompt to turn notifications on, using the NotificationManager
 * shadow to switch notifications off or on. The number of prompts shown and the time of the last
 * one live under PreferenceManagerIM keys. aDayLater moves that stored time back instead of
 * advancing a clock. Other tests check that confirming the dialog starts an activity and clears
 * dialogShowing, and that a dialog built as not cancelable stays open on back.
 */
package com.bralefen.imchat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;

import com.bralefen.env.AppEnvLite;
import com.bralefen.im.R;
import com.bralefen.live.OpenAppNoticeDialog;
import com.bralefen.manager.PreferenceManagerIM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The notification prompt comes at most once a day and three times in all. */
@RunWith(RobolectricTestRunner.class)
public class OpenAppNotificationApiTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Activity activity;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void setNotificationsEnabled(boolean enabled) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(enabled);
    }

    private int prompts() {
        // Returns 0 before any prompt has been counted.
        return PreferenceManagerIM.getInt("notifycation_app", 0);
    }

    private void aDayLater() {
        long last = PreferenceManagerIM.getLong("notifycation_app_time", 0);
        // Moving the stored time back by a day and one more second, for example from T to T −
        // 86,401,000, makes the last prompt look more than a day old without waiting.
        PreferenceManagerIM.putLong("notifycation_app_time", last - DAY - 1000);
    }

    @Test
    public void promptsOncePerDayAndThreeTimesInAll() {
        setNotificationsEnabled(false);
        OpenAppNotificationApi api = OpenAppNotificationApi.getInstance();

        api.notifyOpenApp(activity);
        assertEquals(1, prompts());
        assertTrue(ShadowDialog.getLatestDialog() instanceof OpenAppNoticeDialog);
        api.notifyOpenApp(activity); // same day: no second prompt
        assertEquals(1, prompts());

        aDayLater();
        api.notifyOpenApp(activity);
        aDayLater();
        api.notifyOpenApp(activity);
        // Two more simulated days bring the count to 3, the cap the next call keeps.
        assertEquals(3, prompts());
        aDayLater();
        api.notifyOpenApp(activity); // the fourth day: never again
        assertEquals(3, prompts());
    }

    @Test
    public void noPromptWhenNotificationsAreOn() {
        setNotificationsEnabled(true);
        OpenAppNotificationApi.getInstance().notifyOpenApp(activity);
        assertEquals(0, prompts());
        // Robolectric resets the latest dialog between tests, so null means this test showed no
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void confirmingThePromptOpensSettingsAndClearsTheShowingFlag() {
        setNotificationsEnabled(false);
        OpenAppNotificationApi api = OpenAppNotificationApi.getInstance();
        api.notifyOpenApp(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(api.dialogShowing);

        // tv_sure, from the IM module's R, is the button the test clicks to confirm.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(api.dialogShowing);
        assertFalse(dialog.isShowing());
        // Opening the settings screen shows up as a started activity recorded on the activity's
        // shadow.
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
    }

    @Test
    public void aPromptMadeNotCancelableStaysOnBack() {
        // The test name treats the false argument as the cancelable flag, so the back press must
        // leave the dialog showing.
        OpenAppNoticeDialog dialog = new OpenAppNoticeDialog(activity, false);
        dialog.show();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
