/*
 * Runs ImDealing.syncFriends against an ApiStandIn server with u1 signed in. DbManager's singleton
 * is cleared, the server is set as the HTTP proxy, and a Catcher collects the ImEventBean posts.
 * One test seeds users and follows through ImRoutes and checks that only a mutual follow becomes a
 * contact, with nickname and level copied and no event posted. The other expires the token and
 * expects exactly one FRIENDS_LOAD_FAILED event.
 */
package com.bralefen.imchat.dealing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.ImEventBean;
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

import standin.ApiStandIn;
import standin.ImRoutes;

/** ImDealing.syncFriends fills the contacts from the friends list. */
@RunWith(RobolectricTestRunner.class)
public class ImDealingTest {

    private ApiStandIn server;
    /**
     * Kept so a test can expire this exact session on the server.
     */
    private String token;
    private final List<ImEventBean> events = Collections.synchronizedList(new ArrayList<ImEventBean>());

    public class Catcher {
        @Subscribe
        public void onEvent(ImEventBean event) {
            events.add(event);
        }
    }

    private final Catcher catcher = new Catcher();

    @Before
    public void setUp() throws Exception {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        Field db = DbManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        server = ApiStandIn.start();
        server.useAsProxy();
        token = server.signIn("u1");
        PreferenceManagerLite.putString("key_user_id", "u1");
        PreferenceManagerLite.putString("key_user_token", token);
        PreferenceManagerLite.putString("key_user_pref", "{}");
        EventBusManager.getInstance().getDefaultBus().register(catcher);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getDefaultBus().unregister(catcher);
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Loops until ImDealing stops loading or 10 seconds pass. The do-while idles at least once, so
     * a load not yet started on the main looper can begin. The final idle delivers what the
     * finished load posted.
     */
    private void awaitIdle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (ImDealing.getInstance().isLoading() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncFriendsStoresMutualFollowsAsFriends() throws Exception {
        // f1 is Ann at level 7, and u1 and f1 follow each other.
        ImRoutes.putUser(server, "f1", "Ann", 7);
        ImRoutes.follow(server, "u1", "f1");
        ImRoutes.follow(server, "f1", "u1");
        ImRoutes.follow(server, "u1", "f2"); // not followed back: no friend

        ImDealing.getInstance().syncFriends(true);
        awaitIdle();

        ContactBean ann = ImApi.getInstance().getContact("f1");
        assertNotNull(ann);
        assertEquals("Ann", ann.getNickname());
        assertEquals(7, ann.getLevel());
        // A mutual follow leaves the contact marked both followed and friend.
        assertTrue(ann.isFollowed() && ann.isFriend());
        // f2 never becomes a contact because it does not follow u1 back.
        assertNull(ImApi.getInstance().getContact("f2"));
        // A successful sync posts no ImEventBean.
        assertTrue(events.isEmpty());
    }

    @Test
    public void anExpiredSessionPostsFriendsLoadFailed() throws Exception {
        // Expiring u1's token makes the friends request fail the way an expired session does.
        server.expire(token);
        ImDealing.getInstance().syncFriends(true);
        awaitIdle();
        assertEquals(1, events.size());
        assertEquals(ImEventBean.FRIENDS_LOAD_FAILED, events.get(0).type);
    }
}
