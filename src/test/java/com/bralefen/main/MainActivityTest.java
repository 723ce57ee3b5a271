package com.bralefen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.main.view.MainFloatActionMenu;
import com.bralefen.user.UserUtils;
import com.bralefen.bean.AuchorMeBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AccountRoutes;
import standin.ApiStandIn;

/** Home: the stand-in's banner card (a tap opens its page), the categories, the publish menu, the me tab's header. */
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
        String me = AccountRoutes.addUser(api, "13800000021", "secret1", "homeuser");
        AuchorMeBean bean = new AuchorMeBean();
        bean.uid = me;
        bean.nickname = "homeuser";
        bean.token = api.signIn(me);
        UserUtils.updateUserInfo(bean);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager banner = home.findViewById(R.id.banner_view_pager);
        for (int i = 0; i < 100 && (banner.getAdapter() == null || banner.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(banner.getAdapter().getCount() > 0);
        banner.getChildAt(0).performClick();
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(page);
        assertTrue(page.getStringExtra("URL").startsWith("http://h.livehub.example/activity/1.html"));

        ViewGroup tabs = home.findViewById(R.id.main_category_tabs);
        assertTrue(tabs.getChildCount() > 0);

        home.findViewById(R.id.main_tab_publish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((MainFloatActionMenu) home.findViewById(R.id.main_float_menu)).isShowing());

        home.findViewById(R.id.main_tab_me).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_me_page).getVisibility());
        assertEquals("homeuser", ((TextView) home.findViewById(R.id.nickname)).getText().toString());
    }
}
