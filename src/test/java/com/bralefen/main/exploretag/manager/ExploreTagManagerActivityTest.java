package com.bralefen.main.exploretag.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.exploretag.manager.easytagdragview.EasyTipDragView;
import com.bralefen.manager.PreferenceManager;
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

import standin.ApiStandIn;

/** Job 6: the category manager reorders the categories and saves them. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTagManagerActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        ExploreTagManager.clearCategories();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void managerReordersAndSaves() throws Exception {
        ExploreTagManager.loadCategories();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExploreTagManagerActivity.class);
        intent.putExtra("categories", ExploreTagManager.getCategories().toArray(new Parcelable[0]));
        ActivityController<ExploreTagManagerActivity> controller =
                Robolectric.buildActivity(ExploreTagManagerActivity.class, intent).setup();
        ExploreTagManagerActivity activity = controller.get();
        EasyTipDragView view = (EasyTipDragView) activity.findViewById(R.id.easy_tip_drag_view);
        await(() -> view.getDragAdapter().getItemCount() == 3);

        view.getDragAdapter().move(2, 0);
        activity.findViewById(R.id.easy_tip_done).performClick();
        await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("tag_dance", ExploreTagManager.getCategories().get(0).rank_name);
        JSONArray stored = new JSONObject(PreferenceManager.getString("explore_category_v2"))
                .getJSONArray(TitleCategoryBean.CATEGORIES);
        assertEquals("tag_dance", stored.getJSONObject(0).getJSONObject("category").getString("rank_name"));
    }
}
