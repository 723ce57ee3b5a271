/*
 * One test initialises LogManager with a channel map. It writes an error line and a line built by
 * buildLog through writeLog, flushes, and reads the log file back as UTF-8. The test checks that
 * the file sits under the app's files directory and that the init line, the error line and the
 * built line all appear.
 */
package com.engine.logfile;

import static org.junit.Assert.assertTrue;

import com.bralefen.env.AppEnvLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/** LogManager writes its lines to the log file under the app's own directory. */
@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void writesLogFile() throws Exception {
        HashMap<String, String> info = new HashMap<>();
        info.put("channel", "test");
        LogManager log = LogManager.getInstance();
        log.init(RuntimeEnvironment.getApplication(), info);
        log.e("cover shown");
        log.writeLog("Upgrade", "verifyApk", 697, "W", log.buildLog("upgrade", "md5 mismatch", 0, null));
        // Flushing before the read makes the written lines part of the file contents that
        // readAllBytes sees.
        log.flush();

        File file = log.getLogFile();
        assertTrue(file.getPath().startsWith(RuntimeEnvironment.getApplication().getFilesDir().getPath()));
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("init channel=test"));
        assertTrue(text, text.contains(" E ") && text.contains("cover shown"));
        // The line carries class.method:line, here "Upgrade.verifyApk:697", followed by what
        // buildLog joined: the tag, the message and the number 0.
        assertTrue(text, text.contains("Upgrade.verifyApk:697 upgrade md5 mismatch 0"));
    }
}
