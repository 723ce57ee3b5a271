package com.bralefen.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Five quick taps on the version label turn log mode on and show its entry. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void fiveQuickTapsTurnOnLogMode() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        PreferenceManager.remove(PreferenceManager.KEY_LOG_MODE);
        Activity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        View version = activity.findViewById(R.id.tv_vesition);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_logmode).getVisibility());

        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        assertEquals(0, PreferenceManager.getInt(PreferenceManager.KEY_LOG_MODE, 0));
        version.performClick();

        assertEquals(1, PreferenceManager.getInt(PreferenceManager.KEY_LOG_MODE, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_logmode).getVisibility());
        assertFalse(version.isEnabled());
    }
}
