/*
 * Opens the room host's view of another user's mini profile through DialogUserProfileManager and
 * drives the gag and kick buttons, each through its confirmation dialog, against a local API
 * server. A signed-in user and a second account are created before each test, and each test sets
 * the room's host on the server. The kick listener records uids to show whether a kick completed
 * on the client, and the server's own state shows whether it took effect there.
 */
package com.bralefen.dialog.user;

import static com.bralefen.AppLaunch.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.AccountRoutes;
import standin.ApiStandIn;
import standin.ProfileRoutes;

/** The mini profile card of a live room against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DialogUserProfileManagerTest {

    private ApiStandIn server;
    private String me;
    private String other;
    private FragmentActivity activity;
    private DialogUserProfileManager manager;
    /**
     * Filled by onKicked; it must stay empty when the server refuses the kick.
     */
    private final List<String> kicked = new ArrayList<>();

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        me = AccountRoutes.addUser(server, "13800000021", "secret1", "me");
        other = AccountRoutes.addUser(server, "13800000022", "secret2", "other");
        AuchorMeBean bean = new AuchorMeBean();
        bean.uid = me;
        bean.nickname = "me";
        bean.token = server.signIn(me);
        UserUtils.updateUserInfo(bean);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        manager = new DialogUserProfileManager(activity);
        // onKickRequested is left empty, so only completed kicks are recorded.
        manager.setKickListener(new DialogUserProfileManager.KickUserListener() {
            @Override
            public void onKicked(String uid) {
                kicked.add(uid);
            }

            @Override
            public void onKickRequested(String uid) {
            }
        });
    }

    @After
    public void tearDown() {
        // Released after each test because setUp builds a new manager every time.
        manager.release();
        server.stop();
    }

    private TextView text(int id) {
        // Views are looked up in the manager's profileDialog field, so this works only after
        // showHostLookAtUser has shown that dialog.
        return (TextView) manager.profileDialog.findViewById(id);
    }

    private void confirmLatestDialog() {
        // Takes whichever dialog opened last, which after a gag or kick tap is its confirmation,
        // and presses OK on it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dlg_ok).performClick();
    }

    @Test
    public void hostKicksAndGagsAViewerOfTheRoom() throws Exception {
        // me is made host of live1, so the signed-in user acts as host on a viewer.
        ProfileRoutes.setRoomHost(server, "live1", me);
        manager.showHostLookAtUser(other, null, "other", "live1", true, null);
        // The gag state comes with the mini profile; the first tap on silence then asks to gag.
        await(() -> "禁言".equals(text(R.id.silence_tv).getText().toString()));

        text(R.id.silence_tv).performClick();
        confirmLatestDialog();
        await(() -> ProfileRoutes.isSilenced(server, "live1", other));

        text(R.id.kick_tv).performClick();
        confirmLatestDialog();
        await(() -> kicked.contains(other));
        assertTrue(ProfileRoutes.isKicked(server, "live1", other));
    }

    @Test
    public void aViewerWhoDoesNotManageTheRoomIsRefusedTheKick() throws Exception {
        // Here other hosts live1, so the signed-in user acts on the third account without managing
        // the room.
        ProfileRoutes.setRoomHost(server, "live1", other);
        String third = AccountRoutes.addUser(server, "13800000023", "secret3", "third");
        manager.showHostLookAtUser(third, null, "third", "live1", true, null);
        text(R.id.kick_tv).performClick();
        confirmLatestDialog();
        // The refusal shows only as a toast; both the server and the listener stay unchanged.
        await(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ProfileRoutes.isKicked(server, "live1", third));
        assertTrue(kicked.isEmpty());
    }
}
