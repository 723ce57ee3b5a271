/*
 * One Robolectric test builds the pinned-section demo and sizes its list by hand to 480 by 800. It
 * then checks the toast each click shows: first a plain row, then a section header row, then a tap
 * on the header pinned at the top after a scroll. measure and layout are called directly so that
 * the list has a size and laid-out children before clicks and drawing.
 */
package com.bralefen.views.listview.test;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bralefen.env.AppEnvLite;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pinned-section demo: rows and pinned section headers report their own clicks. */
@RunWith(RobolectricTestRunner.class)
public class PinnedActivityExampleTest {

    @Test
    public void rowAndPinnedHeaderClicksNameTheirSection() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        FrescoImageLoader.getInstance().init(RuntimeEnvironment.getApplication(), false);
        PinnedActivityExample activity = Robolectric.buildActivity(PinnedActivityExample.class).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Two list headers (refresh header, "header" row), then section 0's header and 5 rows.
        int headers = list.getHeaderViewsCount();
        assertEquals(2, headers);
        // Each section takes 6 positions, its header plus 5 rows. So headers+6 is section 1's
        // header, and headers+7 is that section's first row.
        list.performItemClick(null, headers + 7, 0);
        assertEquals("分组1子项0", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, headers + 6, 0);
        assertEquals("分组1", ShadowToast.getTextOfLatestToast());

        // Scrolled into section 3, its header stays pinned on top: a tap there clicks section 3.
        list.setSelection(headers + 3 * 6 + 2);
        // After setSelection, measuring and laying out again applies the scroll. The draw pass
        // then runs before the tap so the list has drawn its current state.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // The tap lands at y 5, in the strip at the top of the list. DOWN then UP, 50 ms apart, at
        // the same point form a click.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 5, 0));
        assertEquals("分组3", ShadowToast.getTextOfLatestToast());
    }
}
