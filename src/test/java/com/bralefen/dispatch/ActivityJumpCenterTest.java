package com.bralefen.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.replay.ReplayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiStandIn;
import standin.LinkRoutes;

/** Job 3: the jump centre looks the feed up and opens the live room or the replay. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJumpCenterTest {

    private ApiStandIn server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEnvLite.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        server = ApiStandIn.start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private Intent jump(String relateid) throws Exception {
        ActivityJumpCenter.startByPlayTid(app, relateid, "push");
        Intent start = shadowOf(app).getNextStartedActivity();
        ActivityJumpCenter center = Robolectric.buildActivity(ActivityJumpCenter.class, start).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 8000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(center).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("nothing was opened", next);
        return next;
    }

    @Test
    public void liveFeedOpensLiveRoom() throws Exception {
        LinkRoutes.addFeed(server, new JSONObject("{\"type\":1,\"author\":{\"uid\":\"a1\",\"nickname\":\"小北\"},"
                + "\"feed\":{\"relateid\":\"live-7\",\"title\":\"夜聊\"}}"));

        Intent room = jump("live-7");

        assertEquals(WatchesListActivity.class.getName(), room.getComponent().getClassName());
        LiveFeed feed = room.getParcelableExtra(WatchesListActivity.EXTRA_FEED);
        assertEquals("夜聊", feed.title);
        assertEquals("push", room.getStringExtra(WatchesListActivity.EXTRA_FROM));
    }

    @Test
    public void replayFeedOpensReplay() throws Exception {
        LinkRoutes.addFeed(server, new JSONObject("{\"type\":2,\"author\":{\"uid\":\"a1\"},"
                + "\"feed\":{\"relateid\":\"rep-3\",\"m3u8\":\"http://media.example/rep-3.m3u8\"}}"));

        Intent replay = jump("rep-3");

        assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("rep-3", replay.getStringExtra(ReplayActivity.EXTRA_REPLAY_ID));
    }
}
