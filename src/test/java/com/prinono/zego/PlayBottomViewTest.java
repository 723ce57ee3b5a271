/*
 * One test builds a PlayBottomView in a plain activity and calls updateLiveLayout twice with six
 * flags, reading the gift, share and comment button visibility. With the first flag true, the gift
 * button is INVISIBLE. With it false, gift and comment are VISIBLE and share is GONE when the last
 * flag is false.
 */
package com.prinono.zego;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Leaving the live layout brings the gift and share buttons back as the caller asks. */
@RunWith(RobolectricTestRunner.class)
public class PlayBottomViewTest {

    @Test
    public void viewerLayoutShowsGiftAndShareAsAsked() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        FrescoImageLoader.getInstance().init(RuntimeEnvironment.getApplication(), true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayBottomView bar = new PlayBottomView(activity);

        bar.updateLiveLayout(true, false, false, false, true, true);
        assertEquals(View.INVISIBLE, bar.btnGift.getVisibility());

        // Only the first and last flags differ from the call above.
        bar.updateLiveLayout(false, false, false, false, true, false);
        assertEquals(View.VISIBLE, bar.btnGift.getVisibility());
        assertEquals(View.GONE, bar.btnShare.getVisibility());
        assertEquals(View.VISIBLE, bar.btnComment.getVisibility());
    }
}
