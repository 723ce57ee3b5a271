/*
 * Checks WatchesMinimizeView, the widget bound to the current info held by WatchesMinimizeManager.
 * Setup stores room live9 with its anchor and title fields in the manager singleton and binds the
 * view to that info. Teardown resets the singleton so the next test starts empty. One test taps
 * the root to reopen the room, and the other taps the close icon.
 */
package com.bralefen.detail.minimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.detail.WatchesListActivity;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The minimised room widget shows the room the manager holds; a tap brings the room back. */
@RunWith(RobolectricTestRunner.class)
public class WatchesMinimizeViewTest {

    private Activity activity;
    private WatchesMinimizeView view;

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        FrescoImageLoader.getInstance().init(RuntimeEnvironment.getApplication(), true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new WatchesMinimizeView(activity);
        activity.setContentView(view);
        // The title view shows the third argument, Anchor, while the anchor-name view shows the
        // room id behind a fixed label.
        WatchesMinimizeManager.Companion.getInstance().setInfoFields("live9", "", "Anchor", "Title");
        view.setData(WatchesMinimizeManager.Companion.getInstance().getInfo());
    }

    @After
    public void tearDown() {
        WatchesMinimizeManager.Companion.getInstance().reset();
    }

    @Test
    public void showsTheRoomAndATapReopensIt() {
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Anchor", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("直播间ID：live9", ((TextView) view.findViewById(R.id.tv_anchor_name)).getText().toString());

        // Tapping the root hides the widget, clears the manager's info and starts
        // WatchesListActivity.
        view.findViewById(R.id.root).performClick();

        assertEquals(View.GONE, view.getVisibility());
        assertNull(WatchesMinimizeManager.Companion.getInstance().getInfo());
        // The start may be recorded on the application or on the activity, depending on which
        // context launched it, so both are checked.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(WatchesListActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void closeWithoutARoomKeepsTheWidget() {
        // The close tap leaves the widget visible.
        view.findViewById(R.id.img_close).performClick();
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
