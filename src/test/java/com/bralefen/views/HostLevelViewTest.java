/*
 * Checks HostLevelView's mapping from anchor level to badge drawable, text and right padding.
 * setLevel picks one of the liver_level_bg_icon drawables by level range, and setLevelOld picks
 * nlevel_host drawables. The tests read the padding after one call and compare it with the next,
 * so the order of calls matters.
 */
package com.bralefen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The anchor level badge: level → badge, number and end padding. */
@RunWith(RobolectricTestRunner.class)
public class HostLevelViewTest {

    private HostLevelView view;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        view = new HostLevelView(RuntimeEnvironment.getApplication());
    }

    private int badge() {
        // shadowOf on the background gives the resource id it was created from, so badges are
        // compared by id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void levelPicksBandBadgeAndNumberPadding() {
        view.setLevel(7);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("7", view.getText().toString());
        assertEquals(R.drawable.liver_level_bg_icon1, badge());
        // Kept for comparison with the two-digit padding.
        int oneDigit = view.getPaddingRight();

        // 12 uses the same badge as 7; only the number of digits changes the padding.
        view.setLevel(12);
        assertEquals(R.drawable.liver_level_bg_icon1, badge());
        // Two digits sit closer to the edge than one.
        assertTrue(view.getPaddingRight() < oneDigit);
        int twoDigits = view.getPaddingRight();

        view.setLevel(20);
        // 20 switches to the second badge, while the two-digit padding stays as it was at 12.
        assertEquals(R.drawable.liver_level_bg_icon2, badge());
        assertEquals(twoDigits, view.getPaddingRight());
        view.setLevel(50);
        assertEquals(R.drawable.liver_level_bg_icon5, badge());
        view.setLevel(70);
        assertEquals(R.drawable.liver_level_bg_icon6, badge());
    }

    @Test
    public void levelBelowOneHidesTheBadgeUntilAValidLevel() {
        // Levels below 1 hide the view, and a valid level shows it again.
        view.setLevel(0);
        assertEquals(View.GONE, view.getVisibility());
        view.setLevel(3);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void oldLevelsUseTheirOwnBadgesAndThreeDigitPadding() {
        view.setLevelOld(10);
        assertEquals(R.drawable.nlevel_host_2, badge());
        int twoDigits = view.getPaddingRight();
        view.setLevelOld(120);
        assertEquals(R.drawable.nlevel_host_10, badge());
        // Three digits get less right padding than two.
        assertTrue(view.getPaddingRight() < twoDigits);
    }
}
