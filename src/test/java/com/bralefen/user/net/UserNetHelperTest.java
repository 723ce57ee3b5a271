/*
 * Exercises UserNetHelper's static calls for following, unfollowing, reporting, profile edits and
 * password changes. Each test checks both the UserBean events posted on EventBusManager's UI bus
 * and what the ApiStandIn server recorded, read through AccountRoutes. setUp creates two accounts,
 * signs in the first and stores it as the current user through UserUtils.updateUserInfo before
 * subscribing, so requests go out as that user. Calls with no awaited event are checked by polling
 * server state through await, which runs the main looper between checks. awaitEvent is await
 * applied to the collected events.
 */
package com.bralefen.user.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.bean.AuchorMeBean;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.bean.UserBean;
import com.bralefen.userhelper.R;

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
import java.util.concurrent.Callable;

import standin.AccountRoutes;
import standin.ApiStandIn;

/** UserNetHelper's follow, report, profile and password calls against the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserNetHelperTest {

    private ApiStandIn server;
    private String me;
    private String other;
    /**
     * Synchronized because await reads it on the test thread while the bus adds to it. awaitEvent
     * locks it while iterating.
     */
    private final List<UserBean> events = Collections.synchronizedList(new ArrayList<UserBean>());

    @Subscribe
    public void onUserEvent(UserBean bean) {
        events.add(bean);
    }

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        me = AccountRoutes.addUser(server, "13800000001", "secret1", "me");
        other = AccountRoutes.addUser(server, "13800000002", "secret2", "other");
        // The first account becomes the local current user, carrying a token the server itself
        // issued, so the server accepts its requests.
        AuchorMeBean bean = new AuchorMeBean();
        bean.uid = me;
        bean.nickname = "me";
        bean.token = server.signIn(me);
        UserUtils.updateUserInfo(bean);
        EventBusManager.getInstance().getUiBus().register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getUiBus().unregister(this);
        // Clears the blacklist entry that the follow test adds, so it does not stay on the shared
        // BlackManager instance.
        BlackManager.getInstance().clear();
        server.stop();
    }

    @Test
    public void followThenCancelAndABlackListedUidSendsNothing() throws Exception {
        UserNetHelper.followLiveUser(other, null);
        UserBean followed = awaitEvent(3);
        assertEquals(0, followed.errno);
        // The follow event names the followed user in mUserId.
        assertEquals(other, followed.mUserId);
        assertTrue(AccountRoutes.follows(server, me, other));

        UserNetHelper.cancelFollowUser(other);
        // cancelFollowUser posts no event that this test waits on, so the follow relation on the
        // server is polled until it is gone.
        await(() -> !AccountRoutes.follows(server, me, other));

        // With other on the blacklist, followLiveUserFrom answers with a type-50 event carrying
        // errno -1, and the server records no follow.
        BlackManager.getInstance().addBlack(other);
        UserNetHelper.followLiveUserFrom(other, "0", "profile");
        UserBean refused = awaitEvent(50);
        assertEquals(-1, refused.errno);
        assertFalse(AccountRoutes.follows(server, me, other));
    }

    @Test
    public void reportAndModifyUserReachTheServerAndTheProfile() throws Exception {
        UserNetHelper.reportUser(other, "", "spam", null);
        // Reporting is checked on the server only: the report list fills once the request lands,
        // and the first entry holds uid and reason.
        await(() -> !AccountRoutes.reports(server).isEmpty());
        assertEquals(other, AccountRoutes.reports(server).get(0).getString("uid"));
        assertEquals("spam", AccountRoutes.reports(server).get(0).getString("reason"));

        // modifyUser takes the changed fields as a JSON string. Both the local current user and
        // the server record must reflect them.
        UserNetHelper.modifyUser("{\"nickname\":\"newname\",\"signature\":\"hi\"}", null);
        assertEquals(0, awaitEvent(6).errno);
        assertEquals("newname", UserUtils.getNickname());
        assertEquals("hi", UserUtils.getCurrentUser().signature);
        assertEquals("newname", AccountRoutes.user(server, me).getString("nickname"));
    }

    @Test
    public void changePasswordWithAWrongOldOneShowsThePasswordError() throws Exception {
        UserNetHelper.modPassword("wrong", "secret9", "0", null);
        UserBean failed = awaitEvent(19);
        // A wrong old password makes the server answer ERR_BAD_PASSWORD. The event carries the
        // app's own password-error text, compared here with the same string resource.
        assertEquals(AccountRoutes.ERR_BAD_PASSWORD, failed.errno);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.user_you_input_password_error), failed.errmsg);
        // The stored password is still the one given at setup, so nothing was changed.
        assertEquals("secret1", AccountRoutes.user(server, me).getString("password"));
    }

    private UserBean awaitEvent(final int type) throws Exception {
        // A one-element array lets the lambda hand back the match, since a lambda can only capture
        // effectively final locals.
        final UserBean[] found = new UserBean[1];
        await(() -> {
            synchronized (events) {
                for (UserBean b : events) {
                    if (b.type == type) {
                        found[0] = b;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the main looper until done holds (requests run on other threads). */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        // done is checked before each wait, so a condition that already holds costs no sleep.
        // After ten seconds, fail throws out of the loop.
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
