/*
 * Exercises ExploreTagManager's static category list with ApiStandIn as the HTTP proxy. setUp
 * clears the list, so each test starts with none. The first test loads the built-in default list,
 * then fetches from the server and waits until three categories are in memory and in the
 * "explore_category_v2" preference. The second saves a one-entry list right after the clear and
 * reads it back.
 */
package com.bralefen.main.exploretag.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManager;
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.ApiStandIn;

/** Categories from the built-in default, then from the server, stored. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTagManagerTest {

    private ApiStandIn server;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        // This clear is the step the second test treats as a sign-out.
        ExploreTagManager.clearCategories();
    }

    @After
    public void tearDown() {
        server.stop();
        // The proxy settings are JVM-wide system properties, so they are cleared here; otherwise a
        // later test in the same run would route through this test's stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Polls for up to 8 seconds, idling the main looper every 20 ms so callbacks posted to the
     * main thread can run. On a timeout it returns without failing, and the assertions after it
     * report the failure.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void defaultThenServerCategoriesAreLoadedAndStored() throws Exception {
        ExploreTagManager.loadCategories();
        // The first name of the built-in default list is checked before any server call is made.
        assertEquals("同城附近约", ExploreTagManager.getCategories().get(0).name);

        ExploreTagManager.fetchCategoriesFromServer();
        // A size of 3 tells the server's list apart from the default one.
        await(() -> ExploreTagManager.getCategories().size() == 3);

        List<TitleCategoryBean> categories = ExploreTagManager.getCategories();
        assertEquals("热门", categories.get(0).name);
        assertEquals(3, new JSONObject(PreferenceManager.getString("explore_category_v2"))
                .getJSONArray(TitleCategoryBean.CATEGORIES).length());
    }

    @Test
    public void categoriesSavedAfterASignOutAreKept() {
        // setUp cleared the cache, as a sign-out does.
        TitleCategoryBean hot = new TitleCategoryBean();
        hot.name = "热门";
        // saveCategories is called right after the clear, the state a sign-out leaves behind.
        ExploreTagManager.saveCategories(Collections.singletonList(hot));

        assertEquals(1, ExploreTagManager.getCategories().size());
    }
}
