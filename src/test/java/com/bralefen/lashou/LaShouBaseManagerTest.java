/*
 * Checks that LaShouBaseManager lists mounts, borders and medals from the ApiStandIn server,
 * downloads each file, and reads items back by id. setUp clears the static singletons of
 * LaShouBaseManager and LaShouResManager so each test starts with empty state. The test then
 * triggers an update from START and waits for the medal file. It checks the unpacked mount, the
 * border bitmap and the medal bitmap. Finally it triggers a second update and checks that each
 * file was requested exactly once.
 */
package com.bralefen.lashou;

import static com.bralefen.detail.gift.GiftTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bralefen.detail.gift.GiftTestSupport;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.preload.LaShouResManager;
import com.bralefen.utils.FileUtilsLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.ApiStandIn;
import standin.GiftRoutes;

/** Mounts, borders and medals: listed by the stand-in, downloaded once, read back by id. */
@RunWith(RobolectricTestRunner.class)
public class LaShouBaseManagerTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        // Clears both singletons by reflection so no listing or resource state survives from
        // another test.
        GiftTestSupport.clearStatic(LaShouBaseManager.class, "instance");
        GiftTestSupport.clearStatic(LaShouResManager.class, "sInstance");
        server = ApiStandIn.start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void equipmentIsListedDownloadedOnceAndReadBack() throws Exception {
        final LaShouBaseManager manager = LaShouBaseManager.getInstance();
        manager.updateAllWithCheck(LaShouBaseManager.From.START);
        // The three files are fetched one after another; the medal comes last.
        await(() -> new File(FileUtilsLite.getMedalsDir() + "md1.png").isFile());

        // Ids 1001, 2001 and 3001 are the mount, border and medal the server lists; the mount's
        // effect version m1 names its unpack folder.
        assertEquals("golden horse", manager.getMountDesc("1001"));
        assertEquals("m1", manager.getMount("1001").effect.ver);
        // The mount archive is unpacked under the mounts directory as m1/gold/bg.png.
        assertTrue(new File(FileUtilsLite.getMountsDir() + "m1" + File.separator + "gold" + File.separator + "bg.png").isFile());
        assertNotNull(manager.getMountEnterDrawable("1001"));
        Bitmap border = manager.getBorderBitmap("2001");
        // Widths 8 and 6 are read back from the downloaded border and medal files.
        assertEquals(8, border.getWidth());
        assertEquals(6, manager.getMedalBitmap("3001").getWidth());

        // Same version and every file present: nothing is fetched again.
        manager.updateAllWithCheck(LaShouBaseManager.From.BACKEND);
        Thread.sleep(1500);
        GiftTestSupport.await(() -> true);
        assertEquals(1, GiftRoutes.fileRequests(server, "mount_m1.zip"));
        assertEquals(1, GiftRoutes.fileRequests(server, "border_b1.png"));
        assertEquals(1, GiftRoutes.fileRequests(server, "medal_md1.png"));
    }

}
