/*
 * Tests for the grid demo activity under Robolectric. Each test reaches the BaseGridAdapter by
 * unwrapping the HeaderViewListAdapter that the ListView exposes. One test checks the row count,
 * the item width, a full middle row and the short last row. The other test opens the activity
 * through Device, pulls down to refresh and then scrolls to the end to load more, reading the row
 * count after each step. Both tests set the app context, put SoLoader in test mode and initialise
 * the Fresco image loader before the activity is built.
 */
package com.bralefen.views.listview.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.env.AppEnvLite;
import com.bralefen.host.Device;
import com.bralefen.views.listview.RefreshListView;
import com.bralefen.views.listview.grid.BaseGridAdapter;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The grid demo, the list view's example: 10000 items in rows of three, the last row short, widths
 * from the spacing; opened by its Intent, a pull adds rows and so does a load-more.
 */
@RunWith(RobolectricTestRunner.class)
public class ListGridActivityTest {

    @Test
    public void itemsAreLaidOutInRowsOfThree() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        FrescoImageLoader.getInstance().init(RuntimeEnvironment.getApplication(), false);
        ListGridActivity activity = Robolectric.buildActivity(ListGridActivity.class).setup().get();
        // The list is the first child of the content frame. Its adapter is a
        // HeaderViewListAdapter, so getWrappedAdapter is needed to reach the grid adapter.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        BaseGridAdapter grid = (BaseGridAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        // 10000 items in rows of three need 3334 rows: 3333 full rows and one row holding a single
        // item.
        assertEquals(3334, grid.getCount());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // 2 px of padding at each side and 2 px between the three columns.
        assertEquals((width - 4 - 4) / 3, grid.getItemWidth());

        // Row 1 holds items 3 to 5, so its third child reads "5". Children after the first carry
        // the 2 px left margin.
        LinearLayout row = (LinearLayout) grid.getView(1, null, list);
        assertEquals(3, row.getChildCount());
        assertEquals("5", ((TextView) row.getChildAt(2)).getText().toString());
        assertEquals(2, ((LinearLayout.LayoutParams) row.getChildAt(2).getLayoutParams()).leftMargin);
        // Passing the three-child row as the convertView checks reuse. Row 3333 starts at item
        // 3333*3 = 9999, the last item, so the reused row must shrink to one child.
        LinearLayout last = (LinearLayout) grid.getView(3333, row, list);
        assertEquals(1, last.getChildCount());
        assertEquals("9999", ((TextView) last.getChildAt(0)).getText().toString());
    }

    /**
     * Sends a gesture made of the given y values at x 100, 16 ms apart. The first value is a DOWN,
     * the last an UP and any between are MOVEs; a single value yields only a DOWN.
     */
    private static void drag(ListView list, float... ys) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, action, 100, ys[i], 0));
        }
    }

    @Test
    public void openedByItsIntentAPullRefreshesAndALoadMoreAddsRows() throws Exception {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        FrescoImageLoader.getInstance().init(RuntimeEnvironment.getApplication(), false);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ListGridActivity.class.getName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        ListGridActivity activity = new Device().open(intent);
        RefreshListView list = (RefreshListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        BaseGridAdapter grid = (BaseGridAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        // Drags 700 px downward from y 100. The repeated 800 makes the UP land where the last MOVE
        // did. The one-second idle gives the refresh time to complete.
        drag(list, 100, 200, 300, 400, 500, 600, 700, 800, 800);
        Device.idle(Duration.ofSeconds(1));
        // The refresh adds 39 items. Adding 2 before dividing by 3 rounds up, so 10039 items give
        // 10041/3 = 3347 rows.
        assertEquals((10000 + 39 + 2) / 3, grid.getCount());

        // Selecting the last adapter position, headers and footers included, scrolls to the end so
        // that the upward drag reaches load-more.
        list.setSelection(list.getAdapter().getCount() - 1);
        Device.idle(Duration.ofMillis(100));
        drag(list, 700, 660, 620, 620);
        // Load-more adds 100 items, so 10139 items give 10141/3 = 3380 rows.
        assertEquals((10039 + 100 + 2) / 3, grid.getCount());
    }
}
