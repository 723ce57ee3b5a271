package com.bralefen.welcome.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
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

import standin.ApiStandIn;
import standin.LinkRoutes;

/** Job 8: the welcome video pager plays a video of the server's list and then opens the jump centre. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeVideoActivityTest {

    private ApiStandIn server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEnvLite.setContext(app);
        FrescoImageLoader.getInstance().init(app, false);
        server = ApiStandIn.start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void playsTheListedVideoThenOpensTheJumpCentre() throws Exception {
        JSONObject author = new JSONObject().put("uid", "7001").put("display_uid", "88").put("nickname", "Ann");
        JSONObject feed = new JSONObject().put("relateid", "v1").put("mp4", "http://media.example/w1.mp4")
                .put("title", "first dance").put("labels", new JSONArray().put("dance"));
        LinkRoutes.addFeed(server, new JSONObject().put("type", 4).put("author", author).put("feed", feed));

        WelcomeVideoActivity activity = Robolectric.buildActivity(WelcomeVideoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ann", ((TextView) activity.findViewById(R.id.nick_name)).getText().toString());
        assertEquals("@88", ((TextView) activity.findViewById(R.id.author_id)).getText().toString());
        assertEquals("#dance", ((TextView) activity.findViewById(R.id.video_label)).getText().toString());
        // The stand-in player plays the video through; its completion opens the author's jump.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivityJumpCenter.class.getName(), next.getComponent().getClassName());
        assertEquals("7001", next.getStringExtra("userid"));
        assertEquals(WelcomeVideoFragment.PAGE_NAME, next.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyListClosesTheScreen() {
        // Created only: a device does not start or resume an activity that finished in onCreate.
        WelcomeVideoActivity activity = Robolectric.buildActivity(WelcomeVideoActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
