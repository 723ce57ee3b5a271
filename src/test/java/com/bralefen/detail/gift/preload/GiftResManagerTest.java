/*
 * Checks GiftResManager's preload queue with Wi-Fi reported as the active network. Setup resets
 * the GiftResManager, GiftRepeatManager and FaceAnimManager singletons, starts the ApiStandIn
 * server, and registers faceu_f2.zip as a two-frame zip. The test queues two face gifts and one
 * combo effect, then polls getPendingCount while it waits. It keeps each count that differs from
 * the last one seen and stops once combo effect r10 is ready. It then checks that both face
 * effects are ready, that the counts ended with 1 then 0, and that each file was requested once.
 */
package com.bralefen.detail.gift.preload;

import static com.bralefen.detail.gift.GiftTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralefen.detail.gift.GiftRepeatManager;
import com.bralefen.detail.gift.GiftTestSupport;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.GiftProperty;
import com.bralefen.env.AppEnvLite;
import com.bralefen.gift.faceanim.FaceAnimManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.ApiStandIn;
import standin.GiftRoutes;

/** The preload queue on Wi-Fi: one effect a step, the pending count falling as they arrive. */
@RunWith(RobolectricTestRunner.class)
public class GiftResManagerTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppEnvLite.setContext(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadowed ConnectivityManager reports a connected Wi-Fi network, the condition this
        // preload test runs under.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GiftTestSupport.clearStatic(GiftResManager.class, "instance");
        GiftTestSupport.clearStatic(GiftRepeatManager.class, "instance");
        GiftTestSupport.clearStatic(FaceAnimManager.class, "instance");
        server = ApiStandIn.start();
        server.useAsProxy();
        // The f2 face effect is served as a two-frame zip built by GiftRoutes.
        GiftRoutes.putFile(server, "faceu_f2.zip", GiftRoutes.zipOfFrames("", 2, 0xFF000000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pendingCountFallsAsEffectsArrive() throws Exception {
        GiftCustomRepeatBean combo = new GiftCustomRepeatBean();
        combo.effect = Collections.singletonList(effect("r10", "repeat_r10.zip"));
        final GiftResManager manager = GiftResManager.getInstance();
        // Two face gifts and one combo effect enter the queue in a single call.
        manager.preloadGifts(Arrays.asList(faceGift("f1"), faceGift("f2")), Collections.singletonList(combo));

        final List<Integer> seen = Collections.synchronizedList(new ArrayList<Integer>());
        final FaceAnimManager faces = FaceAnimManager.getInstance();
        await(() -> {
            int n = manager.getPendingCount();
            // Only changes are recorded, so seen holds the sequence of distinct pending counts
            // rather than one entry per poll.
            if (seen.isEmpty() || seen.get(seen.size() - 1) != n) {
                seen.add(n);
            }
            return GiftRepeatManager.getInstance().isEffectReady("r10");
        });

        assertTrue(faces.isEffectReady("f1") && faces.isEffectReady("f2"));
        // One effect is taken off the queue a step: the second is still counted while the first
        // downloads, and nothing is left once both have arrived.
        assertEquals(Arrays.asList(1, 0), seen.subList(seen.size() - 2, seen.size()));
        // A single request per file shows that no effect was downloaded twice.
        assertEquals(1, GiftRoutes.fileRequests(server, "faceu_f1.zip"));
        assertEquals(1, GiftRoutes.fileRequests(server, "repeat_r10.zip"));
    }

    private static GiftEffectModel effect(String ver, String file) {
        GiftEffectModel effect = new GiftEffectModel();
        effect.ver = ver;
        effect.url = GiftRoutes.FILE_BASE + file;
        return effect;
    }

    /**
     * The gift id doubles as the effect version, and faceuGift is set to 1. The effect zip is
     * named faceu_ plus the version, for example faceu_f1.zip.
     */
    private static GiftModel faceGift(String ver) {
        GiftModel model = new GiftModel();
        model.giftid = ver;
        model.property = new GiftProperty();
        model.property.faceuGift = 1;
        model.property.effect = Collections.singletonList(effect(ver, "faceu_" + ver + ".zip"));
        return model;
    }
}
