package com.bralefen.views.listview.test;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.env.AppEnvLite;
import com.bralefen.views.listview.grid.BaseGridAdapter;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The grid demo: 10000 items in rows of three, the last row short, widths from the spacing. */
@RunWith(RobolectricTestRunner.class)
public class ListGridActivityTest {

    @Test
    public void itemsAreLaidOutInRowsOfThree() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        FrescoImageLoader.getInstance().init(RuntimeEnvironment.getApplication(), false);
        ListGridActivity activity = Robolectric.buildActivity(ListGridActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        BaseGridAdapter grid = (BaseGridAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        assertEquals(3334, grid.getCount());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // 2 px of padding at each side and 2 px between the three columns.
        assertEquals((width - 4 - 4) / 3, grid.getItemWidth());

        LinearLayout row = (LinearLayout) grid.getView(1, null, list);
        assertEquals(3, row.getChildCount());
        assertEquals("5", ((TextView) row.getChildAt(2)).getText().toString());
        assertEquals(2, ((LinearLayout.LayoutParams) row.getChildAt(2).getLayoutParams()).leftMargin);
        LinearLayout last = (LinearLayout) grid.getView(3333, row, list);
        assertEquals(1, last.getChildCount());
        assertEquals("9999", ((TextView) last.getChildAt(0)).getText().toString());
    }
}
