/*
 * Drives ActiveDialogManager for one signed-in user while the app moves between the foreground and
 * the background under Robolectric. A push handled while the app is in front starts
 * H5PreloadDialogActivity, with the push's scheme as the start of its URL extra. After
 * onTrimMemory marks the app as in the background, a second push is written to a preference keyed
 * by the user's uid instead. Resuming an activity brings the app back; once the main looper has
 * run three seconds of posted work, the saved push opens and its preference entry is emptied.
 */
package com.bralefen.main.activedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;

import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.user.UserUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** An active pop-up push opens the H5 dialog in front; in the background it waits for the return. */
@RunWith(RobolectricTestRunner.class)
public class ActiveDialogManagerTest {

    @Test
    public void showsInFrontAndSavesInTheBackgroundUntilReturn() throws Exception {
        // The cast holds because the Robolectric application for this module is a BaseApplication.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.initBaseApplication(); // what the cover screen calls once permissions are settled
        AuchorMeBean me = new AuchorMeBean();
        me.uid = "u8";
        me.token = "t8";
        // The uid set here is the "u8" suffix of the preference key read in the later assertions.
        UserUtils.updateUserInfo(me);
        // setup() creates, starts and resumes a real activity, so the later pause and resume have
        // a screen that can bring the app back to the foreground.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();

        ActiveDialogManager.getInstance().handlePushDialog(push("https://h.streamapp.example/active/a.html"), false);
        assertOpened(app, "https://h.streamapp.example/active/a.html");

        // TRIM_MEMORY_UI_HIDDEN is the level the platform sends when all of the app's UI has gone
        // out of view; the next assertion checks that the app took it as going to the background.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(app.isBackground());
        ActiveDialogManager.getInstance().handlePushDialog(push("https://h.streamapp.example/active/b.html"), false);
        // Idling runs any main-thread work that handlePushDialog posted before the preference is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getString("active_dialog_u8", "").contains("b.html"));

        // The pause and resume of the only activity is what counts as the return to the app.
        page.pause().resume();
        // idleFor moves the main looper's clock three seconds ahead and runs each task delayed
        // within that window, including any delayed open on return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertOpened(app, "https://h.streamapp.example/active/b.html");
        // The entry reads back as the same default as a key that was never set, so the saved push
        // was used up when it opened.
        assertEquals("", PreferenceManager.getString("active_dialog_u8", ""));
    }

    /**
     * Times are in seconds since the epoch: endtime is 3600 seconds after creatime, and mTime is
     * set to the same second after parse.
     */
    private static PushActiveDialogBean push(String scheme) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        PushActiveDialogBean bean = new PushActiveDialogBean();
        bean.parse(new JSONObject().put("scheme", scheme).put("creatime", now).put("endtime", now + 3600));
        bean.mTime = now;
        return bean;
    }

    // ARouter resolves the route off the main thread, then starts the screen on it.
    private static void assertOpened(BaseApplication app, String url) throws InterruptedException {
        // Polls for up to 100 rounds with a 50 ms sleep, about five seconds. Each round idles the
        // main looper so a start posted from the routing thread can run; if nothing starts,
        // assertNotNull fails.
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(started);
        assertEquals(H5PreloadDialogActivity.class.getName(), started.getComponent().getClassName());
        // startsWith lets the URL extra carry more text after the pushed scheme.
        assertTrue(started.getStringExtra("URL").startsWith(url));
    }
}
