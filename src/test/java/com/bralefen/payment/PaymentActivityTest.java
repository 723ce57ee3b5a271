/*
 * Drives PaymentActivity under Robolectric against an ApiStandIn that acts as the HTTP proxy, with
 * a user signed in through AppLaunch.signedIn before each test. One test opens the screen on its
 * own, picks the second charge pack and Alipay, waits for the user-cancel toast, and checks that
 * AccountRoutes holds one unpaid order and that the balance is still zero; after the test marks
 * that order paid, refreshWallet brings 980 into the total. The other test goes from home through
 * the me tab to the wallet twice, by way of paidRecharge. It expects the first paid recharge to
 * open H5RoundDialogActivity with the first-charge page and the second to start nothing. Every
 * wait goes through await, which idles the main looper between polls.
 */
package com.bralefen.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralefen.AppLaunch;
import com.bralefen.R;
import com.bralefen.dialog.H5Dialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.MainActivity;
import com.bralefen.main.activedialog.H5RoundDialogActivity;
import com.bralefen.network.HttpConstant;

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
import java.util.concurrent.Callable;

import standin.AccountRoutes;
import standin.ApiStandIn;

/** The recharge screen: packs and balance from the stand-in, an Alipay order left unpaid, the balance after it is paid, the first-charge page. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    private ApiStandIn server;
    private String uid;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        // The uid is kept so it can be matched against the order's uid and used to query the
        // balance.
        uid = AppLaunch.signedIn(server, "13600000021", "buyer");
    }

    @After
    public void tearDown() {
        // Pairs with the start in setUp, which runs again for the next test.
        server.stop();
    }

    @Test
    public void alipayPackOrderStaysUnpaidThenThePollShowsThePaidBalance() throws Exception {
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        TextView total = activity.findViewById(R.id.payment_total_tv);
        TextView value = activity.findViewById(R.id.charge_pack_2).findViewById(R.id.charge_pack_value);
        // The value text stays empty until the pack list arrives, so this wait marks the end of
        // that load.
        await(() -> value.getText().length() > 0);
        // For a new user, the second pack reads 980 and the total reads 0.
        assertEquals("980", value.getText().toString());
        assertEquals("0", total.getText().toString());

        activity.findViewById(R.id.charge_pack_2).performClick();
        activity.findViewById(R.id.charge_type_ali).performClick();
        String cancelled = activity.getString(R.string.payment_user_cancel_recharge);
        // The cancel toast shows that the Alipay step has returned, and the order already exists
        // on the server by then, as the next lines check.
        await(() -> cancelled.equals(ShadowToast.getTextOfLatestToast()));

        // Exactly one order was created by the single pack and Alipay click.
        assertEquals(1, AccountRoutes.orderIds(server).size());
        JSONObject order = AccountRoutes.order(server, AccountRoutes.orderIds(server).get(0));
        assertEquals(uid, order.getString("uid"));
        assertEquals(980, order.getLong("amount"));
        assertFalse(order.getBoolean("paid"));
        // Neither the server balance nor the shown total moves while the order is unpaid.
        assertEquals(0, AccountRoutes.balance(server, uid));
        assertEquals("0", total.getText().toString());

        AccountRoutes.markPaid(server, order.getString("order_id"));
        // refreshWallet fetches the wallet again, and the total then shows the pack's 980.
        activity.refreshWallet();
        await(() -> "980".equals(total.getText().toString()));
    }

    /** Home, me, the wallet: an Alipay order of the second pack, which the test then marks paid. */
    private void paidRecharge(ActivityController<MainActivity> home) throws Exception {
        home.get().findViewById(R.id.main_me_wallet).performClick();
        // Clicking the wallet entry starts PaymentActivity, and AppLaunch.next builds the started
        // activity.
        PaymentActivity activity = AppLaunch.next(PaymentActivity.class).get();
        TextView total = activity.findViewById(R.id.payment_total_tv);
        TextView value = activity.findViewById(R.id.charge_pack_2).findViewById(R.id.charge_pack_value);
        // Waits for both the balance load and the pack list, so the pack click lands on a fully
        // loaded screen.
        await(() -> activity.balanceLoaded.get() && value.getText().length() > 0);
        // paidRecharge runs twice, and without this reset the first call's cancel toast would
        // still be the latest one, so the next await would return at once.
        ShadowToast.reset();
        activity.findViewById(R.id.charge_pack_2).performClick();
        activity.findViewById(R.id.charge_type_ali).performClick();
        String cancelled = activity.getString(R.string.payment_user_cancel_recharge);
        await(() -> cancelled.equals(ShadowToast.getTextOfLatestToast()));
        List<String> orders = AccountRoutes.orderIds(server);
        // Takes the newest order, which is the last id; on the second call the list holds two.
        AccountRoutes.markPaid(server, orders.get(orders.size() - 1));
        activity.refreshWallet();
        // The expected total is read from the server rather than fixed, because a second paid
        // recharge adds to the first.
        String paid = String.valueOf(AccountRoutes.balance(server, uid));
        await(() -> paid.equals(total.getText().toString()));
    }

    @Test
    public void theFirstPaidRechargeOpensTheFirstChargePageAndTheSecondNone() throws Exception {
        ActivityController<MainActivity> home = AppLaunch.home();
        // The me tab has to be open so that main_me_wallet is there to click.
        home.get().findViewById(R.id.main_tab_me).performClick();
        paidRecharge(home);

        // The first paid recharge is expected to start H5RoundDialogActivity, which shows an
        // H5Dialog.
        H5RoundDialogActivity round = AppLaunch.next(H5RoundDialogActivity.class).get();
        Dialog dialog = null;
        // Keeps the last shown H5Dialog and skips dialogs of any other type.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown instanceof H5Dialog ? shown : dialog;
        }
        String url = shadowOf((WebView) dialog.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://" + HttpConstant.activityHost + "/firstCharge/reward.html"));
        dialog.dismiss();
        // Dismissing the dialog is expected to finish its host activity.
        await(round::isFinishing);

        paidRecharge(home);
        // No event is awaited here, so the loop gives any late start about a second (20 rounds of
        // 50 ms) before checking that no activity was started.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Polls for up to 10 seconds. Each round idles the main looper so posted callbacks run, and
     * the sleep lets background requests progress. On timeout, fail throws and ends the loop.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
