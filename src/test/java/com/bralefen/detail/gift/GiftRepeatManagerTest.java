/*
 * Tests GiftRepeatManager's effect pipeline and GiftRepeatHelper's combo payload. The first test
 * downloads a zip addressed under GiftRoutes.FILE_BASE and waits until that version is marked
 * ready. It then asks for an AnimationDrawable through a listener and checks the frame count, the
 * timing, one-shot playback, and that the zip was fetched once. The second test fills a
 * GiftSendRequest for a repeatable gift with a custom repeat of 10. It calls buildRepeatInfo twice
 * in a row, expecting JSON the first time and null the second.
 */
package com.bralefen.detail.gift;

import static com.bralefen.detail.gift.GiftTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;

import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.env.AppEnvLite;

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

/** Combo effects: downloaded and unpacked from the stand-in, then played as frames. */
@RunWith(RobolectricTestRunner.class)
public class GiftRepeatManagerTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        // The singleton is reset so that an effect marked ready by another test is not reused.
        GiftTestSupport.clearStatic(GiftRepeatManager.class, "instance");
        server = ApiStandIn.start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void effectIsDownloadedUnzippedAndPlayedFrameByFrame() throws Exception {
        final GiftEffectModel effect = new GiftEffectModel();
        effect.ver = "r10";
        effect.url = GiftRoutes.FILE_BASE + "repeat_r10.zip";
        final GiftRepeatManager manager = GiftRepeatManager.getInstance();

        // The download runs in the background, and readiness is polled by the effect version r10.
        manager.downloadEffect(effect, false);
        await(() -> manager.isEffectReady("r10"));

        final List<AnimationDrawable> frames = Collections.synchronizedList(new ArrayList<AnimationDrawable>());
        // Either listener method adds one entry, null on failure, so the wait ends however loading
        // turns out.
        manager.getEffectDrawable(0, effect, new GiftRepeatManager.OnLoadPngListener() {
            @Override
            public void onLoaded(GiftEffectModel m, AnimationDrawable pngs) {
                frames.add(pngs);
            }

            @Override
            public void onLoadFailed(GiftEffectModel m) {
                frames.add(null);
            }
        });
        await(() -> !frames.isEmpty());

        AnimationDrawable drawable = frames.get(0);
        // The zip served for r10 unpacks to three frames, each shown for FRAME_DURATION and played
        // once.
        assertEquals(3, drawable.getNumberOfFrames());
        assertEquals(GiftRepeatManager.FRAME_DURATION, drawable.getDuration(2));
        assertTrue(drawable.isOneShot());
        assertEquals(1, GiftRoutes.fileRequests(server, "repeat_r10.zip"));
    }

    @Test
    public void comboJsonIsBuiltAndATooFastSendIsRefused() throws Exception {
        GiftSendRequest request = new GiftSendRequest();
        request.sendParams.repeatState.gift = new com.bralefen.detail.gift.model.GiftModel();
        request.sendParams.repeatState.gift.property = new com.bralefen.detail.gift.model.GiftProperty();
        // repeatGift 1 marks the gift as repeatable, which makes the first build report isRepeat.
        request.sendParams.repeatState.gift.property.repeatGift = 1;
        request.sendParams.roomId = "room9";
        request.sendParams.giftId = "101";
        request.sendParams.platform = GiftBaseCache.TYPE_LIVE;
        // Sets a minimum gap of 0.5 s between sends, and the second build below comes well inside
        // it.
        request.sendParams.minSendInterval = 0.5f;
        request.customRepeat = new com.bralefen.detail.gift.model.GiftCustomRepeatBean();
        request.customRepeat.type = "10";
        request.customRepeat.number = 10;
        GiftRepeatHelper helper = new GiftRepeatHelper();

        // On the first send repeatNum starts at 1 and sendNum takes the custom repeat number 10.
        // repeatId embeds the room id followed by the gift id, so room9 and 101 give room9101.
        org.json.JSONObject info = helper.buildRepeatInfo(request);
        assertEquals(1, info.getInt("repeatNum"));
        assertEquals(10, info.getLong("sendNum"));
        assertTrue(info.getBoolean("isRepeat"));
        assertTrue(info.getString("repeatId").contains("room9101"));
        assertEquals(10, info.getJSONObject("customRepeat").getLong("number"));

        // Sent again at once: within the combo window, but faster than minSendInterval.
        assertNull(helper.buildRepeatInfo(request));
        // The refused send leaves repeatNum at 1 instead of counting it.
        assertEquals(1, request.sendParams.repeatState.repeatNum);
    }
}
