/*
 * Builds gift folders in a temporary directory and checks how the manager loads them. It covers
 * which config file wins, the frame paths it plays, the frame duration and the error codes for
 * missing or malformed input. Each config holds one image whose identity names the subfolder of
 * frames, with one animation from frame 1 to 2 repeated twice. Error codes are compared as plain
 * numbers: -23 for a missing config or frame, and values below -64*1024 for config faults.
 */
package com.welsatix.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** A PNG gift folder: config2.ini before config.ini, frame paths, repeats and frame length. */
@RunWith(RobolectricTestRunner.class)
public class MTGiftInfoManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File f, String text) throws IOException {
        // Creates missing parent folders so a frame can be written into the identity subfolder
        // before it exists.
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
    }

    /**
     * Width is the only value that differs between calls, which lets a test tell which config file
     * was read.
     */
    private static String config(int width) {
        return "{\"imageList\":[{\"giftId\":\"7\",\"imageWidth\":" + width + ",\"imageHeight\":240,"
                + "\"giftImageIdentity\":\"fire\",\"animationDuration\":0.4,"
                + "\"animation\":[{\"duration\":0.2,\"startTime\":0,\"from\":1,\"end\":2,\"repeatNum\":2}]}]}";
    }

    @Test
    public void readsConfig2BeforeConfigAndPlaysFramesInOrder() throws IOException {
        File dir = tmp.newFolder("gift");
        write(new File(dir, "config.ini"), config(100));
        write(new File(dir, "config2.ini"), config(320));
        write(new File(dir, "fire/fire_1.png"), "");
        write(new File(dir, "fire/fire_2.png"), "");

        MTGiftInfoManager m = new MTGiftInfoManager();
        m.setRepeatTimes(1);
        assertEquals(0, m.initWithLocalConfig(dir.getPath()));
        // 320 comes from config2.ini; 100 would mean config.ini had been read.
        assertEquals(320, m.getGiftImageWidth(0));
        assertEquals("fire", m.getVideoName(0));
        // 400 ms over 2 frames played twice.
        assertEquals(100, m.getImageDurationInMS());
        String f1 = dir.getPath() + "/fire/fire_1.png";
        String f2 = dir.getPath() + "/fire/fire_2.png";
        // Each path joins the folder, the identity subfolder and the frame number. The order 1, 2,
        // 1, 2 follows repeatNum 2, and null follows once the list is used up.
        assertEquals(f1, m.getNextImageUrl());
        assertEquals(f2, m.getNextImageUrl());
        assertEquals(f1, m.getNextImageUrl());
        assertEquals(f2, m.getNextImageUrl());
        assertNull(m.getNextImageUrl());
    }

    @Test
    public void missingFrameOrConfigFails() throws IOException {
        File dir = tmp.newFolder("broken");
        // An empty folder has neither config nor frames.
        assertEquals(-23, new MTGiftInfoManager().initWithLocalConfig(dir.getPath()));
        write(new File(dir, "config.ini"), config(320));
        write(new File(dir, "fire/fire_1.png"), "");
        // The config asks for frames 1 to 2 but fire_2.png is absent, so the same -23 is expected.
        assertEquals(-23, new MTGiftInfoManager().initWithLocalConfig(dir.getPath()));
        write(new File(dir, "config.ini"), "{\"images\":[]}");
        // fire_2.png is still missing, yet the config code is expected, so a config without
        // imageList is rejected before frames are looked for.
        assertEquals(-64 * 1024 - 3, new MTGiftInfoManager().initWithLocalConfig(dir.getPath()));
    }

    @Test
    public void anImageWithoutAnimationOrWithAnObjectValueFails() throws IOException {
        File dir = tmp.newFolder("odd");
        write(new File(dir, "fire/fire_1.png"), "");
        write(new File(dir, "fire/fire_2.png"), "");
        // The regex removes the animation array with its leading comma, leaving a valid image that
        // has no animation.
        write(new File(dir, "config.ini"), config(320).replaceAll(",\"animation\":\\[[^]]*]", ""));
        assertEquals(-64 * 1024 - 5, new MTGiftInfoManager().initWithLocalConfig(dir.getPath()));
        // A single empty object placed before giftId is enough to give the same code as a config
        // without an image list.
        write(new File(dir, "config.ini"), config(320).replace("\"giftId\"", "\"extra\":{},\"giftId\""));
        assertEquals(-64 * 1024 - 3, new MTGiftInfoManager().initWithLocalConfig(dir.getPath()));
    }
}
