/*
 * Writes a string, a long, the low-phone-mode flag and a removal through PreferenceManager, plays
 * a process restart, and reads every value back. restartApp flushes pending apply() writes through
 * QueuedWork.waitToFinish and drops ContextImpl's static SharedPreferences cache by reflection, so
 * the next getSharedPreferences builds a new instance that loads from the file. assertNotSame
 * checks that a new instance was really built.
 */
package com.bralefen.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bralefen.env.AppEnvLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Values set through PreferenceManager come back from the file after the app restarts. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEnvLite.setContext(app);
    }

    @Test
    public void valuesSurviveRestart() throws Exception {
        // The instance is taken before the writes so that the one after the restart can be
        // compared with it by identity.
        SharedPreferences before = app.getSharedPreferences(PreferenceManagerLite.PREFERENCE_NAME, Context.MODE_PRIVATE);
        PreferenceManager.putString("user_level_privilege", "{\"linkmic_level\":3}");
        PreferenceManager.putLong("versioncode", 1050L);
        PreferenceManager.setLowPhoneMode(true);
        // Removing a key that was never set must still read back after the restart the same as a
        // key that is missing.
        PreferenceManager.remove("hard_live_error_num");

        restartApp();

        SharedPreferences after = app.getSharedPreferences(PreferenceManagerLite.PREFERENCE_NAME, Context.MODE_PRIVATE);
        assertNotSame(before, after);
        assertEquals("{\"linkmic_level\":3}", PreferenceManager.getString("user_level_privilege"));
        assertEquals(1050L, PreferenceManager.getLong("versioncode", 0L));
        assertTrue(PreferenceManager.isLowPhoneMode());
        assertEquals("", PreferenceManager.getString("hard_live_error_num"));
    }

    /** What a process restart does to SharedPreferences: pending writes reach the disk, the in-memory copies go. */
    private static void restartApp() throws Exception {
        // waitToFinish blocks until the queued apply() writes have finished; without it, the
        // cached values could be dropped before they reach the disk.
        Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null);
        Field cache = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
        cache.setAccessible(true);
        // Setting the cache to null makes the framework build a new one on the next
        // getSharedPreferences, which is what loads the values from the file.
        cache.set(null, null);
    }
}
