/*
 * Runs the whole app with ApiStandIn as its proxy. AppLaunch.home() opens MainActivity, and a
 * click on the category edit button opens ExploreTagManagerActivity. The test waits until the
 * editor's drag adapter holds three categories, moves the third to the front and taps done. The
 * editor must then finish, store the new order under "explore_category_v2", and, once home
 * resumes, show that category's name as the first tab of the home strip.
 */
package com.bralefen.main.exploretag.manager;

import static com.bralefen.AppLaunch.await;
import static com.bralefen.AppLaunch.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.AppLaunch;
import com.bralefen.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.exploretag.manager.easytagdragview.EasyTipDragView;
import com.bralefen.manager.PreferenceManager;
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ApiStandIn;

/** The category editor, opened from the home screen's category strip: a reorder is saved and the strip follows. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTagManagerActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() {
        // A new server is started for each test and stopped in tearDown, so no test reuses
        // another's routes or state.
        server = ApiStandIn.start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reorderingInTheEditorReordersTheHomeStrip() throws Exception {
        ActivityController<MainActivity> home = AppLaunch.home();
        // The strip is looked up before the editor opens; the later check reads this same view
        // after home resumes.
        ViewGroup strip = home.get().findViewById(R.id.main_category_tabs);
        home.get().findViewById(R.id.main_category_edit).performClick();
        ExploreTagManagerActivity editor = next(ExploreTagManagerActivity.class).get();
        // Pausing home now makes the later resume play the return from the editor, which is when
        // the strip is checked again.
        home.pause();
        EasyTipDragView view = (EasyTipDragView) editor.findViewById(R.id.easy_tip_drag_view);
        // The categories arrive from the server after the editor opens; reading index 2 before
        // this wait would fail.
        await(() -> view.getDragAdapter().getItemCount() == 3);
        // The name of the third category is kept so that it can be matched against the strip's
        // first tab after the move.
        String last = ((TitleCategoryBean) view.getDragAdapter().getData().get(2)).name;

        view.getDragAdapter().move(2, 0);
        editor.findViewById(R.id.easy_tip_done).performClick();
        await(editor::isFinishing);
        // The stored value is a JSON object whose category array holds each entry's category
        // object with its rank_name.
        JSONArray stored = new JSONObject(PreferenceManager.getString("explore_category_v2"))
                .getJSONArray(TitleCategoryBean.CATEGORIES);
        assertEquals("tag_dance", stored.getJSONObject(0).getJSONObject("category").getString("rank_name"));

        home.resume();
        // Index 0 is the moved category, so the strip has taken the stored order rather than the
        // server's.
        assertEquals(last, ((TextView) strip.getChildAt(0)).getText().toString());
        assertTrue(strip.getChildCount() == 3);
    }
}
