/*
 * Installs CrashHandler as the default uncaught-exception handler, passes it an exception
 * directly, and then checks the dump file it writes and that ShadowProcess records a kill of this
 * process's pid. setUp gives AppEnvLite the application context and saves the previous default
 * handler, and tearDown restores that handler so the replaced global does not carry into other
 * tests.
 */
package com.bralefen.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.bralefen.env.AppEnvLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** An uncaught exception leaves a dump file in the crash directory, then the process is killed (Robolectric's Process records it). */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void uncaughtExceptionWritesDumpThenKills() throws Exception {
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        // The handler is called directly rather than through a throw, so the test thread goes on
        // after the kill is recorded.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        File dump = CrashHandler.getLatestCrashFile();
        assertNotNull(dump);
        // The name must be "crash", four digits, then five underscore-prefixed two-digit fields,
        // then ".dump"; the name is the assertion message on failure.
        assertTrue(dump.getName(), dump.getName().matches("crash\\d{4}(_\\d\\d){5}\\.dump"));
        String text = new String(Files.readAllBytes(dump.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
        // Besides the stack trace, the dump must contain a fresco memory info section.
        assertTrue(text, text.contains("fresco memory info"));
        // Under Robolectric the kill is only recorded, so the test can still assert after it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
