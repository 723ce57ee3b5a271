/*
 * Starts PushInitManager with the app pointed at a PushStandIn and an ApiStandIn, and follows one
 * push through it. setUp stores user u9 and a token in preferences and installs a PushMsgIM
 * callback that collects each message. tearDown stops the manager and clears the callback and the
 * proxy properties. The test checks that start() asks for BgService, that u9 logs in on the
 * channel, and that a pushed string reaches the callback unchanged. It also checks that syncPushId
 * stores the channel's push id for u9 with the API under the key bralefen.
 */
package com.bralefen.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.PushMsgIM;
import com.bralefen.push.ThirdParthRegisterUserCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.ApiStandIn;
import standin.PushStandIn;

/** The push channel: PushInitManager.start() → BgService and the in-house channel → PushMsgIM. */
@RunWith(RobolectricTestRunner.class)
public class PushInitManagerTest {

    private PushStandIn push;
    private ApiStandIn api;
    /**
     * Synchronized because the callback may add from a channel thread while the test thread reads.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        push = PushStandIn.start();
        push.useAsPushServer();
        api = ApiStandIn.start();
        api.useAsProxy();
        PreferenceManagerLite.putString("key_user_id", "u9");
        PreferenceManagerLite.putString("key_user_token", api.signIn("u9"));
        PreferenceManagerLite.putString("key_user_pref", "{}");
        PushMsgIM.getInstance().setCallback(new PushMsgIM.PushMsgIMCallback() {
            @Override
            public void onMessage(String content) {
                received.add(content);
            }
        });
    }

    @After
    public void tearDown() {
        PushInitManager.getInstance().stop();
        PushMsgIM.getInstance().setCallback(null);
        push.stop();
        api.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void startConnectsAndHandsPushesOnAndReportsThePushId() throws Exception {
        PushInitManager manager = PushInitManager.getInstance();
        // Set before start so that the manager has it when the channel comes up.
        manager.setRegisterUserCallBack(new ThirdParthRegisterUserCallBack());
        manager.start();

        // Robolectric records the started service's Intent without running it, so this checks only
        // that BgService was requested.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals("com.bralefen.comm.service.BgService", service.getComponent().getClassName());
        assertTrue(push.awaitLogin("u9", 5000));

        String livePush = "{\"type\":21,\"traceid\":\"t-1\",\"text\":\"live\",\"extends\":{\"liveid\":\"l1\"}}";
        // A single push to u9 is expected to return 1.
        assertEquals(1, push.push("u9", livePush));
        long end = System.currentTimeMillis() + 5000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Exactly one message arrives, identical to the string pushed.
        assertEquals(Collections.singletonList(livePush), received);

        // the channel's push id goes to the API stand-in under the "bralefen" channel
        manager.syncPushId();
        // Polls the API server's state until "push.ids" is a non-empty map, idling the main looper
        // in case the request's callback is posted there.
        Map<?, ?> ids = null;
        end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ids = (Map<?, ?>) api.state.get("push.ids");
            if (ids != null && !ids.isEmpty()) {
                break;
            }
            Thread.sleep(10);
        }
        assertNotNull(ids);
        // With only u9 registered, the first value is u9's map from channel name to push id.
        Map<?, ?> channels = (Map<?, ?>) ids.values().iterator().next();
        assertEquals(push.pushIdOf("u9"), channels.get("bralefen"));
    }
}
