/*
 * Checks that LaShouNoticeManager turns the server's key-to-URL notice map into image files that
 * can be read back by key. setUp clears the manager and resource singletons. The test then fetches
 * from START, waits for both banner files, and checks one bitmap's width and that its file was
 * requested once.
 */
package com.bralefen.lashou.warmup;

import static com.bralefen.detail.gift.GiftTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.bralefen.detail.gift.GiftTestSupport;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiStandIn;
import standin.GiftRoutes;

/** Warm-up notices: the stand-in's key→url map becomes images read back by key. */
@RunWith(RobolectricTestRunner.class)
public class LaShouNoticeManagerTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        // Resets both singletons so this test does not see notices fetched earlier.
        GiftTestSupport.clearStatic(LaShouNoticeManager.class, "instance");
        GiftTestSupport.clearStatic(LaShouNoticeResManager.class, "instance");
        server = ApiStandIn.start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void noticesAreDownloadedAndReadBackByKey() throws Exception {
        final LaShouNoticeManager manager = LaShouNoticeManager.getInstance();
        manager.fetchNotice(LaShouNoticeManager.From.START);
        // Key banner_a is saved as banner_a.png in the notice directory, even though the server
        // serves it as notice_a.png.
        await(() -> new File(FileUtilsLite.getNoticeDir() + "banner_a.png").isFile()
                && new File(FileUtilsLite.getNoticeDir() + "banner_b.png").isFile());

        // Width 10 is read from the downloaded file, and the server counted a single request for
        // it.
        assertEquals(10, manager.getBitmap("banner_a").getWidth());
        assertEquals(1, GiftRoutes.fileRequests(server, "notice_a.png"));
    }
}
