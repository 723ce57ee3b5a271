package com.bralefen.detail.refactor.livefeature.proom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.AppLaunch;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.lidroid.xutils.BaseBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiStandIn;
import standin.ProomRoutes;

/** A mic apply names the seat, and says whether the user joins as host only when asked to. */
@RunWith(RobolectricTestRunner.class)
public class ProomNetUtilsTest {

    private ApiStandIn server;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ModelRequestListener<BaseBean> ignore() {
        return new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean bean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
            }

            @Override
            public void onResponse(BaseBean bean) {
            }
        };
    }

    @Test
    public void applySendsTheHostPreferenceOnlyWithAddType() throws Exception {
        PreferenceManager.setBoolean("key_proom_host", true);
        ProomNetUtils.applyForMic("live1", "3", true, ignore());
        AppLaunch.await(() -> ProomRoutes.applies(server).size() == 1);
        ProomNetUtils.applyForMic("live1", "4", false, ignore());
        AppLaunch.await(() -> ProomRoutes.applies(server).size() == 2);

        JSONObject withHost = ProomRoutes.applies(server).get(0);
        assertEquals("3", withHost.getString("apply_pos"));
        assertEquals("Y", withHost.getString("use_host"));
        JSONObject plain = ProomRoutes.applies(server).get(1);
        assertEquals("4", plain.getString("apply_pos"));
        assertFalse(plain.has("use_host"));
    }
}
