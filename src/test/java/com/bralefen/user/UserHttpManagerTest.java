/*
 * Drives UserHttpManager through one session against an ApiStandIn server: a silent login with a
 * stored token, a lookup of another user, a nickname change and a logout. Results arrive as
 * UserBean events on EventBusManager's UI bus. onUserEvent collects them in a synchronized list,
 * and awaitEvent polls that list while idling the Robolectric main looper. setUp starts the server
 * before registering the subscriber, and tearDown unregisters it before stopping the server, so
 * this instance does not stay on the shared bus after the test.
 */
package com.bralefen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.bean.UserBean;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AccountRoutes;
import standin.ApiStandIn;

/** Silent login, a user's info, the nickname and logout through UserHttpManager against the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserHttpManagerTest {

    private ApiStandIn server;
    /**
     * awaitEvent holds this list's lock while iterating, as a synchronizedList requires for
     * iteration.
     */
    private final List<UserBean> events = Collections.synchronizedList(new ArrayList<UserBean>());

    @Subscribe
    public void onUserEvent(UserBean bean) {
        events.add(bean);
    }

    @Before
    public void setUp() {
        // AppEnvLite gets the Robolectric application as its context before any manager is
        // touched.
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        EventBusManager.getInstance().getUiBus().register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getUiBus().unregister(this);
        server.stop();
    }

    @Test
    public void silentLoginUserInfoNicknameThenLogout() throws Exception {
        String me = AccountRoutes.addUser(server, "13800000021", "secret1", "me");
        String other = AccountRoutes.addUser(server, "13800000022", "secret2", "other");
        // The server issues a token and it is stored locally, so loginWithLocation has an existing
        // session to log in with silently.
        String oldToken = server.signIn(me);
        UserUtils.setToken(oldToken);
        UserHttpManager manager = UserHttpManager.getInstance();

        manager.loginWithLocation(null);
        UserBean login = awaitEvent(13);
        assertEquals(0, login.errno);
        assertEquals(me, UserUtils.getUserId());
        assertTrue(UserUtils.isLoggedIn());
        // The silent login must replace the stored token with a new one from the server.
        assertNotEquals(oldToken, UserUtils.getToken());

        manager.getUserById(other, null);
        // The looked-up user's data arrives as anchorBean inside the type-31 event.
        assertEquals("other", awaitEvent(31).anchorBean.nickname);

        manager.updateNickname("renamed", null);
        assertEquals(0, awaitEvent(26).errno);
        // Reads the server's record as well as the event, so the rename is known to have reached
        // the server.
        assertEquals("renamed", AccountRoutes.user(server, me).getString("nickname"));

        manager.logout(0);
        assertEquals(0, awaitEvent(2).errno);
        // Logout clears both the login flag and the stored token.
        assertFalse(UserUtils.isLoggedIn());
        assertTrue(TextUtils.isEmpty(UserUtils.getToken()));
    }

    private UserBean awaitEvent(int type) throws Exception {
        // The deadline is ten seconds, and the list is searched before any wait, so an event that
        // has already arrived returns at once.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            synchronized (events) {
                for (UserBean b : events) {
                    if (b.type == type) {
                        return b;
                    }
                }
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("no UserBean of type " + type);
            }
            // Runs what has been posted to the main looper, so responses handed to the main thread
            // can reach the bus. The short sleep gives the request threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
