/*
 * Checks PushMessage both through the push channel and by direct call. setUp clears the static
 * instance fields of DbManager and PushMessage and points the app at a PushStandIn and an
 * ApiStandIn. It stores user u9 with a token in preferences and registers one Recorder on the net
 * bus and another on the user bus. The first test sends five pushes that include two repeats, then
 * checks the stored row counts and what each bus received. The second fills the table with 500
 * rows and checks that one more message trims it to 400.
 */
package com.bralefen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralefen.comm.service.BgService;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.bean.PushBean;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.utils.UserStateBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ApiStandIn;
import standin.PushStandIn;

/**
 * Pushes the push stand-in sends arrive through the in-house channel (PushInitManager,
 * BgService, PushMsgIM) at PushMessage: a live-start and a follow push each become their bean and
 * are stored once (a repeated traceid is dropped), the follow bean is posted on the net bus, and
 * a ban push reaches the user bus.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private PushStandIn push;
    private ApiStandIn api;
    /** Records what the app posts; EventBus calls only public subscriber methods of public classes. */
    public static class Recorder {
        /**
         * The test thread reads these lists while a delivering thread may still be adding to them.
         */
        final List<PushFollowerBean> followers = new CopyOnWriteArrayList<>();
        final List<UserStateBean> userStates = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onFollower(PushFollowerBean bean) {
            followers.add(bean);
        }

        @Subscribe
        public void onUserState(UserStateBean bean) {
            userStates.add(bean);
        }
    }

    /**
     * Two recorders keep posts to each bus counted apart.
     */
    private final Recorder netBus = new Recorder();
    private final Recorder userBus = new Recorder();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvLite.setContext(app);
        // each test has its own application and database: no singleton of an earlier one
        for (Class<?> singleton : new Class<?>[] {DbManager.class, PushMessage.class}) {
            // The field is static, so set is given a null target, and the next getInstance call
            // builds a new object.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        push = PushStandIn.start();
        push.useAsPushServer();
        api = ApiStandIn.start();
        api.useAsProxy();
        PreferenceManagerLite.putString("key_user_id", "u9");
        // The token is issued by the API server for u9, so the channel login and API calls go out
        // as u9.
        PreferenceManagerLite.putString("key_user_token", api.signIn("u9"));
        PreferenceManagerLite.putString("key_user_pref", "{}");
        EventBusManager.getInstance().getNetBus().register(netBus);
        EventBusManager.getInstance().getUserBus().register(userBus);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getNetBus().unregister(netBus);
        EventBusManager.getInstance().getUserBus().unregister(userBus);
        PushInitManager.getInstance().stop();
        push.stop();
        api.stop();
        // http.proxyHost and http.proxyPort are JVM-wide system properties, so they are cleared
        // here rather than left for the next test.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void channelPushesBecomeBeansStoredOncePostedAndBansReachTheUserBus() throws Exception {
        PushInitManager.getInstance().start();
        // the service PushInitManager starts hands the channel's messages to PushMessage
        Robolectric.setupService(BgService.class);
        // Waits up to 5 seconds for u9 to log in on the channel before sending, so no push is sent
        // before there is a receiver.
        assertTrue(push.awaitLogin("u9", 5000));

        String live = "{\"type\":21,\"traceid\":\"t-live\",\"text\":\"on air\",\"userid\":\"a1\",\"time\":100,"
                + "\"extends\":{\"liveid\":\"l1\"}}";
        String follow = "{\"type\":1,\"traceid\":\"t-follow\",\"text\":\"followed you\",\"userid\":\"a2\",\"time\":101,"
                + "\"extends\":{\"user\":{\"uid\":\"a2\",\"nickname\":\"Ann\"}}}";
        String ban = "{\"type\":67,\"traceid\":\"t-ban\",\"extends\":{\"type\":0,\"reason\":\"spam\",\"duration\":\"1d\"}}";
        // The live and follow pushes are each sent twice with the same traceid, and the ban comes
        // last.
        push.push("u9", live);
        push.push("u9", follow);
        push.push("u9", live);
        push.push("u9", follow);
        push.push("u9", ban);

        // The wait ends when the ban, sent last, reaches the user bus; the checks below rely on
        // the earlier pushes having been handled by then.
        long end = System.currentTimeMillis() + 5000;
        while (userBus.userStates.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        DbManager db = DbManager.getInstance();
        // Each traceid has one row even though it was sent twice.
        assertEquals(1, db.count(PushBean.class, WhereBuilder.b("mTraceid", "=", "t-live")));
        assertEquals(1, db.count(PushBean.class, WhereBuilder.b("mTraceid", "=", "t-follow")));
        // Only one follower bean is posted, so the repeated follow push was dropped before
        // posting.
        assertEquals(1, netBus.followers.size());
        PushFollowerBean follower = netBus.followers.get(0);
        assertEquals(1, follower.mType);
        assertEquals("a2", follower.sendUserId);
        assertEquals(1, userBus.userStates.size());
        UserStateBean state = userBus.userStates.get(0);
        assertEquals(1105, state.errno);
        // The message joins reason and duration with '#': "spam" and "1d" give "spam#1d".
        assertEquals("spam#1d", state.errmsg);
    }

    @Test
    public void aRepeatWithFiveHundredStoredRowsDropsTheOldestHundred() {
        // Called directly, without the channel, on the database that setUp left empty.
        PushMessage pushMessage = PushMessage.getInstance(RuntimeEnvironment.getApplication());
        List<PushBean> rows = new ArrayList<>();
        for (int i = 1; i <= 500; i++) {
            PushBean row = new PushBean();
            row.mType = 1;
            row.mTraceid = "t" + i;
            // mTime equals i, so ordering by mTime puts t1 first and t500 last.
            row.mTime = i;
            rows.add(row);
        }
        DbManager db = DbManager.getInstance();
        db.saveAll(rows);

        // t7 is already stored, so this is a repeat. With 500 rows present, the rows with mTime 1
        // to 100 are dropped, leaving 400 rows that start at 101, and the repeat itself adds none.
        pushMessage.onMessageArrived("{\"type\":1,\"traceid\":\"t7\",\"time\":7,\"extends\":{}}");

        List<PushBean> left = db.findAll(Selector.from(PushBean.class).orderBy("mTime"));
        assertEquals(400, left.size());
        assertEquals(101, left.get(0).mTime);
    }
}
