/*
 * Tests how VideoRenderSurfaceViewPlugin assigns stream slots by reading its private keyIndexMap
 * through reflection after each call. Calls queue work on the plugin's render thread and on the
 * main looper, so every step is followed by settle before the map is read. setUp builds the plugin
 * on a Robolectric activity. tearDown calls stopLive(0) and settles again, so no queued work
 * outlives the test.
 */
package com.bralefen.video_render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;

import com.bralefen.env.AppEnvLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stream slots of the live render view: each new user takes the lowest free slot 0..9, a known
 * user keeps its slot, removal frees it and changePostion moves a user. The renderer's GL work
 * runs on its own thread; there is no GPU, so nothing is drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRenderSurfaceViewPluginTest {
    private VideoRenderSurfaceViewPlugin plugin;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.setContext(activity.getApplicationContext());
        plugin = new VideoRenderSurfaceViewPlugin(activity);
        plugin.init(activity);
    }

    @After
    public void tearDown() {
        plugin.stopLive(0);
        settle();
    }

    /** Lets the GL thread and the main looper finish what the calls queued. */
    private void settle() {
        // Each round waits until the render thread reaches a marker task and then idles the main
        // looper. Four rounds let work that passes between the two threads a few times finish.
        for (int i = 0; i < 4; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            plugin.runInRunderThread(new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            try {
                // Waits at most five seconds. The result is ignored, so a stuck render thread
                // shows up later as a failed assertion rather than here.
                done.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Integer> slots() throws Exception {
        // The field is looked up by name, so renaming it in the plugin breaks this test at run
        // time, not at compile time.
        Field f = VideoRenderSurfaceViewPlugin.class.getDeclaredField("keyIndexMap");
        f.setAccessible(true);
        return (Map<String, Integer>) f.get(plugin);
    }

    private static RenderItemInfo player(String uid) {
        RenderItemInfo info = new RenderItemInfo();
        info.renderType = RenderItemInfo.RenderType.PlayerM3u8;
        info.uid = uid;
        // Each player gets its own sn, derived from its uid.
        info.sn = "sn-" + uid;
        return info;
    }

    @Test
    public void usersTakeTheLowestFreeSlot() throws Exception {
        Rect rect = new Rect(0, 0, 360, 640);
        plugin.addLive(player("a"), rect);
        settle();
        plugin.addLive(player("b"), rect);
        settle();
        // addOrModifyLive for a known uid keeps its slot 0 instead of taking slot 2.
        plugin.addOrModifyLive(player("a"), rect);
        settle();
        assertEquals(Integer.valueOf(0), slots().get("a"));
        assertEquals(Integer.valueOf(1), slots().get("b"));

        plugin.removeLiveByUid("a", 0);
        settle();
        // Removal drops the entry and frees slot 0, which the next new user c takes ahead of slot
        // 2.
        assertNull(slots().get("a"));
        plugin.addLive(player("c"), rect);
        settle();
        assertEquals(Integer.valueOf(0), slots().get("c"));

        // changePostion moves b straight to slot 3.
        plugin.changePostion("b", 3);
        settle();
        assertEquals(Integer.valueOf(3), slots().get("b"));
    }
}
