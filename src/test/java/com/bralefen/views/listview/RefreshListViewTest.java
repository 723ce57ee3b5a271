/*
 * Exercises RefreshListView's pull-to-refresh header and load-more footer with synthetic touches
 * on a 480x800 list of 40 text rows in a Robolectric activity. The listener records onRefresh and
 * onLoadMore in calls as refresh and more. The tests compare that list and the header or footer
 * status text after each step. Delayed steps and the scroll-back animation need the main looper
 * advanced and computeScroll called by hand, which settle does. setUp lays the list out first, so
 * the header height is known before any test runs.
 */
package com.bralefen.views.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.env.AppEnvLite;
import com.bralefen.views.listview.footer.RefreshFooterExample;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Pull to refresh and load more of the app's list. */
@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {

    private Activity activity;
    private RefreshListView list;
    /**
     * An ordered record of listener calls, compared through toString.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fresco loads no native code under the JVM; the list pauses/resumes its pipeline on scroll.
        SoLoader.setInTestMode();
        FrescoImageLoader.getInstance().init(activity, false);
        list = new RefreshListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        list.setOnRefreshListener(new RefreshAbsListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        FrameLayout root = new FrameLayout(activity);
        // The list gets a fixed 480x800 size inside a FrameLayout root.
        root.addView(list, new FrameLayout.LayoutParams(480, 800));
        activity.setContentView(root);
        layout();
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same moment. Only action and y differ between
        // events, and x is always 100.
        MotionEvent ev = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.dispatchTouchEvent(ev);
        // The event goes back to the pool once it has been dispatched.
        ev.recycle();
    }

    /** Lets the delayed steps run and the scroll-back animation play to its end. */
    private void settle() {
        // 100 steps of 20 ms give two seconds of looper time. computeScroll is called after each
        // step because no frame is drawn to drive it.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            list.computeScroll();
        }
    }

    private String headerStatus() {
        return list.getHeaderTextView().getText().toString();
    }

    @Test
    public void pullPastHeaderRefreshesOnceThenCollapses() {
        // The header height comes from the layout in setUp, and the header starts hidden at 0.
        int normal = list.getHeaderHeight();
        assertTrue(normal > 0);
        assertEquals(0, list.getHeaderVisibleHeight());

        touch(MotionEvent.ACTION_DOWN, 100);
        float y = 100;
        // Twelve moves of 40 px each, 480 px of finger travel in all.
        for (int i = 0; i < 12; i++) {
            y += 40;
            touch(MotionEvent.ACTION_MOVE, y);
        }
        // Damped drag: the header grew past its normal height and asks to be released.
        assertTrue(list.getHeaderVisibleHeight() >= normal);
        assertEquals("松开刷新", headerStatus());
        // No refresh yet: it starts only on release.
        assertTrue(calls.isEmpty());

        // Releasing past the normal height calls onRefresh once and shows the refreshing text.
        touch(MotionEvent.ACTION_UP, y);
        assertEquals(1, calls.size());
        assertEquals("refresh", calls.get(0));
        assertEquals("正在刷新…", headerStatus());

        // Springs back to its normal height while refreshing.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            list.computeScroll();
        }
        assertEquals(normal, list.getHeaderVisibleHeight());

        // After the finish call, two seconds of looper time let the delayed collapse begin. settle
        // plays it out to height 0, the pull text returns, and there is no second refresh.
        list.setHeaderRefreshFinish(true);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        settle();
        assertEquals(0, list.getHeaderVisibleHeight());
        assertEquals("下拉刷新", headerStatus());
        assertEquals(1, calls.size());
    }

    @Test
    public void releaseBeforeNormalHeightDoesNotRefresh() {
        touch(MotionEvent.ACTION_DOWN, 100);
        // A single 40 px move leaves the header shorter than its normal height.
        touch(MotionEvent.ACTION_MOVE, 140);
        assertTrue(list.getHeaderVisibleHeight() > 0);
        assertTrue(list.getHeaderVisibleHeight() < list.getHeaderHeight());
        // Releasing here collapses the header without calling onRefresh.
        touch(MotionEvent.ACTION_UP, 140);
        settle();
        assertTrue(calls.isEmpty());
        assertEquals(0, list.getHeaderVisibleHeight());
    }

    @Test
    public void refreshStartedByCodeCallsOnRefreshWhenOpen() {
        // finishRefresh opens the header to its full height and calls onRefresh once, after the
        // looper runs.
        list.finishRefresh();
        settle();
        assertEquals(list.getHeaderHeight(), list.getHeaderVisibleHeight());
        assertEquals("[refresh]", calls.toString());
    }

    @Test
    public void bottomShowsFooterAndLoadsMoreOncePerLoad() {
        // Jumps to the last row, then lays the list out twice before the footer is read.
        list.setSelection(39);
        layout();
        layout();
        // getView for the last adapter position gives the footer view that the later calls update,
        // so tips tracks its state.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView tips = (TextView) footer.findViewById(com.bralefen.baseui.R.id.tv_tips);
        assertEquals("正在加载…", tips.getText().toString());

        // Two taps at the bottom while loading give a single onLoadMore, because a load in
        // progress is not started again.
        touch(MotionEvent.ACTION_DOWN, 700);
        touch(MotionEvent.ACTION_UP, 700);
        touch(MotionEvent.ACTION_DOWN, 700);
        touch(MotionEvent.ACTION_UP, 700);
        assertEquals("[more]", calls.toString());

        // Re-armed by the finish call: the footer is back to normal, and the next pull at the
        // bottom loads again.
        list.setFooterRefreshFinish();
        assertEquals("上拉加载更多", tips.getText().toString());
        pullUpAtBottom();
        assertEquals("[more, more]", calls.toString());

        // The no-more state shows its own footer text.
        list.setFooterRefreshNoMore(true);
        assertEquals("没有更多了", tips.getText().toString());
    }

    @Test
    public void aSwipeMoveLoadsUntilTheFooterIsNormalAndKeepsNoMore() {
        // A standalone footer, not attached to the list, used to check its states directly.
        RefreshFooterExample footer = new RefreshFooterExample(activity);
        TextView tips = (TextView) footer.findViewById(com.bralefen.baseui.R.id.tv_tips);
        View loading = footer.findViewById(com.bralefen.baseui.R.id.img_loading);
        // Moving the footer in its normal state shows the loading image, and setStateNormal hides
        // it again.
        footer.onMove(40, false, false);
        assertEquals(View.VISIBLE, loading.getVisibility());
        footer.setStateNormal();
        assertEquals(View.GONE, loading.getVisibility());

        // In the no-more state, a move keeps the no-more text instead of switching to loading.
        footer.setStateNoMore();
        footer.onMove(40, false, false);
        assertEquals("没有更多了", tips.getText().toString());
    }

    private void pullUpAtBottom() {
        // A touch down at 700 and two 40 px upward moves make an upward pull at the bottom,
        // released at 620.
        touch(MotionEvent.ACTION_DOWN, 700);
        touch(MotionEvent.ACTION_MOVE, 660);
        touch(MotionEvent.ACTION_MOVE, 620);
        touch(MotionEvent.ACTION_UP, 620);
    }
}
