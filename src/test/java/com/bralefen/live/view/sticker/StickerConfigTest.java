/*
 * Checks that StickerConfig.fromJson reads a sticker's fields and returns null for text that is
 * not JSON. It also checks that the config counts as valid only after parseImageRes has listed the
 * picture frames in a folder, sorted by the number in each file name.
 */
package com.bralefen.live.view.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

/** A sticker's JSON and its frames, ordered by number (2 before 10), pictures only. */
@RunWith(RobolectricTestRunner.class)
public class StickerConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void parsesJsonAndOrdersFramesByNumber() throws IOException {
        StickerConfig config = StickerConfig.fromJson(
                "{\"Name\":\"hat\",\"ID\":\"s1\",\"size_x\":200,\"size_y\":100,\"real_x\":30,\"real_y\":40}");
        assertEquals("hat", config.name);
        assertEquals(30, config.real_x);
        // With no frames listed yet, the parsed config is not valid; the same object must become
        // valid once parseImageRes finds pictures below.
        assertFalse(config.isValid());

        File dir = tmp.newFolder();
        // The files are created out of order, and notes.txt is there to show that only pictures
        // are kept, so three of the four files are listed.
        for (String name : new String[]{"10.png", "2.png", "1.jpg", "notes.txt"}) {
            new File(dir, name).createNewFile();
        }
        config.parseImageRes(dir.getPath());
        assertEquals(3, config.imageList.size());
        // The order is numeric: 1, 2, 10. Plain string sorting would put 10.png before 2.png, so
        // these three checks tell the two apart.
        assertTrue(config.imageList.get(0).endsWith("1.jpg"));
        assertTrue(config.imageList.get(1).endsWith("2.png"));
        assertTrue(config.imageList.get(2).endsWith("10.png"));
        assertTrue(config.isValid());

        assertNull(StickerConfig.fromJson("not json"));
    }
}
