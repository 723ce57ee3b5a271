/*
 * Checks that BackpackRecyclerView, built inside a Robolectric activity, turns a list of
 * BackpackItem into grid cells and keeps at most one cell selected. The test attaches a recording
 * callback, gives the grid a fixed 1000 by 1000 size and lays it out by hand. It then inspects the
 * cells, clicks them, and compares the callback log with the grid's selected view. Finally it
 * swaps in an empty list and lays the grid out again to confirm the cells are gone.
 */
package com.bralefen.detail.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.UserProperty;
import com.bralefen.detail.gift.views.BackpackPagerView;
import com.bralefen.env.AppEnvLite;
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

/** The backpack grid shows a given list and reports a single selection. */
@RunWith(RobolectricTestRunner.class)
public class BackpackRecyclerViewTest {

    @Test
    public void listIsShownAndOneCellAtATimeIsSelected() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fresco loads no native code under the JVM.
        SoLoader.setInTestMode();
        FrescoImageLoader.getInstance().init(activity, false);
        // Portrait mode is set before the list arrives, and in this mode the layout manager is
        // expected to use five columns.
        BackpackRecyclerView grid = new BackpackRecyclerView(activity);
        grid.setLandScape(false);
        FrameLayout root = new FrameLayout(activity);
        root.addView(grid, new FrameLayout.LayoutParams(1000, 1000));
        activity.setContentView(root);

        // Each callback event is stored in order as a plain string, so the whole select and
        // unselect sequence can be compared in one assertion.
        final List<String> events = new ArrayList<>();
        grid.setBackpackCallBack(new BackpackPagerView.BackpackPagerCallBackListener() {
            @Override
            public void onItemSelected(BackpackItem item) {
                events.add("selected " + item.name);
            }

            @Override
            public void onItemUnselected(BackpackItem item) {
                events.add("unselected " + item.name);
            }
        });
        grid.setList(Arrays.asList(item(1, "card", 150, 0), item(2, "speaker", 3, 60)));
        // RecyclerView creates its children only during a layout pass, so the grid is measured and
        // laid out explicitly before its child count is read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);

        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getChildCount());
        // Cells follow list order: the card is child 0 and the speaker is child 1.
        BaseBackpackItemView card = (BaseBackpackItemView) grid.getChildAt(0);
        BaseBackpackItemView speaker = (BaseBackpackItemView) grid.getChildAt(1);
        // The cell type follows the item's cooldown: the card with cd 0 gets the common view, and
        // the speaker with cd 60 gets the cooldown view.
        assertTrue(card instanceof BackpackCommonItemView);
        assertTrue(speaker instanceof BackpackCDItemView);
        // A free count of 150 is shown as 99+.
        assertEquals("99+", ((TextView) card.findViewById(R.id.backpack_item_surplus)).getText().toString());
        assertEquals("speaker", ((TextView) speaker.findViewById(R.id.backpack_item_description)).getText().toString());

        card.performClick();
        // Tapping a second cell reports only that cell's selection, with no unselected event for
        // the card. Tapping the selected speaker again clears it and leaves no cell selected.
        speaker.performClick();
        speaker.performClick();
        assertEquals(Arrays.asList("selected card", "selected speaker", "unselected speaker"), events);
        assertTrue(!card.isSelected() && !speaker.isSelected());
        assertNull(grid.getSelectedView());
        card.performClick();
        assertSame(card, grid.getSelectedView());

        // An emptied backpack shows no cells.
        grid.setList(new ArrayList<>());
        // Setting an empty list needs another layout pass before the child count drops to zero.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        assertEquals(0, grid.getChildCount());
    }

    /**
     * Builds a minimal BackpackItem with an id, a name, a cooldown and a UserProperty that carries
     * the free count.
     */
    private static BackpackItem item(long id, String name, int freeNum, int cd) {
        BackpackItem item = new BackpackItem();
        item.item_id = id;
        item.name = name;
        item.cd = cd;
        item.user_property = new UserProperty();
        item.user_property.free_num = freeNum;
        return item;
    }
}
