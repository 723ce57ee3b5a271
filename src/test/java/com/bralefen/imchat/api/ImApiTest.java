/*
 * Runs ImApi against an ApiStandIn HTTP server that is reached through useAsProxy, whose
 * http.proxyHost and http.proxyPort properties tearDown clears. setUp resets DbManager's
 * singleton, signs in u1 and stores its id, token and preferences, and registers a Catcher that
 * collects every MessageBean posted on the default bus. The test sends, lists, fails and resends,
 * then recalls. At each step await polls the collected events until a copy of the message reaches
 * the expected status, and the stored row is then read back through ImApi to confirm the database
 * agrees.
 */
package com.bralefen.imchat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.main.message.chatlist.MessageContactBean;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.ApiStandIn;
import standin.ImRoutes;

/** A private text message through ImApi → ImDealing → the API stand-in, and its session. */
@RunWith(RobolectricTestRunner.class)
public class ImApiTest {

    private ApiStandIn server;
    /**
     * Bus deliveries can come from other threads, so the list is synchronized, and await also
     * holds its lock while scanning it.
     */
    private final List<MessageBean> events = Collections.synchronizedList(new ArrayList<MessageBean>());

    public class Catcher {
        @Subscribe
        public void onMessage(MessageBean message) {
            events.add(message);
        }
    }

    private final Catcher catcher = new Catcher();

    @Before
    public void setUp() throws Exception {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        Field db = DbManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        // Clearing DbManager's static instance means the first database use in this test does not
        // find a singleton left by an earlier test.
        db.set(null, null);
        server = ApiStandIn.start();
        server.useAsProxy();
        PreferenceManagerLite.putString("key_user_id", "u1");
        // The token comes from signing u1 in on the server, so the server accepts requests that
        // carry it.
        PreferenceManagerLite.putString("key_user_token", server.signIn("u1"));
        PreferenceManagerLite.putString("key_user_pref", "{}");
        EventBusManager.getInstance().getDefaultBus().register(catcher);
    }

    @After
    public void tearDown() {
        // Unregistering stops later posts from reaching this test's list, and clearing the proxy
        // properties lets other tests connect directly.
        EventBusManager.getInstance().getDefaultBus().unregister(catcher);
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Waits for a posted copy of message id with the given status. */
    private MessageBean await(int id, int status) throws InterruptedException {
        // Polls for up to 10 seconds. Each pass idles the main looper so main-thread posts are
        // delivered, then sleeps 10 ms so worker threads can progress. For example, await(5,
        // STATUS_SUCCESS) skips an earlier event for id 5 that has another status and returns the
        // first one with success.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (MessageBean m : events) {
                    if (m.getId() == id && m.getStatus() == status) {
                        return m;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no event for message " + id + " with status " + status + ": " + events);
    }

    /**
     * Sessions without a contactBean are skipped; returns null when no user id matches.
     */
    private static MessageContactBean sessionOf(List<MessageContactBean> sessions, String uid) {
        for (MessageContactBean s : sessions) {
            if (s.contactBean != null && uid.equals(s.contactBean.getUserid())) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void sendStoreListFailResendAndRecall() throws Exception {
        ImApi api = ImApi.getInstance();
        api.sendTextMessage("u2", "hello");
        // The first entry of u2's page 0 is taken as the message just sent. Its local id is the
        // key for the events and for the later lookups.
        MessageBean sent = api.getMessagesPage("u2", 0, 10).get(0);
        MessageBean done = await(sent.getId(), MessageBean.STATUS_SUCCESS);
        // An id starting with msg- comes from the server, which shows the send reached it.
        assertTrue(done.getMessageid().startsWith("msg-"));
        MessageBean stored = api.getMessageById(sent.getId());
        assertEquals(MessageBean.STATUS_SUCCESS, stored.getStatus());
        assertEquals("hello", stored.getContent());
        assertEquals(done.getMessageid(), stored.getMessageid());

        // an unread incoming message from u3
        MessageBean incoming = new MessageBean();
        incoming.setUid("u3");
        incoming.setContent("hi there");
        incoming.setOutgoing(false);
        incoming.setRead(false);
        // Inserted directly, with no send, so it counts as one unread incoming message for u3.
        api.insertMessage(incoming);

        List<MessageContactBean> sessions = api.findRecentlySessionList(false, false, false, "", false);
        MessageContactBean u2 = sessionOf(sessions, "u2");
        assertNotNull(u2);
        assertEquals(1, u2.type);
        assertEquals("hello", u2.contactBean.getSnippet());
        assertEquals(MessageBean.STATUS_SUCCESS, u2.contactBean.getLatestStatus());
        assertNotNull(sessionOf(sessions, "u3"));
        // Total unread is 1: u3's inserted message. u2 has only u1's own outgoing message.
        assertEquals(1, api.getTotalUnreadCount());
        assertEquals(1, api.getUnreadCountFor("u3"));
        assertEquals(0, api.getUnreadCountFor("u2"));

        // a refused send is marked failed, and resends once the peer accepts again
        ImRoutes.refuse(server, "u4");
        api.sendTextMessage("u4", "are you there");
        MessageBean refused = api.getMessagesPage("u4", 0, 10).get(0);
        await(refused.getId(), MessageBean.STATUS_FAIL);
        assertEquals(MessageBean.STATUS_FAIL, api.getMessageById(refused.getId()).getStatus());
        assertEquals(MessageBean.STATUS_FAIL, api.getContact("u4").getLatestStatus());
        ((Map<?, ?>) server.state.get("im.refusing")).clear();
        api.resendMessage(refused.getId());
        await(refused.getId(), MessageBean.STATUS_SUCCESS);
        assertEquals(MessageBean.STATUS_SUCCESS, api.getMessageById(refused.getId()).getStatus());

        // recall: the server drops it and the stored message is marked recalled
        api.cancelMessage(sent.getId());
        await(sent.getId(), MessageBean.STATUS_RECALL);
        assertEquals(MessageBean.STATUS_RECALL, api.getMessageById(sent.getId()).getStatus());
        assertTrue(!((Map<?, ?>) server.state.get("im.messages")).containsKey(done.getMessageid()));
    }
}
