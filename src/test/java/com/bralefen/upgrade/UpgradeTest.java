/*
 * Runs Upgrade.checkUpgrade from a FragmentActivity while an ApiStandIn server, set up through
 * UpgradeRoutes, answers with a release. The flags loadingShowing, dialogShowing and downloading
 * are static and shared by all Upgrade instances, so setUp resets them before each test. One test
 * follows a newer version from the confirm dialog through the download, its notification, the MD5
 * check and the install intent. The other checks that an equal version gives only a toast. await
 * polls a condition every 20 ms for up to ten seconds, running the main looper between checks when
 * asked to.
 */
package com.bralefen.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.env.AppEnv;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.SecurityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import standin.ApiStandIn;
import standin.UpgradeRoutes;

/** Upgrade checks against the API stand-in's upgrade service, from an activity as the app runs them. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private ApiStandIn server;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        // These are static, so values set by a previous test would otherwise carry into this one.
        Upgrade.loadingShowing = false;
        Upgrade.dialogShowing = false;
        Upgrade.downloading = false;
        server = ApiStandIn.start();
        server.useAsProxy();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newerVersionIsConfirmedThenDownloadedWithProgress() throws Exception {
        // One above this build's code makes the release newer; the apk file name uses this number.
        int code = AppEnv.getVersionCode() + 1;
        UpgradeRoutes.release(server, code, "1.0.1", false, 200_000);

        new Upgrade(activity).checkUpgrade(false);
        final Dialog confirm = awaitPrompt();
        assertNotNull(confirm.findViewById(R.id.btn_close));
        // The version name given to UpgradeRoutes.release appears in the prompt text.
        assertEquals("Version 1.0.1 is ready.", ((TextView) confirm.findViewById(R.id.dlg_content)).getText().toString());

        confirm.findViewById(R.id.btn_update).performClick();
        // The file is the download path plus bralefen_<code>.apk; for example, if this build's
        // code is 1, code is 2 and the file is bralefen_2.apk.
        final File apk = new File(DiskUtils.getDownloadPath() + "bralefen_" + code + ".apk");
        // The main looper is left alone until the file is complete, so the notification still
        // shows the download's last progress step.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return apk.isFile();
            }
        }, false);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download's notification is looked up by Upgrade.NOTIFICATION_ID.
        Notification n = shadowOf(nm).getNotification(Upgrade.NOTIFICATION_ID);
        assertEquals("已下载 100%", shadowOf(n).getContentText().toString());
        // The file on disk must have the same MD5 that UpgradeRoutes reports for the server's apk.
        assertEquals(UpgradeRoutes.apkMd5(server), SecurityUtils.getFileMd5(apk));

        // Only now does the main looper run, so the queued work after the download takes place,
        // including the success event and the install request.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recordedEvent("type=apk_download_succeed"));
        // The file passes the MD5 and package checks, and the unsigned file's signature equals
        // this build's (none): the installer is asked to install it.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void sameVersionShowsNoPrompt() throws Exception {
        // The server offers this build's own version code, so the release is not newer.
        UpgradeRoutes.release(server, AppEnv.getVersionCode(), "1.0.0", false, 1000);

        new Upgrade(activity).checkUpgrade(false);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // await runs the main looper here, so the toast posted after the answer can
                // appear.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }, true);
        assertEquals(activity.getString(R.string.upgrade_is_latest_version_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(Upgrade.dialogShowing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The check sent the app's channel, and the server recorded it under LAST_CHANNEL.
        assertEquals(AppEnv.getChannel(), server.state.get(UpgradeRoutes.LAST_CHANNEL));
    }

    /** The upgrade prompt (confirm or forced), once the check's answer has arrived. */
    private static Dialog awaitPrompt() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Counts only a showing dialog with an update button, so other dialogs are
                // skipped.
                return d != null && d.isShowing() && d.findViewById(R.id.btn_update) != null;
            }
        }, true);
        return ShadowDialog.getLatestDialog();
    }

    private static boolean recordedEvent(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QHStatAgent")) {
            // Matches Event_Key_Update messages that contain part, for example
            // type=apk_download_succeed.
            if (item.msg.startsWith("event Event_Key_Update ") && item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until done holds, running the main looper in between when idleMain is set. */
    private static void await(Callable<Boolean> done, boolean idleMain) throws Exception {
        // Ten-second deadline; fail throws an AssertionError, which ends the test.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The download test passes false, so main-thread callbacks do not run while the file
            // is being written.
            if (idleMain) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(20);
        }
    }
}
