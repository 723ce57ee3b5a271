/*
 * Launches the home screen against a local API server and checks what happens at start-up. The
 * checks cover a forced upgrade dialog whose back press finishes home, a ban screen for a
 * forbidden session, warning screens opened by push messages, privilege levels and a one-time
 * compensation set by cloud config, and gift effects preloaded on Wi-Fi. Each test seeds the
 * server through the route helpers before AppLaunch.home() starts MainActivity. It then waits for
 * the asynchronous results with await, next or looper idling. setUp and tearDown give each test
 * its own server, and the warning test runs its own push server, which it stops in finally.
 */
package com.bralefen.main;

import static com.bralefen.AppLaunch.await;
import static com.bralefen.AppLaunch.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralefen.AppLaunch;
import com.bralefen.R;
import com.bralefen.detail.gift.GiftTestSupport;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.dialog.HuajiaodouCompensationDialog;
import com.bralefen.env.AppEnv;
import com.bralefen.gift.faceanim.FaceAnimManager;
import com.bralefen.host.Device;
import com.bralefen.manager.PrivilegeManager;
import com.bralefen.me.BannedActivity;
import com.bralefen.me.WraningActivity;
import com.bralefen.utils.FileUtils;
import com.welsatix.image.MTGiftInfoManager;
import com.zenvoria.drawer.effect.GPFaceuEffect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import standin.AccountRoutes;
import standin.ApiStandIn;
import standin.ControlRoutes;
import standin.PushStandIn;
import standin.UpgradeRoutes;

/** What the app does at its start besides the home screen: the upgrade check, a ban, a warning push, the cloud controls' privileges and compensation, the gift effects preloaded on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    private ApiStandIn api;

    @Before
    public void setUp() {
        api = ApiStandIn.start();
        api.useAsProxy();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private String signedIn(String mobile) {
        return AppLaunch.signedIn(api, mobile, "starter");
    }

    @Test
    public void aForcedReleaseShowsTheForceUpdateScreenThatCannotBeLeftOpen() throws Exception {
        // Publishes a release one version code above the installed one, with the forced flag set
        // to true, so the start-up check finds an upgrade it must show.
        UpgradeRoutes.release(api, AppEnv.getVersionCode() + 1, "2.0.0", true, 1000);
        MainActivity home = AppLaunch.home().get();
        // The wait requires a showing dialog that has the update button, so an unrelated dialog
        // shown earlier cannot satisfy it.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
        Dialog forced = ShadowDialog.getLatestDialog();
        // A forced upgrade offers no close button.
        assertNull(forced.findViewById(R.id.btn_close));

        // Idling the main looper lets the work posted by the back press run, and home must then be
        // finishing rather than staying open behind the dialog.
        forced.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aBannedSessionAtStartShowsTheBanCardWithTheReason() throws Exception {
        // Forbids the freshly signed-in session with reason spam and the number 86400; the ban
        // screen must show each value after its label string.
        api.forbid(signedIn("13800000051"), "spam", 86400);
        AppLaunch.home();
        BannedActivity ban = next(BannedActivity.class).get();
        // Each label comes from a string resource, with the server's value appended directly after
        // it, e.g. the reason label followed by spam.
        assertEquals(ban.getString(R.string.payment_archive_reason) + "spam",
                ((TextView) ban.findViewById(R.id.banned_reason)).getText().toString());
        assertEquals(ban.getString(R.string.payment_de_archive_time) + "86400",
                ((TextView) ban.findViewById(R.id.banned_time)).getText().toString());
    }

    @Test
    public void aWarningPushOpensTheWarningCardWithTheReason() throws Exception {
        PushStandIn push = PushStandIn.start();
        push.useAsPushServer();
        try {
            // Signs in before the device starts, so the push channel logs in as this user.
            String me = signedIn("13800000053");
            Device device = new Device();
            device.launch(screen -> { });
            // Retries runServices up to 50 times, 100 ms apart (about five seconds), until it
            // returns true.
            for (int i = 0; i < 50 && !device.runServices(); i++) {
                Thread.sleep(100); // the push service the app starts with its channel
            }
            // The push server must see this user log in within 5000 ms before any message is sent.
            assertTrue(push.awaitLogin(me, 5000));
            // Sends the same type 67 message with inner type 1 and then 2, each with its own
            // traceid. Inner type 1 must show the delay-time view and type 2 the OK button; both
            // must show the reason text.
            for (int type = 1; type <= 2; type++) {
                push.push(me, "{\"type\":67,\"traceid\":\"t-warn" + type + "\",\"extends\":{\"type\":" + type + ",\"reason\":\"rude\"}}");
                WraningActivity card = next(WraningActivity.class).get();
                assertEquals(card.getString(R.string.me_banned_reason, "rude"),
                        ((TextView) card.findViewById(R.id.banned_reason)).getText().toString());
                assertEquals(View.VISIBLE, card.findViewById(type == 1 ? R.id.banned_delay_time : R.id.btn_ok).getVisibility());
                // over the dimmed screen, with no action bar
                assertNull(card.getActionBar());
                // Reads windowIsTranslucent from the card's theme with false as the default, so
                // the check passes only if the theme sets it.
                assertTrue(card.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false));
            }
        } finally {
            // Stopped in finally so that a failed assertion does not leave the push server running
            // into the next test.
            push.stop();
        }
    }

    @Test
    public void cloudControlsSetThePrivilegesAndOfferTheCompensationOnce() throws Exception {
        String me = signedIn("13800000052");
        // Sets the privilege levels 25 and 26 as one JSON value and turns the subsidy display on
        // with 1; the same trailing 3600 is passed for both entries.
        ControlRoutes.setConfig(api, "user_level_privilege", "{\"secret_ticket_level\":25,\"hidden_nearby_level\":26}", 3600);
        ControlRoutes.setConfig(api, "display_subsidy_config", "1", 3600);
        // 50 is both the amount the dialog must show and the amount claiming must add to the
        // balance.
        AccountRoutes.setSubsidy(api, me, 50);
        AppLaunch.home();
        // The config arrives after home starts, so the test waits for one level to be applied
        // before reading the other.
        await(() -> PrivilegeManager.getInstance().getSecretTicketMinLevel2() == 25);
        assertEquals(26, PrivilegeManager.getInstance().getHiddenNearbyMinLevel2());
        HuajiaodouCompensationDialog first = compensation(null);
        assertTrue(((TextView) first.findViewById(R.id.dialog_number_huajiaodou)).getText().toString().startsWith("50"));
        // the home screen opened a second time offers the same amount before it is claimed
        Robolectric.buildActivity(MainActivity.class).setup();
        HuajiaodouCompensationDialog second = compensation(first);

        // The first claim succeeds and brings the balance to 50. The second claim must then show
        // the failure view and the failure toast and leave the balance at 50, so the amount is
        // credited once.
        first.findViewById(R.id.dlg_ok).performClick();
        await(() -> first.findViewById(R.id.dlg_succeed).getVisibility() == View.VISIBLE);
        assertEquals(50, AccountRoutes.balance(api, me));
        second.findViewById(R.id.dlg_ok).performClick();
        await(() -> second.findViewById(R.id.dlg_falilure).getVisibility() == View.VISIBLE);
        assertEquals(second.getContext().getString(R.string.dialog_get_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(50, AccountRoutes.balance(api, me));
    }

    @Test
    public void giftEffectsPreloadedOnWifiParseTheirConfigs() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppLaunch.home();
        // the gift resources are checked a while after the home screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // one effect a step, half a second apart
        GiftTestSupport.await(() -> GiftVideoManager.getInstance().isEffectReady("p1") && FaceAnimManager.getInstance().isEffectReady("f1"));
        // the PNG gift's frames and the face gift's masks, as their players read them
        assertEquals(0, new MTGiftInfoManager().initWithLocalConfig(FileUtils.getPreloadResDir() + "p1"));
        assertTrue(new GPFaceuEffect().load(FileUtils.getFaceEffDir() + "f1", false));
    }

    /** The compensation dialog the home screen shows, other than shown. */
    private static HuajiaodouCompensationDialog compensation(Dialog shown) throws Exception {
        // A lambda can only capture effectively final locals, so the match is passed out of the
        // await condition through an AtomicReference.
        AtomicReference<HuajiaodouCompensationDialog> found = new AtomicReference<>();
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The identity check skips the dialog already handled. With shown null, any
                // showing compensation dialog qualifies, and when several match, the last one in
                // the list is kept.
                if (d instanceof HuajiaodouCompensationDialog && d != shown && d.isShowing()) {
                    found.set((HuajiaodouCompensationDialog) d);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }
}
