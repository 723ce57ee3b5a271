/*
 * Reaches AboutUsActivity the way a user does, by tapping the me tab, the settings entry and the
 * about row, with a user signed in against ApiStandIn. Two tests tap the update entry: when a
 * newer release has been published through UpgradeRoutes, a dialog shows its version message and a
 * visible close button; when there is none, a toast says so. The third test taps the version text
 * five times and checks that only the fifth tap turns on log mode, shows its layout and disables
 * the text.
 */
package com.bralefen.me;

import static com.bralefen.AppLaunch.await;
import static com.bralefen.AppLaunch.clickText;
import static com.bralefen.AppLaunch.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bralefen.AppLaunch;
import com.bralefen.R;
import com.bralefen.env.AppEnv;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;
import standin.UpgradeRoutes;

/** About us, opened as the app opens it (me → settings → about): the update check and the log mode taps. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    private ApiStandIn api;

    @Before
    public void setUp() {
        api = ApiStandIn.start();
        api.useAsProxy();
        // Each test starts with a user signed in through AppLaunch.signedIn with a phone number
        // and a name; the path to the screen goes through the me tab.
        AppLaunch.signedIn(api, "13800000061", "reader");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Each click starts the next screen, and next() returns the controller of the activity started
     * for the given class.
     */
    private static Activity about() throws Exception {
        MainActivity home = AppLaunch.home().get();
        home.findViewById(R.id.main_tab_me).performClick();
        home.findViewById(R.id.main_me_setting).performClick();
        next(SettingActivity.class).get().findViewById(R.id.about).performClick();
        return next(AboutUsActivity.class).get();
    }

    @Test
    public void checkingANewerReleaseShowsTheUpdateScreenWithItsCloseButton() throws Exception {
        Activity about = about();
        // The release is published after the screen opens and before the tap, with a version code
        // one above the running app's.
        UpgradeRoutes.release(api, AppEnv.getVersionCode() + 1, "1.0.1", false, 1000);
        clickText(about.getWindow().getDecorView(), about.getString(R.string.me_about_update));
        // The check is answered asynchronously, so the wait lasts until the latest dialog is
        // showing and its message_tv is present.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message_tv) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Version 1.0.1 is ready.", ((TextView) update.findViewById(R.id.message_tv)).getText().toString());
        // Unlike the forced notice, this dialog keeps its close button visible.
        assertEquals(View.VISIBLE, update.findViewById(R.id.close_btn).getVisibility());
    }

    @Test
    public void checkingWithNothingNewerSaysSo() throws Exception {
        Activity about = about();
        clickText(about.getWindow().getDecorView(), about.getString(R.string.me_about_update));
        // No release was published in this test, so the check finds nothing newer and the toast
        // text is awaited.
        await(() -> "当前已经是最新版本了呦～".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fiveQuickTapsTurnOnLogMode() throws Exception {
        // Removing the key starts the tap count from the unset state, which reads as 0.
        PreferenceManager.remove(PreferenceManager.KEY_LOG_MODE);
        Activity activity = about();
        View version = activity.findViewById(R.id.tv_vesition);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_logmode).getVisibility());

        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        // After four taps the value is still 0, so fewer than five taps change nothing.
        assertEquals(0, PreferenceManager.getInt(PreferenceManager.KEY_LOG_MODE, 0));
        version.performClick();

        assertEquals(1, PreferenceManager.getInt(PreferenceManager.KEY_LOG_MODE, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_logmode).getVisibility());
        // Once log mode is on, the version text is disabled.
        assertFalse(version.isEnabled());
    }
}
