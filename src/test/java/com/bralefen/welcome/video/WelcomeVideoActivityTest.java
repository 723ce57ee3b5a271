/*
 * Tests for WelcomeVideoActivity against an ApiStandIn server. setUp starts the server and sets it
 * as the HTTP proxy; tearDown stops it and clears the proxy properties. addVideo publishes a
 * type-4 feed item with an author and a video of a given length through LinkRoutes. shown reads
 * the nickname and author-id views, and swipeUp sends a DOWN, MOVE, UP gesture from y 1500 to y
 * 300. The tests cover playing two videos in turn, the launch order against home, an item without
 * its feed, and an empty list closing the screen, with Device.idle waiting out set durations
 * between steps.
 */
package com.bralefen.welcome.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.bralefen.AppLaunch;
import com.bralefen.R;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.host.Device;
import com.bralefen.main.MainActivity;
import com.engine.imageloader.FrescoImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ApiStandIn;
import standin.LinkRoutes;

/**
 * The welcome video pager, opened in front of home until the user moves past the first video: the
 * server's videos, fetched off the main thread, each played for its play time; a swipe brings the
 * next, and the end of one opens its author's jump.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeVideoActivityTest {

    private ApiStandIn server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEnvLite.setContext(app);
        FrescoImageLoader.getInstance().init(app, false);
        // A new server per test keeps videos added in one test from reaching another.
        server = ApiStandIn.start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
        // The proxy properties are cleared so that later tests in the same JVM do not route to the
        // stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void addVideo(ApiStandIn server, String uid, String name, String id, int seconds) throws Exception {
        // display_uid is the uid prefixed with "8", which is why shown reads "@87001" for uid
        // 7001.
        JSONObject author = new JSONObject().put("uid", uid).put("display_uid", "8" + uid).put("nickname", name);
        JSONObject feed = new JSONObject().put("relateid", id).put("mp4", "http://media.livehub.example/" + id + ".mp4")
                .put("title", id + " dance").put("labels", new JSONArray().put("dance")).put("duration", seconds);
        LinkRoutes.addFeed(server, new JSONObject().put("type", 4).put("author", author).put("feed", feed));
    }

    private static String shown(WelcomeVideoActivity activity) {
        return ((TextView) activity.findViewById(R.id.nick_name)).getText() + " "
                + ((TextView) activity.findViewById(R.id.author_id)).getText();
    }

    private static void swipeUp(Activity activity) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 1500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 900, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 300, 0));
    }

    @Test
    public void showsTwoVideosInTurnFromAFetchOffTheMainThread() throws Exception {
        addVideo(server, "7001", "Ann", "v1", 8);
        addVideo(server, "7002", "Bea", "v2", 6);

        Device device = new Device();
        WelcomeVideoActivity activity = device.open(new Intent(app, WelcomeVideoActivity.class));
        // Polls up to 100 times at 20 ms, about 2 s, until the fetch has filled the pager. The
        // further 500 ms lets the first page bind.
        for (int i = 0; i < 100 && activity.getCount() == 0; i++) {
            Device.idle(Duration.ofMillis(20));
        }
        Device.idle(Duration.ofMillis(500));
        assertEquals("Ann @87001", shown(activity));
        assertEquals("#dance", ((TextView) activity.findViewById(R.id.video_label)).getText().toString());

        // The first video plays its 8 s: after 5 s it still shows; a swipe up brings the second.
        Device.idle(Duration.ofSeconds(5));
        assertFalse(activity.isFinishing());
        swipeUp(activity);
        Device.idle(Duration.ofMillis(500));
        assertEquals("Bea @87002", shown(activity));

        // The second plays its 6 s, and its end opens its author's jump.
        Device.idle(Duration.ofSeconds(5));
        // Swipe plus 500 ms plus 5 s puts 5.5 s into the 6 s video, so nothing has started yet.
        // The next second passes its end.
        assertNull(shadowOf(app).peekNextStartedActivity());
        Device.idle(Duration.ofSeconds(1));
        // getNextStartedActivity consumes the intent, unlike the peek above.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityJumpCenter.class.getName(), next.getComponent().getClassName());
        // The jump carries the author's uid, not the "8"-prefixed display id.
        assertEquals("7002", next.getStringExtra("userid"));
        assertEquals(WelcomeVideoFragment.PAGE_NAME, next.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theVideosStandBeforeHomeUntilTheUserMovesPastTheFirst() throws Exception {
        // A first start while the server holds none: the screen closes at once and home is in front.
        Device first = new Device();
        // The first launch, made while the server holds no videos, has a no-op callback; await
        // holds until MainActivity is in front.
        first.launch(screen -> { });
        AppLaunch.await(() -> first.front() instanceof MainActivity);

        addVideo(server, "7001", "Ann", "v1", 8);
        addVideo(server, "7002", "Bea", "v2", 6);
        Device second = new Device();
        // With two videos published, a second launch returns the video screen. await holds until
        // both entries have arrived.
        WelcomeVideoActivity videos = (WelcomeVideoActivity) second.launch(screen -> { });
        AppLaunch.await(() -> videos.getCount() == 2);
        Device.idle(Duration.ofMillis(500));
        swipeUp(videos);
        Device.idle(Duration.ofMillis(500));
        assertEquals("Bea @87002", shown(videos));
        videos.finish();
        second.front();

        List<Activity> later = new ArrayList<>();
        // The third launch collects every screen it opens in later. It must end at MainActivity
        // with no video screen among them, since the user has already moved past the first video.
        assertEquals(MainActivity.class, new Device().launch(later::add).getClass());
        for (Activity screen : later) {
            assertFalse(screen instanceof WelcomeVideoActivity);
        }
    }

    @Test
    public void anItemWithoutItsFeedIsLeftOutOfTheList() throws Exception {
        JSONObject feed = new JSONObject().put("relateid", "v1").put("mp4", "http://media.livehub.example/v1.mp4");
        // Two type-4 items, and the first has no "feed" object. fromJSON keeps only the second, so
        // feeds holds one entry.
        FocusData data = FocusData.fromJSON(new JSONObject().put("feeds", new JSONArray()
                .put(new JSONObject().put("type", 4)).put(new JSONObject().put("type", 4).put("feed", feed))));
        assertEquals(1, data.feeds.size());
    }

    @Test
    public void anEmptyListClosesTheScreen() throws Exception {
        // Created only: a device does not start or resume an activity that finished in onCreate.
        WelcomeVideoActivity activity = Robolectric.buildActivity(WelcomeVideoActivity.class).create().get();
        // Up to 100 waits of 20 ms for the fetch. Nothing was published on the server, so the
        // fetched list is empty.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Device.idle(Duration.ofMillis(20));
        }
        assertTrue(activity.isFinishing());
    }
}
