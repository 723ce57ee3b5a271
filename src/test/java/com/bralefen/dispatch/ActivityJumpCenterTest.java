/*
 * Starts ActivityJumpCenter with a feed id and checks which screen it opens once it has fetched
 * the feed from a local API server, which is set up as the HTTP proxy and to which each test first
 * adds its feeds. jump drives the centre by idling the main looper and polling the centre's
 * started activities for up to eight seconds of real time. suggest instead opens a pushSuggest
 * deep link through ActivityH5Dispatch on a Device, follows it to the centre and waits on the
 * application's started activities.
 */
package com.bralefen.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.cover.CoverActivity;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.host.Device;
import com.bralefen.replay.ReplayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.ApiStandIn;
import standin.LinkRoutes;

/** The jump centre looks the feed up and opens the live room or the replay; a suggested live from a push link. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJumpCenterTest {

    private ApiStandIn server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEnvLite.setContext(app);
        // Only these three are granted in setUp; suggest also grants every permission the app
        // reports denied.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        server = ApiStandIn.start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
        // The standard JVM proxy properties are cleared, so later tests do not reach the stopped
        // server through them.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private Intent jump(String relateid) throws Exception {
        // Robolectric does not launch started activities, so the intent startByPlayTid started is
        // taken from the application shadow and used to build the centre.
        ActivityJumpCenter.startByPlayTid(app, relateid, "push");
        Intent start = shadowOf(app).getNextStartedActivity();
        ActivityJumpCenter center = Robolectric.buildActivity(ActivityJumpCenter.class, start).setup().get();
        Intent next = null;
        // The feed comes back from the server later, so the loop idles the main looper and checks
        // the centre's started activities every 20 ms, for up to 8000 ms of wall time.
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
        // A type 1 feed with a title; the room intent must carry it as a LiveFeed parcel and keep
        // "push" as its source.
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
        // A type 2 feed with an m3u8 link must open the replay screen, keyed by its relateid.
        LinkRoutes.addFeed(server, new JSONObject("{\"type\":2,\"author\":{\"uid\":\"a1\"},"
                + "\"feed\":{\"relateid\":\"rep-3\",\"m3u8\":\"http://media.example/rep-3.m3u8\"}}"));

        Intent replay = jump("rep-3");

        assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("rep-3", replay.getStringExtra(ReplayActivity.EXTRA_REPLAY_ID));
    }

    /** A pushSuggest deep link, as the dispatcher gets it, followed to the jump centre. */
    private Intent suggest(String uid) throws Exception {
        shadowOf(app).grantPermissions(new PermissionManager().getDeniedPermissions(app).toArray(new String[0]));
        Device device = new Device();
        // The link carries only the uid, so the centre has to find that user's feed on the server.
        device.open(new Intent(Intent.ACTION_VIEW, Uri.parse("streamapp://streamapp.example/goto/pushSuggest?uid=" + uid))
                .setClass(app, ActivityH5Dispatch.class));
        Activity center = device.follow();
        assertEquals(ActivityJumpCenter.class, center.getClass());
        // peek leaves the intent in place, so the get below returns it; idling goes on until one
        // appears or 100 rounds pass.
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Device.idle(Duration.ofMillis(50));
        }
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushSuggestOpensTheLiveUsersRoomElseTheAppsStart() throws Exception {
        // s1 has a type 1 feed and s2 only a type 2 feed, which gives one suggestion that succeeds
        // and one that fails.
        LinkRoutes.addFeed(server, new JSONObject("{\"type\":1,\"author\":{\"uid\":\"s1\"},\"feed\":{\"relateid\":\"live-s1\"}}"));
        LinkRoutes.addFeed(server, new JSONObject("{\"type\":2,\"author\":{\"uid\":\"s2\"},\"feed\":{\"relateid\":\"rep-s2\"}}"));

        Intent room = suggest("s1");
        assertEquals(WatchesListActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("live-s1", ((LiveFeed) room.getParcelableExtra(WatchesListActivity.EXTRA_FEED)).relateid);

        // Not live: the suggestion fails and the jump centre, alone in its task, opens the app's start.
        Intent start = suggest("s2");
        assertEquals(CoverActivity.class.getName(), start.getComponent().getClassName());
    }
}
