/*
 * Checks how TuyaDataManager.parsePointList splits a doodle string into strokes and links each
 * stroke's gift to its effect from the stored live gift list. Before each test the
 * GiftManagerCache instance is cleared. Preferences then receive a gift_live_type JSON holding
 * gift 103, a graffiti gift with effect f1, and gift 101 with no property.
 */
package com.bralefen.detail.gift.model.tuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.GiftTestSupport;
import com.bralefen.detail.gift.model.tuya.render.TuyaRenderPointBean;
import com.bralefen.detail.gift.model.tuya.render.TuyaRenderPointList;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceCacheManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Doodle point strings against the stored live gift list. */
@RunWith(RobolectricTestRunner.class)
public class TuyaDataManagerTest {

    @Before
    public void setUp() throws Exception {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        GiftTestSupport.clearStatic(GiftManagerCache.class, "instance");
        // Only 103 carries an effect, so only its stroke gets a path and a giftmap entry.
        JSONObject mask = new JSONObject().put("giftid", "103").put("property", new JSONObject().put("graffitiGift", 1)
                .put("effect", new JSONArray().put(new JSONObject().put("ver", "f1").put("url", "http://x/f1.zip"))));
        JSONObject rose = new JSONObject().put("giftid", "101");
        PreferenceCacheManager.putString("gift_live_type", new JSONObject().put("version", "v1")
                .put("gift", new JSONObject().put("103", mask).put("101", rose)).toString());
    }

    @Test
    public void strokesArePairedWithTheirGiftsEffects() {
        // Segments are split on the bar. A three-field segment opens a stroke with its gift id,
        // and two-field segments add points to it, so 101,5,6 starts the second stroke.
        TuyaRenderPointList list = TuyaDataManager.getInstance().parsePointList("103,10,20|11,21|12,x|101,5,6");

        assertEquals(2, list.pointList.size());
        TuyaRenderPointBean first = list.pointList.get(0);
        assertEquals("103", first.giftid);
        // A non-numeric coordinate, such as the x in 12,x, is stored as -1.
        assertEquals(Arrays.asList(10, 20, 11, 21, 12, -1), first.pointArray);
        // The stroke's effect path ends in a faceeff directory named after the effect version.
        assertTrue(first.path.endsWith("faceeff/f1"));
        TuyaRenderPointBean second = list.pointList.get(1);
        assertEquals(Arrays.asList(5, 6), second.pointArray);
        assertNull(second.path);
        assertEquals(1, list.giftmap.size());
        assertEquals("f1", list.giftmap.get("103").ver);
        assertNull(TuyaDataManager.getInstance().parsePointList(""));
    }

    @Test
    public void aPointWithoutBothCoordinatesIsSkipped() {
        // A lone 7 and a bare comma lack a coordinate pair and are dropped, which leaves one
        // stroke with two points.
        TuyaRenderPointList list = TuyaDataManager.getInstance().parsePointList("103,10,20|7|,|11,21");

        assertEquals(1, list.pointList.size());
        assertEquals(Arrays.asList(10, 20, 11, 21), list.pointList.get(0).pointArray);
    }
}
