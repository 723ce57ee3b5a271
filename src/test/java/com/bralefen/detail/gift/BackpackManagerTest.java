package com.bralefen.detail.gift;

import static com.bralefen.detail.gift.GiftTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bralefen.base.BaseApplication;
import com.bralefen.detail.gift.model.backpack.BackpackData;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.BackpackUseBean;
import com.bralefen.env.AppEnvLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiStandIn;
import standin.GiftRoutes;

/** The backpack: listed by the stand-in, then items used until none is left. */
@RunWith(RobolectricTestRunner.class)
public class BackpackManagerTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        if (BaseApplication.getContext() == null) {
            // Until the manifest names BaseApplication, the test's application stands for it.
            Field context = BaseApplication.class.getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        }
        server = ApiStandIn.start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchedItemsAreUsedUntilNoneIsLeft() throws Exception {
        final BackpackData[] fetched = new BackpackData[1];
        BackpackManager.create().fetchBackpackData(1, new BackpackManager.BackpackDataFetchCallBack() {
            @Override
            public void onFetchSucceeded(BackpackData data, int platform) {
                fetched[0] = data;
            }

            @Override
            public void onFetchFailed(int platform) {
                fail("fetch failed");
            }
        });
        await(() -> fetched[0] != null);
        // The stand-in seeds a rename card (3 left) and a speaker (1 left, 60 s cool-down).
        assertEquals(1, fetched[0].commonList.size());
        assertEquals(1, fetched[0].cdList.size());
        BackpackItem card = fetched[0].commonList.get(0);
        BackpackItem speaker = fetched[0].cdList.get(0);
        assertEquals("rename card", card.name);

        final List<String> events = new ArrayList<>();
        BackpackManager.BackpackItemUseListener listener = new BackpackManager.BackpackItemUseListener() {
            @Override
            public void onItemUsed(int platform, BackpackItem item) {
                events.add("used " + item.item_id);
            }

            @Override
            public void onItemUseFailed(int platform, BackpackItem item, int errNo, String msg) {
                events.add("failed " + item.item_id + " " + errNo);
            }

            @Override
            public void onSchemaUse() {
                events.add("schema");
            }
        };
        BackpackListenerManager.registerListener(listener);
        BackpackUseBean bean = new BackpackUseBean();
        bean.platform = 1;
        bean.userid = "42";

        BackpackManager.useBackpackItem(bean, card);
        await(() -> events.size() == 1);
        assertEquals("used " + card.item_id, events.get(0));
        assertEquals(2, GiftRoutes.backpackLeft(server, card.item_id));

        BackpackManager.useBackpackItem(bean, speaker);
        await(() -> events.size() == 2);
        BackpackManager.useBackpackItem(bean, speaker);
        await(() -> events.size() == 3);
        // The last speaker is gone: the server refuses (its reply carries no data) and the listener
        // hears of it once.
        Thread.sleep(300);
        GiftTestSupport.await(() -> true);
        assertEquals(Arrays.asList("used " + card.item_id, "used " + speaker.item_id, "failed " + speaker.item_id + " -1"), events);
        assertEquals(0, GiftRoutes.backpackLeft(server, speaker.item_id));
        BackpackListenerManager.unregisterListener(listener);
    }
}
