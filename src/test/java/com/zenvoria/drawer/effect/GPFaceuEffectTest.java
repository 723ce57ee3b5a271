/*
 * Writes a config file into a fresh folder for each case, loads it through the effect and reads
 * feature values back by index. Fixed name, type, size and id fields wrap the given texture
 * entries, so only the texture array differs between cases. A loaded effect must hold one feature
 * per texture entry, in array order. load must answer false for an unknown key, a word where a
 * number belongs, or a folder with no config.
 */
package com.zenvoria.drawer.effect;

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
import java.io.FileWriter;
import java.io.IOException;

/** A face effect folder's config: features read in order; an unknown key fails the load. */
@RunWith(RobolectricTestRunner.class)
public class GPFaceuEffectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call makes its own temporary folder, so cases within one test never overwrite each
     * other's config.
     */
    private File folder(String texture) throws IOException {
        File dir = tmp.newFolder();
        try (FileWriter w = new FileWriter(new File(dir, "config"))) {
            w.write("{\"name\":\"cat\",\"type\":\"2d\",\"width\":720,\"height\":1280,\"id\":\"9\",\n\"texture\":[" + texture + "]}");
        }
        return dir;
    }

    @Test
    public void loadsFeatures() throws IOException {
        File dir = folder("{\"anchor_offset_x\":12,\"mframeCount\":5,\"scale_ratio\":\"1.5\",\"imageName\":\"ear\"},"
                + "{\"anchor_offset_y\":-3,\"mframeCount\":2,\"mid_x\":0.25}");
        GPFaceuEffect effect = new GPFaceuEffect();
        assertTrue(effect.load(dir.getPath(), false));
        assertEquals(2, effect.getFeatureCount());
        assertEquals(12, effect.getAnchorOffsetX(0));
        assertEquals(5, effect.getFrameCount(0));
        // scale_ratio is written as the string "1.5" but read back as the float 1.5, so numeric
        // strings must be accepted. An exact comparison works because 1.5 is exactly
        // representable.
        assertEquals(1.5f, effect.getScaleRatio(0), 0f);
        assertEquals(-3, effect.getAnchorOffsetY(1));
        assertEquals(0.25f, effect.getMidX(1), 0f);
    }

    @Test
    public void unknownKeyOrMissingConfigFails() throws IOException {
        assertFalse(new GPFaceuEffect().load(folder("{\"colour\":1}").getPath(), false));
        assertFalse(new GPFaceuEffect().load(tmp.newFolder().getPath(), false));
    }

    @Test
    public void aWordForANumberFailsAndAFeatureWithoutImageHasNoMask() throws IOException {
        // The same key accepted "1.5" above, so this failure comes only from "big" not parsing as
        // a number.
        assertFalse(new GPFaceuEffect().load(folder("{\"scale_ratio\":\"big\"}").getPath(), false));
        GPFaceuEffect effect = new GPFaceuEffect();
        assertTrue(effect.load(folder("{\"mframeCount\":2}").getPath(), false));
        // A feature with no imageName still loads, but asking feature 0 for a mask gives null.
        assertNull(effect.getMaskBitmap(0, 1));
    }
}
