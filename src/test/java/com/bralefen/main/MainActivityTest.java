/*
 * Signs a user in, adds one banner card on the local API server and opens the home screen, then
 * checks the banner, category tabs, publish menu and me tab in one pass. The banner must report
 * two cards times the adapter's LOOP_MULTIPLIER. Tapping its first page must start an activity
 * whose URL extra begins with that card's target, and the me tab must show the signed-in nickname.
 */
package com.bralefen.main;

import static com.bralefen.AppLaunch.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.AppLaunch;
import com.bralefen.R;
import com.bralefen.main.explore.activity.ExploreHotBannerAdapter;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.main.view.MainFloatActionMenu;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiStandIn;
import standin.LinkRoutes;

/** Home from the app's start: the stand-in's two banner cards (a tap opens the card's page), the categories, the publish menu, the me tab's header. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ApiStandIn api;

    @Before
    public void setUp() {
        api = ApiStandIn.start();
        api.useAsProxy();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void homeShowsBannerCategoriesPublishMenuAndMyHeader() throws Exception {
        AppLaunch.signedIn(api, "13800000021", "homeuser");
        // Together with the card the server already serves, this added card makes the two the
        // banner expects.
        LinkRoutes.addCard(api, new JSONObject().put("title", "榜单").put("image", "http://img.livehub.example/banner/1.png")
                .put("target", "http://h.livehub.example/activity/2.html"));
        MainActivity home = AppLaunch.home().get();
        ViewPager banner = home.findViewById(R.id.banner_view_pager);
        // The adapter's count is the card count times LOOP_MULTIPLIER, so two cards give 2 *
        // LOOP_MULTIPLIER. Waiting for a child as well ensures a page view exists to tap.
        await(() -> banner.getAdapter().getCount() == 2 * ExploreHotBannerAdapter.LOOP_MULTIPLIER && banner.getChildCount() > 0);
        View card = banner.getChildAt(0);
        card.performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The card is read back from the tapped view's tag, and startsWith allows the page URL to
        // carry more text after the card's target.
        assertTrue(page.getStringExtra("URL").startsWith(((CardInfo) card.getTag()).target));

        ViewGroup tabs = home.findViewById(R.id.main_category_tabs);
        assertTrue(tabs.getChildCount() > 0);

        home.findViewById(R.id.main_tab_publish).performClick();
        // Idling runs the menu's posted work before the check of whether it is showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((MainFloatActionMenu) home.findViewById(R.id.main_float_menu)).isShowing());

        home.findViewById(R.id.main_tab_me).performClick();
        // The me tab's click must switch the page at once, with no idling needed before this
        // check.
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_me_page).getVisibility());
        assertEquals("homeuser", ((TextView) home.findViewById(R.id.nickname)).getText().toString());
    }
}
