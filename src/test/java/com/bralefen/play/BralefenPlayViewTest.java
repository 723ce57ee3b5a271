/*
 * Places a BralefenPlayView in a plain Robolectric activity and records each listener callback as
 * a short string in events, so tests can assert on which states came and in what order. The
 * ApiStandIn proxy serves feeds that LinkRoutes adds. The view plays a URL through play, or a
 * stream id through setVideoInfo and startPlayback. Device.idle advances time, so the video test
 * can expect completion once the feed's 3-second duration has passed.
 */
package com.bralefen.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralefen.env.AppEnvLite;
import com.bralefen.host.Device;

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
 * The player view drives the player and reports its states to its listener: it plays only what
 * the server has, a video for its play time, a stream until stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class BralefenPlayViewTest {

    /**
     * Holds callback names in order; errors carry their what code, such as "error -1".
     */
    private final List<String> events = new ArrayList<>();
    private BralefenPlayView view;

    private ApiStandIn api;

    @After
    public void tearDown() {
        api.stop();
    }

    @Before
    public void setUp() {
        api = ApiStandIn.start();
        api.useAsProxy();
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        // The view needs a live activity to attach to before it can play.
        Activity activity = Robolectric.setupActivity(Activity.class);
        view = new BralefenPlayView(activity);
        activity.setContentView(view);
        view.setOnPlayStateListener(new BralefenPlayView.OnPlayStateListener() {
            public void onPlayInfo() { events.add("playing"); }
            public void onPlayEvent() { events.add("event"); }
            public void onCompletion() { events.add("completed"); }
            public void onSeekComplete() { events.add("seeked"); }
            public void onBufferingStart() { events.add("buffering"); }
            public void onBufferingStop() { events.add("buffered"); }
            public void onProgressChanged(int playMs, int durationMs) { events.add("progress"); }
            public void onVideoSizeChanged(int width, int height) { events.add("size"); }
            public void onError(int what, int extra) { events.add("error " + what); }
        });
    }

    /** The player asks the server in real time; the looper runs until the event comes. */
    private void await(String event) throws Exception {
        // Runs at most 100 idle steps of 1 ms and returns without failing if the event never
        // comes; the assertions that follow catch that case.
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            Device.idle(Duration.ofMillis(1));
        }
    }

    @Test
    public void aServedVideoPlaysItsPlayTimeThenCompletes() throws Exception {
        // The feed's mp4 matches the URL played below, and its duration is 3.
        LinkRoutes.addFeed(api, new JSONObject("{\"type\":4,\"author\":{\"uid\":\"a1\"},"
                + "\"feed\":{\"relateid\":\"v9\",\"mp4\":\"http://media.livehub.example/v9.mp4\",\"duration\":3}}"));
        view.play("http://media.livehub.example/v9.mp4");
        await("playing");
        // Two seconds into a 3-second video, it is playing but has not completed.
        Device.idle(Duration.ofSeconds(2));
        assertTrue(events.toString(), events.contains("playing"));
        assertFalse(events.toString(), events.contains("completed"));

        // One more second reaches the duration, so "completed" must be the last event and the
        // player must have stopped.
        Device.idle(Duration.ofSeconds(1));
        assertEquals(events.toString(), "completed", events.get(events.size() - 1));
        assertFalse(view.isPlaying());
    }

    @Test
    public void onlyAStreamTheServerHasPlaysAndAnUnservedVideoFails() throws Exception {
        // The stream's relateid live-9 is passed below as both arguments of setVideoInfo.
        LinkRoutes.addFeed(api, new JSONObject("{\"type\":1,\"author\":{\"uid\":\"a1\"},\"feed\":{\"relateid\":\"live-9\"}}"));
        view.setVideoInfo("live-9", "live-9");
        view.startPlayback();
        await("playing");
        // Thirty seconds pass with no completion: a stream plays until stopVideo... until
        // stopPlayer is called.
        Device.idle(Duration.ofSeconds(30));
        assertFalse(events.toString(), events.contains("completed"));
        view.stopPlayer();

        events.clear();
        // No feed exists for live-404, so the only event expected is error -1.
        view.setVideoInfo("live-404", "live-404");
        view.startPlayback();
        await("error -1");
        assertEquals("[error -1]", events.toString());
        Thread.sleep(300); // the view stops its failed player on a pool thread

        events.clear();
        // A URL that no feed names fails in the same way as the unserved stream.
        view.play("http://media.livehub.example/none.mp4");
        await("error -1");
        assertEquals("[error -1]", events.toString());
        assertFalse(view.isPlaying());
    }
}
