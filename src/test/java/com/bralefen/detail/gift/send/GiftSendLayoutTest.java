package com.bralefen.detail.gift.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;

import com.bralefen.detail.gift.send.continues.GiftContinueLayout;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.DisplayUtils;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The pointer and the fly-in of a sent gift, through the names GiftAnimManager calls. */
@RunWith(RobolectricTestRunner.class)
public class GiftSendLayoutTest {
    private GiftSendLayout layout;
    private GiftContinueLayout flights;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SoLoader.setInTestMode();
        FrescoImageLoader.getInstance().init(activity, false);
        layout = new GiftSendLayout(activity);
        activity.setContentView(layout, new ViewGroup.LayoutParams(1080, 1920));
        flights = (GiftContinueLayout) layout.getChildAt(1);
    }

    @Test
    public void pointerShowsAndGiftsToOneSeatQueueByRepeatId() {
        layout.showWithRects(new Rect(100, 1500, 200, 1600), new Rect(600, 400, 800, 600));
        assertTrue(layout.isShowing());

        layout.showSingleGift("http://x/rose.png", 38, 38, 1, "r1");
        assertEquals(1, flights.getChildCount());
        // Another combo to the same seat waits for the first; the same combo merges into it.
        layout.showSingleGift("http://x/car.png", 38, 38, 1, "r2");
        layout.showSingleGift("http://x/rose.png", 38, 38, 2, "r1");
        assertEquals(1, flights.getChildCount());

        layout.showWithRects(null, null);
        assertFalse(layout.isShowing());
    }

    @Test
    public void aLargeIconHoldsAt128dpWide() {
        // frames come only as the clock moves, so the animation stops midway
        ShadowChoreographer.setPaused(true);
        layout.showGiftPairLarge("http://x/castle.png", 300, 300, new Rect(100, 1500, 200, 1600),
                new Rect(600, 400, 800, 600), 1, "r1");
        // 600 ms in: the hold phase (400 to 900 ms) at 128dp over the 300 px icon
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(DisplayUtils.dpToPx(128) / 300f, flights.getChildAt(0).getScaleX(), 0.01f);
    }
}
