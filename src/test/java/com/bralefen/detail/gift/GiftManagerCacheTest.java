/*
 * Exercises GiftManagerCache.getGiftList and getGiftWelfare against an ApiStandIn server that the
 * app's requests are routed through. One shared callback appends each loaded GiftListBean to a
 * synchronized list, and appends null on onNoData. Each test therefore waits with await until the
 * list reaches the expected size, then inspects the entries. Before each test the cache singleton
 * is cleared and the static localVersions map of GiftBaseCache is emptied, and the server is
 * stopped afterwards. GiftRoutes seeds server responses and counts list requests per platform.
 */
package com.bralefen.detail.gift;

import static com.bralefen.detail.gift.GiftTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceCacheManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ApiStandIn;
import standin.GiftRoutes;

/** The gift list cache against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GiftManagerCacheTest {

    private ApiStandIn server;
    /**
     * The list is synchronized because callbacks may arrive on another thread while await polls
     * its size.
     */
    private final List<GiftListBean> loaded = Collections.synchronizedList(new ArrayList<GiftListBean>());
    private final GiftManagerCache.GetGiftListBeanCallBack callBack = new GiftManagerCache.GetGiftListBeanCallBack() {
        @Override
        public void onLoaded(GiftListBean bean) {
            loaded.add(bean);
        }

        @Override
        public void onRepeatLoaded(List<GiftCustomRepeatBean> repeat) {
        }

        @Override
        public void onNoData() {
            // A null entry marks the no-data outcome, so a refused request still grows the list
            // and ends the wait.
            loaded.add(null);
        }
    };

    @Before
    public void setUp() throws Exception {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        // clearStatic sets the instance field to null, while localVersions, being a map, is
        // emptied in place.
        GiftTestSupport.clearStatic(GiftManagerCache.class, "instance");
        GiftTestSupport.clearStatic(GiftBaseCache.class, "localVersions");
        server = ApiStandIn.start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listIsFetchedOnceThenServedFromMemoryAndFromPreferences() throws Exception {
        // On the first call nothing is in memory or in preferences, so the list has to come from
        // the server.
        GiftManagerCache.getInstance().getGiftList("test", GiftBaseCache.TYPE_LIVE, callBack);
        await(() -> loaded.size() == 1);

        GiftListBean bean = loaded.get(0);
        assertEquals("v1", bean.version);
        // The welfare tab goes first; the server's tabs follow with their gifts resolved in order.
        assertEquals("WelfareData", bean.category.get(0).categoryName);
        assertEquals("101,102", ids(category(bean, "hot")));
        assertEquals("103", ids(category(bean, "fun")));
        assertEquals(10, bean.repeat.get(0).number);
        // The fetched JSON is written to preferences under gift_live_type, which the later
        // fresh-instance call reads back.
        assertTrue(new JSONObject(PreferenceCacheManager.getString("gift_live_type")).has("gift"));
        assertEquals(1, GiftRoutes.listRequests(server, GiftBaseCache.TYPE_LIVE));

        // The second call on the same instance is answered from memory, and the request count
        // checked at the end shows no new fetch.
        GiftManagerCache.getInstance().getGiftList("test", GiftBaseCache.TYPE_LIVE, callBack);
        await(() -> loaded.size() == 2);
        assertEquals("v1", loaded.get(1).version);

        // A new process reads the stored list instead of asking again.
        GiftTestSupport.clearStatic(GiftManagerCache.class, "instance");
        // With the instance cleared, the list is rebuilt from the stored preferences, and the
        // server has still seen only one live list request.
        GiftManagerCache.getInstance().getGiftList("test", GiftBaseCache.TYPE_LIVE, callBack);
        await(() -> loaded.size() == 3);
        assertEquals("101,102", ids(category(loaded.get(2), "hot")));
        assertEquals(1, GiftRoutes.listRequests(server, GiftBaseCache.TYPE_LIVE));
    }

    @Test
    public void aListTheServerRefusesEndsInNoData() throws Exception {
        // The PROOM platform request yields no usable list, so the callback's onNoData adds a
        // null.
        GiftManagerCache.getInstance().getGiftList("test", GiftBaseCache.TYPE_PROOM, callBack);
        await(() -> loaded.size() == 1);
        assertNull(loaded.get(0));
    }

    @Test
    public void extraListIsStoredUnderItsOwnKey() throws Exception {
        // Seeds the server with an extra-platform list at version x1 that holds gift 301 in
        // category ex.
        GiftRoutes.setGiftList(server, GiftBaseCache.TYPE_EXTRA, "x1",
                new JSONObject[]{GiftRoutes.gift("301", "extra", 1, 5)},
                new JSONObject[]{GiftRoutes.category("ex", "extra", "301")}, null);

        GiftManagerCache.getInstance().getGiftList("test", GiftBaseCache.TYPE_EXTRA, callBack);
        await(() -> loaded.size() == 1);

        assertEquals("x1", loaded.get(0).version);
        // The extra platform's JSON is stored under gift_extra_type, apart from the live key.
        assertTrue(PreferenceCacheManager.getString("gift_extra_type").contains("\"301\""));
        assertEquals("", PreferenceCacheManager.getString(""));
    }

    @Test
    public void welfareListArrivesAtItsCallback() throws Exception {
        final List<GiftListBean> welfare = Collections.synchronizedList(new ArrayList<GiftListBean>());
        GiftManagerCache.getInstance().getGiftWelfare(new GiftManagerCache.GetGiftWelfareBeanCallBack() {
            @Override
            public void onLoaded(GiftListBean bean) {
                welfare.add(bean);
            }

            @Override
            public void onNoData() {
                welfare.add(null);
            }
        });
        await(() -> welfare.size() == 1);

        GiftListBean bean = welfare.get(0);
        // The welfare list is tagged with TYPE_WELFARE, and its first welfare gift, 201, reports
        // isWelfare.
        assertEquals(GiftBaseCache.TYPE_WELFARE, bean.platform);
        GiftModel heart = category(bean, "welfare").giftModels.get(0);
        assertEquals("201", heart.giftid);
        assertTrue(heart.isWelfare());
    }

    /**
     * Finds a category by category_id, and fails the test with an AssertionError when the category
     * is absent rather than returning null.
     */
    private static Category category(GiftListBean bean, String id) {
        for (Category c : bean.category) {
            if (id.equals(c.category_id)) {
                return c;
            }
        }
        throw new AssertionError("no category " + id);
    }

    /**
     * Joins a category's gift ids with commas and no leading comma, so gifts 101 then 102 give
     * 101,102.
     */
    private static String ids(Category category) {
        StringBuilder sb = new StringBuilder();
        for (GiftModel m : category.giftModels) {
            sb.append(sb.length() == 0 ? "" : ",").append(m.giftid);
        }
        return sb.toString();
    }
}
