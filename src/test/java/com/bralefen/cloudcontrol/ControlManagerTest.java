/*
 * Exercises ControlManager's cloud-control fetch through ApiStandIn, with values kept in
 * DbManager's database. ControlRoutes.setConfig gives a key its value and expiry on the server.
 * requestControl passes the value to a ControlProcessor and stores it, so a new ControlManager
 * reads it back. Because delivery happens off the test thread, await pumps the main looper while
 * it polls. The tests cover a first fetch, an expired stored value delivered at once and then
 * refreshed in its own row, and the startup list setting BlackWhiteList.
 */
package com.bralefen.cloudcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.DbManager;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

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
import java.util.concurrent.Callable;

import standin.ApiStandIn;
import standin.ControlRoutes;

/** Cloud control against the API stand-in, stored in living.db through DbManager. */
@RunWith(RobolectricTestRunner.class)
public class ControlManagerTest {

    private ApiStandIn server;
    /**
     * Synchronized because the processor may add from a worker thread while the test reads.
     */
    private final List<ControlDBInfo> delivered = Collections.synchronizedList(new ArrayList<ControlDBInfo>());
    private final ControlProcessor processor = new ControlProcessor() {
        @Override
        public void onControlInfo(ControlDBInfo info) {
            delivered.add(info);
        }
    };

    @Before
    public void setUp() throws Exception {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        // DbManager is a process-wide singleton; each test has a fresh app and data dir.
        Field instance = DbManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the private static field makes the next DbManager.getInstance open a database in
        // this test's fresh data directory instead of reusing the previous test's.
        instance.set(null, null);
        server = ApiStandIn.start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requestedControlIsStoredHandedOverAndReadBackByANewManager() throws Exception {
        // The value is sent with surrounding spaces and an expiry of 3600; the assertions below
        // require it delivered and stored trimmed.
        ControlRoutes.setConfig(server, IControlManager.coverKey, " http://img/c.jpg ", 3600);

        new ControlManager().requestControl(IControlManager.coverKey, processor);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !delivered.isEmpty();
            }
        });
        assertEquals("http://img/c.jpg", delivered.get(0).value);
        assertEquals(3600, delivered.get(0).expiretime);

        // A new manager holds nothing in memory, so this value can only come from the database.
        ControlDBInfo stored = new ControlManager().getControlInfo(IControlManager.coverKey);
        assertEquals("http://img/c.jpg", stored.value);
        assertEquals(ControlManager.TYPE_NORMAL, stored.type);
    }

    @Test
    public void expiredValueIsDeliveredAtOnceThenRefreshedInItsOwnRow() throws Exception {
        ControlManager manager = new ControlManager();
        ControlDBInfo old = new ControlDBInfo();
        old.key = IControlManager.coverKey;
        old.value = "old";
        // Saved ten seconds ago with an expiretime of 1; the test relies on this row counting as
        // expired.
        old.savetime = System.currentTimeMillis() - 10_000;
        old.expiretime = 1;
        manager.saveControlInfo(old);
        ControlRoutes.setConfig(server, IControlManager.coverKey, "new", 3600);

        manager.requestControl(IControlManager.coverKey, processor);
        // The expired value is delivered synchronously, before any server reply; no wait comes
        // before this read.
        assertEquals("old", delivered.get(0).value);
        final ControlManager m = manager;
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "new".equals(m.getControlInfo(IControlManager.coverKey).value);
            }
        });
        // The refresh updates storage but does not call the processor a second time.
        assertEquals(1, delivered.size());
        // The refresh overwrites the existing row for the key instead of adding a second one.
        assertEquals(1, DbManager.getInstance().count(ControlDBInfo.class, WhereBuilder.b("key", "=", IControlManager.coverKey)));
        assertEquals("new", new ControlManager().getControlInfo(IControlManager.coverKey).value);
    }

    @Test
    public void startupModelListMatchesPastANonMatchingWildcardEntry() throws Exception {
        // Comma-separated entries: the first is a wildcard pattern that does not match, the second
        // is this device's model, so the match has to be found past the first entry.
        ControlRoutes.setConfig(server, IControlManager.whiteListEarFeedBack, "*-nomatch," + Build.MODEL, 3600);

        new ControlManager().requestControlsWithRefresh(ControlManageHelper.STARTUP_CONTROLS, false);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return BlackWhiteList.isEarFeedBackWhite();
            }
        });
    }

    /** Runs the main looper until done holds (the request and the flag writes run on other threads). */
    private static void await(Callable<Boolean> done) throws Exception {
        // Ten-second deadline for every wait, measured in real time.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs callbacks posted to the main looper, where request results may be delivered,
            // then sleeps 20 ms before the next poll.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
