/*
 * Tests the HostSyncPull singleton poller against an ApiStandIn server used as the HTTP proxy.
 * SyncRoutes publishes versioned parts under a key and records each call's query parameters. The
 * listener only collects delivered beans, into a synchronized list that the test reads while
 * polling goes on. After setKeyAndVersions starts polling, the test checks a delivered bean, the
 * first call's parameters, that later calls send the advanced versions, and that no further bean
 * arrives. tearDown releases the singleton before stopping the server so the next test starts with
 * a fresh poller.
 */
package com.prinono.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.env.AppEnvLite;
import com.prinono.zego.bean.HostSyncPullBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ApiStandIn;
import standin.SyncRoutes;

/** The host poller against the sync stand-in: asks for its types, hands newer parts to listeners. */
@RunWith(RobolectricTestRunner.class)
public class HostSyncPullTest {
    private ApiStandIn server;
    private final List<HostSyncPullBean> pulled = Collections.synchronizedList(new ArrayList<HostSyncPullBean>());
    private final HostSyncPull.OnSyncPullListener listener = new HostSyncPull.OnSyncPullListener() {
        @Override
        public void onPull(HostSyncPullBean bean) {
            pulled.add(bean);
        }
    };

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        HostSyncPull.getInstance().release();
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Loops until the server has recorded at least calls requests and pulled holds at least pulls
     * beans, or until 10 s pass. Each pass idles the main looper so posted work runs, then sleeps
     * 10 ms. On timeout it returns quietly and leaves the asserts to fail.
     */
    private void waitUntil(int calls, int pulls) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while ((SyncRoutes.calls(server).size() < calls || pulled.size() < pulls) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void newerPartsReachTheirListenersAndAdvanceTheVersionsSent() throws Exception {
        server.state.put("sync.callfreq", 1);
        // BUFF_PRICE is published at version 3 against a sent version of 1, so it counts as newer.
        // CLUB_TASK_TARGET is published at "12", a string, against 0.
        SyncRoutes.publish(server, "room-7", HostSyncPull.SyncPullType.BUFF_PRICE, new JSONObject().put("version", 3).put("buff_ratio", 1.5));
        SyncRoutes.publish(server, "room-7", HostSyncPull.SyncPullType.CLUB_TASK_TARGET, new JSONObject().put("version", "12"));
        HostSyncPull pull = HostSyncPull.getInstance();
        pull.addListener(HostSyncPull.SyncPullType.BUFF_PRICE, listener);
        pull.addListener(HostSyncPull.SyncPullType.CLUB_TASK_TARGET, listener);
        Map<String, Long> versions = new HashMap<>();
        versions.put(HostSyncPull.SyncPullType.BUFF_PRICE, 1L);
        versions.put(HostSyncPull.SyncPullType.CLUB_TASK_TARGET, 0L);
        pull.setKeyAndVersions("room-7", versions);

        // callfreq 1 s restarts the timer at once, so the second call carries the new versions
        waitUntil(2, 2);
        assertTrue(pulled.size() >= 2);
        // The first bean carries both published parts. external_gift was never published, so it
        // stays null.
        HostSyncPullBean bean = pulled.get(0);
        assertEquals("room-7", bean.key);
        assertEquals(3, bean.msg.buff_price.version);
        assertEquals(1.5f, bean.msg.buff_price.buff_ratio, 0f);
        assertEquals("12", bean.msg.club_task_target.version);
        assertNull(bean.msg.external_gift);

        Map<String, String> first = SyncRoutes.calls(server).get(0);
        assertEquals("hualian", first.get("product"));
        assertEquals("room-7", first.get("key"));
        // a later call carries the versions the first answer advanced to
        Map<String, String> sent = new HashMap<>();
        long end = System.currentTimeMillis() + 10000;
        // Each pass reads the newest recorded call and splits its comma-separated type and id
        // lists into pairs in sent. The loop runs until CLUB_TASK_TARGET is sent as "12" or 10 s
        // pass.
        while (!"12".equals(sent.get(HostSyncPull.SyncPullType.CLUB_TASK_TARGET)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Map<String, String>> calls = SyncRoutes.calls(server);
            Map<String, String> last = calls.get(calls.size() - 1);
            String[] types = last.get("type").split(",");
            String[] ids = last.get("id").split(",");
            for (int i = 0; i < types.length; i++) {
                sent.put(types[i], ids[i]);
            }
            Thread.sleep(10);
        }
        assertEquals("3", sent.get(HostSyncPull.SyncPullType.BUFF_PRICE));
        assertEquals("12", sent.get(HostSyncPull.SyncPullType.CLUB_TASK_TARGET));

        // once the versions advanced, nothing newer on the server: no further listener call
        shadowOf(Looper.getMainLooper()).idle();
        // Counts beans after draining the looper, waits 300 ms and drains again. An unchanged
        // count shows that calls sending versions 3 and 12 get nothing newer.
        int delivered = pulled.size();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(delivered, pulled.size());
        assertTrue(SyncRoutes.calls(server).size() >= 2);
    }
}
