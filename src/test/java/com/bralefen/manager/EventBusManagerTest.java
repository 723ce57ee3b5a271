/*
 * Registers one Subscriber, with both an ASYNC and a MAIN handler, on EventBusManager twice, then
 * posts a Ping from a separate thread. The async handler must run on a thread whose name starts
 * with "event-pool-", which it signals through the latch. The main handler must not have run until
 * the test idles Robolectric's main looper, and must then have run on that looper's thread. The
 * subscriber is unregistered in finally because getInstance hands out a shared manager.
 */
package com.bralefen.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Events on EventBusManager's default bus reach each @Subscribe method on the thread it asks for. */
@RunWith(RobolectricTestRunner.class)
public class EventBusManagerTest {

    public static class Ping {
    }

    public static class Subscriber {
        /**
         * The latch is released once by the async handler, so the test can wait for delivery on
         * another thread.
         */
        final CountDownLatch asyncDone = new CountDownLatch(1);
        /**
         * Both thread fields are volatile because handler threads write them and the test thread
         * reads them.
         */
        volatile Thread asyncThread;
        volatile Thread mainThread;

        @Subscribe(threadMode = ThreadMode.ASYNC)
        public void onAsync(Ping ping) {
            asyncThread = Thread.currentThread();
            asyncDone.countDown();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMain(Ping ping) {
            mainThread = Thread.currentThread();
        }
    }

    @Test
    public void eventReachesEachSubscriberOnItsThread() throws Exception {
        EventBusManager manager = EventBusManager.getInstance();
        Subscriber subscriber = new Subscriber();
        manager.register(subscriber);
        // Registering the same object twice checks that the manager accepts a repeat registration;
        // the test would fail here if it threw.
        manager.register(subscriber);
        try {
            Thread poster = new Thread(() -> manager.getDefaultBus().post(new Ping()));
            poster.start();
            // join ensures post has returned before the checks start, but the async handler may
            // still be running, hence the latch wait.
            poster.join();

            assertTrue(subscriber.asyncDone.await(5, TimeUnit.SECONDS));
            assertTrue(subscriber.asyncThread.getName().startsWith("event-pool-"));
            // Still null, because delivery to MAIN from another thread is queued on the main
            // looper, which Robolectric does not run until it is idled.
            assertNull(subscriber.mainThread);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Looper.getMainLooper().getThread(), subscriber.mainThread);
        } finally {
            manager.unregister(subscriber);
        }
    }
}
