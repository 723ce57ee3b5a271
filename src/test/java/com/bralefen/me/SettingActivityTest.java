/*
 * Covers SettingActivity for a signed-in user on an ApiStandIn proxy. The test object is itself a
 * UI EventBus subscriber that collects UserBean events in posted. Only the log-out test registers
 * it, and tearDown unregisters it before stopping the server. The tests check the toggles held in
 * UserUtils and the one also sent to the server, and the about and black-list entries starting
 * their screens. The share menu must route a channel to the share activity. Log-out from the me
 * page must clear the stored account, so the page offers sign-in again.
 */
package com.bralefen.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bralefen.AppLaunch;
import com.bralefen.R;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.blacklist.ActivityBlackList;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.share.ShareFunctionActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.user.bean.UserBean;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AccountRoutes;
import standin.ApiStandIn;

/** The settings screen: toggles stored (and sent), entries opening their screens, log-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private ApiStandIn server;
    private String me;
    /**
     * A concurrent list, because events can be added from whichever thread posts them while the
     * test thread reads the list inside await.
     */
    private final List<UserBean> posted = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        me = AccountRoutes.addUser(server, "13800000031", "secret1", "me");
        AuchorMeBean bean = new AuchorMeBean();
        bean.uid = me;
        bean.nickname = "me";
        bean.token = server.signIn(me);
        UserUtils.updateUserInfo(bean);
    }

    @After
    public void tearDown() {
        // Only the log-out test registers this object, so the check keeps the other tests from
        // unregistering something that was never registered.
        if (EventBusManager.getInstance().getUiBus().isRegistered(this)) {
            EventBusManager.getInstance().getUiBus().unregister(this);
        }
        server.stop();
    }

    /**
     * While this object is registered, the UI bus calls this method for each UserBean posted, and
     * the log-out test reads the beans from posted.
     */
    @Subscribe
    public void onEvent(UserBean bean) {
        posted.add(bean);
    }

    @Test
    public void togglesAreStoredAndEntriesOpenTheirScreens() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // Live push starts on for this user, and one click turns it off locally; this toggle is
        // checked only in UserUtils, not on the server.
        assertTrue(UserUtils.isLivePushOn());
        activity.findViewById(R.id.toggle_live_push).performClick();
        assertFalse(UserUtils.isLivePushOn());

        // Rejecting link PK is checked three ways: the flag in UserUtils, the view's selected
        // state, and "Y" in the server's user record once the request lands.
        activity.findViewById(R.id.toggle_reject_linkpk).performClick();
        assertTrue(UserUtils.isRejectLinkPkOn());
        assertTrue(activity.findViewById(R.id.toggle_reject_linkpk).isSelected());
        JSONObject user = AccountRoutes.user(server, me);
        AppLaunch.await(() -> user.has("reject_linkpk"));
        assertEquals("Y", user.getString("reject_linkpk"));

        activity.findViewById(R.id.about).performClick();
        // getNextStartedActivity takes the started intents in order, so each assertion checks the
        // screen opened by the click just before it.
        assertEquals(AboutUsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.black_list).performClick();
        assertEquals(ActivityBlackList.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOpensTheShareMenuAndAPlatformReachesTheShareLibrary() throws Exception {
        // Reaches settings the way a user does, from the home screen's me tab, so the share and
        // log-out flows run with MainActivity behind them.
        ActivityController<MainActivity> home = AppLaunch.home();
        home.get().findViewById(R.id.main_tab_me).performClick();
        home.get().findViewById(R.id.main_me_setting).performClick();
        SettingActivity activity = AppLaunch.next(SettingActivity.class).get();

        activity.findViewById(R.id.setting_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share menu is a popup window. Each grid item is built from its adapter and checked
        // by label, and only the WeChat item is clicked.
        GridView channels = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridview);
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            View item = channels.getAdapter().getView(i, null, channels);
            if ("微信".contentEquals(((TextView) item.findViewById(R.id.share_item_label)).getText())) {
                item.performClick();
            }
        }
        // WeChat is not installed under Robolectric, so the share activity finishes at once and
        // shows that message as a toast.
        assertTrue(AppLaunch.next(ShareFunctionActivity.class).get().isFinishing());
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutFromTheMePageLeavesNoAccountAndThePageOffersSignIn() throws Exception {
        ActivityController<MainActivity> home = AppLaunch.home();
        home.get().findViewById(R.id.main_tab_me).performClick();
        home.get().findViewById(R.id.main_me_setting).performClick();
        SettingActivity activity = AppLaunch.next(SettingActivity.class).get();
        // Home is paused here and resumed after log-out, so the me page is checked as it looks
        // when the user comes back to it.
        home.pause();
        // Registered only now, so posted holds just the events that follow the log-out click.
        EventBusManager.getInstance().getUiBus().register(this);

        activity.findViewById(R.id.logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button is found by its text in the dialog's decor view, not by an id.
        AppLaunch.clickText(dialog.getWindow().getDecorView(), activity.getString(R.string.me2_logout_logout));

        // Waits until a UserBean has been posted and the loading view is gone, the point at which
        // the log-out has run to its end.
        AppLaunch.await(() -> !posted.isEmpty()
                && activity.findViewById(R.id.exit_loading_view).getVisibility() == View.GONE);
        assertEquals(2, posted.get(0).type);
        assertEquals(0, posted.get(0).errno);
        // Empty strings from UserUtils and the stored user preference show that nothing of the
        // account is left.
        assertEquals("", UserUtils.getUserId());
        assertEquals("", UserUtils.getToken());
        assertEquals("", PreferenceManager.getString(UserUtils.KEY_USER_PREF, ""));
        assertFalse(dialog.isShowing());
        home.resume();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.main_me_login).getVisibility());
        assertEquals(View.GONE, home.get().findViewById(R.id.main_me_entries).getVisibility());
    }
}
