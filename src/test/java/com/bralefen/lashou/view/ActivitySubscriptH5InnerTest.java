/*
 * Opens ActivitySubscriptH5Inner with a URL and the local top bar flag set. The test checks that
 * the top bar view is present and visible, and that a configuration change makes the activity
 * finish.
 */
package com.bralefen.lashou.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The subscription page opens as the in-app browser with its own top bar, and closes on rotation. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySubscriptH5InnerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEnvLite.setContext(app);
        // Grants phone state, storage and location permissions up front, so that creating the
        // activity meets no permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void showsItsTopBarAndClosesOnAConfigurationChange() {
        // SHOW_LOCAL_TOPBAR_EXTRA set to true is what the visibility assertion below depends on.
        Intent intent = new Intent(app, ActivitySubscriptH5Inner.class)
                .putExtra("URL", "https://h.streamapp.example/subscript/index.html")
                .putExtra(ActivitySubscriptH5Inner.SHOW_LOCAL_TOPBAR_EXTRA, true);
        // setup drives the activity through create, start and resume, so the layout has been
        // inflated before it is queried.
        ActivitySubscriptH5Inner activity = Robolectric.buildActivity(ActivitySubscriptH5Inner.class, intent).setup().get();

        View topBar = activity.findViewById(R.id.actionbar_view_layout);
        assertNotNull(topBar);
        assertEquals(View.VISIBLE, topBar.getVisibility());

        // The new configuration is a copy of the current one, so the activity finishes even when
        // nothing has actually changed.
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        assertTrue(activity.isFinishing());
    }
}
