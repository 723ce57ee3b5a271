/*
 * Checks two behaviours of the application object. Building MainActivity after another activity
 * finishes the earlier one and makes the home screen AppPageManager's current activity. The
 * periodic gift check, counted as hits on the /Gift/getVersion route, stops while onTrimMemory has
 * marked the app as background and starts again once the home screen resumes. setUp installs the
 * counting route before the test calls initBaseApplication, so every check is counted, and
 * passMinutes moves the main looper's clock forward between the phases.
 */
package com.bralefen.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.os.Looper;

import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import standin.ApiStandIn;

/** The activity stack behind the home screen, and the periodic gift check stopping in the background and coming back in front. */
@RunWith(RobolectricTestRunner.class)
public class AppPageManagerTest {
    private ApiStandIn api;
    /**
     * AtomicInteger so the test thread sees increments made by the route handler, whichever thread
     * runs it.
     */
    private final AtomicInteger giftChecks = new AtomicInteger();

    @Before
    public void setUp() {
        api = ApiStandIn.start();
        api.useAsProxy();
        // The handler replies with an error; only the count of calls matters here.
        api.route("/Gift/getVersion", call -> {
            giftChecks.incrementAndGet();
            return ApiStandIn.Reply.error(1, "counted");
        });
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void homeClearsTheStackAndTheGiftCheckFollowsForeground() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.initBaseApplication();
        Activity other = Robolectric.buildActivity(PrepareLiveActivity.class).setup().get();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // PrepareLiveActivity was set up before the home screen, so its finishing shows that
        // opening home clears the earlier activities.
        assertTrue(other.isFinishing());
        assertSame(home.get(), AppPageManager.getInstance().getCurrentActivity());
        // One minute lets the startup checks run; the count is then reset so each later phase sees
        // only its own checks.
        passMinutes(1);
        giftChecks.set(0);

        // TRIM_MEMORY_UI_HIDDEN is the level reported when the app's UI is no longer visible, and
        // the app takes it as going to background.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(app.isBackground());
        passMinutes(20);
        // Twenty simulated minutes with no hit shows that the periodic check is suspended in
        // background.
        assertEquals(0, giftChecks.get());

        // A pause and resume of the home screen brings the app back to foreground, which clears
        // the background flag.
        home.pause().resume();
        assertFalse(app.isBackground());
        passMinutes(20);
        // Polls for up to 100 × 50 ms = 5 s of real time, since the request's hit reaches the
        // counter asynchronously.
        for (int i = 0; i < 100 && giftChecks.get() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(giftChecks.get() > 0);
    }

    private static void passMinutes(int minutes) throws InterruptedException {
        // Advances the looper's simulated clock so that delayed messages, such as periodic checks,
        // fall due and run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        // Half a second of real time lets work off the main looper finish and post back to it.
        Thread.sleep(500);
        // Runs whatever was posted during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
