package com.bralefen.detail.refactor.livefeature.proom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Switch;

import com.bralefen.R;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomListBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.env.AppEnvLite;
import com.bralefen.AppLaunch;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.ApiStandIn;
import standin.ProomRoutes;

/** The room settings sheet shows its sections per permission and saves the link switch for the room. */
@RunWith(RobolectricTestRunner.class)
public class PRoomSettingDialogTest {

    private ApiStandIn server;
    private Activity activity;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        ProomRoutes.addRoom(server, "live1", "pr1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PRoomListBean roomList() throws Exception {
        final PRoomListBean[] got = new PRoomListBean[1];
        ProomNetUtils.getProomList("live1", new ModelRequestListener<PRoomListBean>() {
            @Override
            public void onAsyncResponse(PRoomListBean bean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, PRoomListBean bean) {
            }

            @Override
            public void onResponse(PRoomListBean bean) {
                got[0] = bean;
            }
        });
        AppLaunch.await(() -> got[0] != null);
        assertNotNull(got[0].prinfo);
        return got[0];
    }

    @Test
    public void managerSavesTheLinkSwitch() throws Exception {
        PRoomPermission manager = new PRoomPermission();
        manager.role = PRoomPermission.ROLE_MANAGER;
        PRoomSettingDialog dialog = new PRoomSettingDialog(activity);
        dialog.showSetting(roomList(), manager);

        Switch link = (Switch) dialog.findViewById(R.id.proom_setting_link);
        assertFalse(link.isChecked());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.proom_setting_link_layout).getVisibility());
        // A manager without the listed rights gets no manage section.
        assertEquals(View.GONE, dialog.findViewById(R.id.proom_unblock_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.room_manager_tv).getVisibility());

        link.setChecked(true);
        dialog.findViewById(R.id.proom_setting_save).performClick();
        assertFalse(dialog.isShowing());
        AppLaunch.await(() -> ProomRoutes.settings(server, "live1").optInt("is_link") == 1);
        assertTrue(roomList().prinfo.isLink());
    }

    @Test
    public void memberWithARightSeesOnlyThatEntryAndSavesNothing() throws Exception {
        PRoomPermission member = new PRoomPermission();
        member.permissions = Collections.singletonList(PRoomPermission.RIGHT_KICK);
        PRoomSettingDialog dialog = new PRoomSettingDialog(activity);
        dialog.showSetting(roomList(), member);

        assertEquals(View.GONE, dialog.findViewById(R.id.base_manager_layout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.proom_unblock_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.proom_add_permission_layout).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.proom_setting_save).getVisibility());

        dialog.findViewById(R.id.proom_setting_save).performClick();
        assertFalse(dialog.isShowing());
        Thread.sleep(200);
        assertEquals(0, ProomRoutes.settings(server, "live1").length());
    }
}
