/*
 * Runs BaseLoadingsAdapter inside a real ViewPager on a Robolectric activity, with Covers as a
 * minimal subclass. The test sets a start position before the items and adapter. It then checks
 * three things: onPositionReady fires once, for that position, after the first layout;
 * setFocusPosition leaves only the focused page's spinner visible; and removing an item neither
 * repeats the callback nor spreads the focus. Fresco's loader is initialized with SoLoader in test
 * mode before any page is built.
 */
package com.bralefen.video.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.env.AppEnvLite;
import com.bralefen.views.live.VideoLoadingView;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The video loading pager: start-position callback once, and one focused page at a time. */
@RunWith(RobolectricTestRunner.class)
public class BaseLoadingsAdapterTest {

    /**
     * Returns no loading data and uses each item as its own title.
     */
    static class Covers extends BaseLoadingsAdapter<String> {
        @Override
        protected String getLoadingData(int position) {
            return null;
        }

        @Override
        public String getItemTitle(int position) {
            return getItem(position);
        }
    }

    private static boolean spinning(VideoLoadingView page) {
        // Child index 1 of a page is the view whose visibility marks it as the focused page.
        return ((ViewGroup) page).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    private static void layout(ViewPager pager) {
        // Gives the pager a fixed 480x800 size and lays it out so it instantiates its pages.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
    }

    @Test
    public void startCallbackOnceAndFocusMovesBetweenPages() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        FrescoImageLoader.getInstance().init(RuntimeEnvironment.getApplication(), false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        final List<Integer> ready = new ArrayList<>();
        Covers adapter = new Covers();
        adapter.setCallback(new BaseLoadingsAdapter.VideoLoadingsCallback() {
            @Override
            public void onPositionReady(int position) {
                ready.add(position);
            }
        });
        // The start position is set before the items and the adapter, so the pager opens on page 2
        // and the callback reports 2.
        adapter.setStartPosition(2);
        adapter.setItems(new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e")));
        pager.setAdapter(adapter);
        pager.setCurrentItem(2, false);
        layout(pager);
        // Exactly one call, for position 2.
        assertEquals(Arrays.asList(2), ready);

        adapter.setFocusPosition(2);
        assertEquals(true, spinning(adapter.getView(2)));
        // Moving focus to page 3 must also turn page 2's spinner off.
        adapter.setFocusPosition(3);
        assertEquals(false, spinning(adapter.getView(2)));
        assertEquals(true, spinning(adapter.getView(3)));

        // Every page is rebuilt on a data change (from recycled views); the focus stays on page 3
        // only and the start callback does not fire again.
        adapter.removeItem(0);
        // A fresh layout after the removal lets the pager rebuild its pages.
        layout(pager);
        assertEquals(Arrays.asList(2), ready);
        int spinningPages = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            VideoLoadingView page = adapter.getView(i);
            // getView may return null for a page the pager has not built, so such pages are
            // skipped.
            if (page != null && spinning(page)) {
                spinningPages++;
                assertEquals(3, i);
            }
        }
        // Five items less one leaves four pages. Exactly one of them spins, at index 3.
        assertEquals(1, spinningPages);
    }
}
