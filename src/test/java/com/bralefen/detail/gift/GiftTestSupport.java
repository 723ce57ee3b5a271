package com.bralefen.detail.gift;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Waiting for the app's background work and resetting its singletons between tests. */
public final class GiftTestSupport {
    private GiftTestSupport() {
    }

    /** Runs the main looper (delayed messages included, 100 ms a round) until done, at most 15 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + Long.getLong("gift.await", 15_000L);
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Clears a static field, e.g. a singleton's instance, so the next getInstance starts fresh. */
    public static void clearStatic(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        Object value = f.get(null);
        if (value instanceof java.util.Map) {
            ((java.util.Map<?, ?>) value).clear();
        } else {
            f.set(null, null);
        }
    }
}
