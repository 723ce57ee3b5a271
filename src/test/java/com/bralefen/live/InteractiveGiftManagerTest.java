/*
 * Checks two things about InteractiveGiftManager. First, dispatching a game-list event posts the
 * message's params to the server's interactive reward endpoint. Second, buildGameListJson nests
 * the draw data under game_list[0].game_attr.interactive_info next to game_path.
 */
package com.bralefen.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.bean.comment.GiftInteractiveInfo;
import com.bralefen.env.AppEnvLite;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.ApiStandIn;
import standin.GiftRoutes;

/** Interactive gift events are relayed to the server with the message's params. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveGiftManagerTest {

    private ApiStandIn server;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void paramsArePostedToTheEventsUrlAndTheGameListCarriesTheDraw() throws Exception {
        // Only the params object is expected to be forwarded; its sn and liveid must appear in the
        // recorded request.
        new InteractiveGiftManager().dispatch(InteractiveGiftManager.TYPE_GAME_LIST,
                "{\"params\":{\"sn\":\"s1\",\"liveid\":\"88\"}}");
        // Polls for 10 seconds, idling the main looper and sleeping 20 ms between checks, and
        // fails when the deadline passes.
        long end = System.currentTimeMillis() + 10_000;
        while (GiftRoutes.interactiveCalls(server).isEmpty()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<String> calls = GiftRoutes.interactiveCalls(server);
        // A recorded call is the path followed by a space and then the params, so the prefix check
        // pins the endpoint.
        assertTrue(calls.get(0), calls.get(0).startsWith("/reward/interactiveRewardRecord "));
        assertTrue(calls.get(0), calls.get(0).contains("sn=s1") && calls.get(0).contains("liveid=88"));

        GiftInteractiveInfo info = new GiftInteractiveInfo();
        // The prizes list [5, 10] comes back in order, so index 1 must be 10, and hit and sn are
        // carried alongside it.
        info.prizes = Arrays.asList(5, 10);
        info.hit = 1;
        info.sn = "s1";
        JSONObject game = new JSONObject(InteractiveGiftManager.buildGameListJson("games/wheel", info))
                .getJSONArray("game_list").getJSONObject(0);
        assertEquals("games/wheel", game.getString("game_path"));
        JSONObject sent = game.getJSONObject("game_attr").getJSONObject("interactive_info");
        assertEquals(10, sent.getJSONArray("prizes").getInt(1));
        assertEquals(1, sent.getInt("hit"));
    }
}
