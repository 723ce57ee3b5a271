/*
 * Checks that GiftRecycleView places gifts on a NonRotateCircleLayoutManager arc and turns taps
 * into callback events that depend on login state. The test builds the carousel in a 1000 by 600
 * frame, records each callback as a string, sets three gifts and lays the view out by hand. It
 * then checks that the first gift is selected automatically, which item view each gift gets, and
 * where the current item sits. Last, it checks that a tap selects a gift only once a user is
 * stored through UserUtils.
 */
package com.bralefen.detail.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.GiftProperty;
import com.bralefen.detail.gift.views.NonRotateCircleLayoutManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtils;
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

/** The gift carousel shows a given list on its arc and reports taps. */
@RunWith(RobolectricTestRunner.class)
public class GiftRecycleViewTest {

    @Test
    public void listIsShownOnTheArcAndTapsAreReported() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SoLoader.setInTestMode();
        FrescoImageLoader.getInstance().init(activity, false);
        GiftRecycleView carousel = new GiftRecycleView(activity);
        carousel.setLandScape(false);
        FrameLayout root = new FrameLayout(activity);
        root.addView(carousel, new FrameLayout.LayoutParams(1000, 600));
        activity.setContentView(root);

        final List<String> events = new ArrayList<>();
        carousel.setGiftPagerCallBack(new GiftPagerView.OnGiftSelectListener() {
            @Override
            public void onGiftSelected(GiftModel gift) {
                events.add("selected " + gift.giftname);
            }

            @Override
            public void onNeedLogin() {
                events.add("login");
            }

            @Override
            public boolean isClickIntercepted() {
                // No tap is intercepted here, so each one is handled by the carousel.
                return false;
            }
        });
        // A gift with pkFreeGift 1 and a progress of 40 is expected to get the progress item view.
        GiftModel pkFree = gift("3", "pk", 1);
        pkFree.progress = 40;
        carousel.setList(Arrays.asList(gift("1", "rose", 0), gift("2", "car", 0), pkFree));
        // Measure and layout are run explicitly because the carousel's items are created and
        // placed during layout.
        carousel.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        carousel.layout(0, 0, 1000, 600);

        // The first gift is offered at once and sits at the centre; its neighbours drop along the arc.
        assertEquals(Arrays.asList("selected rose"), events);
        NonRotateCircleLayoutManager manager = (NonRotateCircleLayoutManager) carousel.getLayoutManager();
        // Position 0 is current, and in a carousel 1000 px wide its centre, (left + right) / 2, is
        // at 500.
        assertEquals(0, manager.getCurrentPosition());
        GiftBaseItemView rose = (GiftBaseItemView) manager.findViewByPosition(0);
        GiftBaseItemView car = (GiftBaseItemView) manager.findViewByPosition(1);
        assertTrue(rose instanceof GiftRotatingPanelItemView);
        assertTrue(manager.findViewByPosition(2) instanceof GiftProgressItemView);
        assertEquals("rose", ((TextView) rose.findViewById(R.id.gift_item_name)).getText().toString());
        assertEquals(500, (rose.getLeft() + rose.getRight()) / 2);
        // The neighbour starts to the right, allowing 10 px of overlap, and sits lower than the
        // centre item, which forms the arc.
        assertTrue(car.getLeft() > rose.getRight() - 10 && car.getTop() > rose.getTop());

        // Signed out, a tap only asks for a login; signed in, it selects the gift.
        car.performClick();
        assertEquals("login", events.get(1));
        assertFalse(car.isSelected());
        AuchorMeBean me = new AuchorMeBean();
        me.uid = "42";
        me.token = "t42";
        // Storing a user with a uid and a token counts as signed in for the next tap.
        UserUtils.updateUserInfo(me);
        car.performClick();
        assertEquals("selected car", events.get(2));
        assertTrue(car.isSelected());
        assertSame(car, carousel.getSelectedItemView());
        carousel.release();
    }

    /**
     * Builds a plain gift of subtype SUBTYPE_GIFT, where only pkFreeGift differs among the three
     * gifts.
     */
    private static GiftModel gift(String id, String name, int pkFree) {
        GiftModel gift = new GiftModel();
        gift.giftid = id;
        gift.giftname = name;
        gift.subtype = GiftModel.SUBTYPE_GIFT;
        gift.property = new GiftProperty();
        gift.property.pkFreeGift = pkFree;
        return gift;
    }
}
