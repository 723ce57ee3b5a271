package com.bralefen.detail.refactor.livefeature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralefen.h5plugin.H5PluginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's play mode is chosen forced first, then a linked public room, then filtered; a guest's
 * room keeps H5 off until the plugin layer is set to load on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStateBeanTest {

    private final H5PluginManager plugins = new H5PluginManager(Robolectric.setupActivity(Activity.class));

    @After
    public void tearDown() {
        plugins.setAutoLoad(false);
    }

    @Test
    public void playModeTakesForcedThenLinkedThenFilteredAndGuestH5NeedsAutoLoad() {
        LiveStateBean state = new LiveStateBean();
        state.setFiltered(true);
        state.setPRoomLinked(true);
        state.setForced(true);
        assertEquals(25, state.getPlayMode());
        state.setForced(false);
        assertEquals(17, state.getPlayMode());
        state.setPRoomLinked(false);
        assertEquals(20, state.getPlayMode());
        state.reset();
        assertEquals(1, state.getPlayMode());

        state.setH5Enabled(true);
        assertFalse(state.isH5Enabled());
        plugins.setAutoLoad(true);
        state.setH5Enabled(true);
        assertTrue(state.isH5Enabled());
    }
}
