/*
 * Sets up a signed-in buyer on an ApiStandIn proxy and registers the one-key item ts_15000 at
 * 15000. FastPaymentActivity is opened the way a page would open it: launch starts an intent from
 * a host activity, and the test builds the activity from that intent. The tests check that a
 * channel's limit refuses an order, and that an Alipay order is created and comes back cancelled
 * and unpaid. A relaunch through newIntent must switch the item. await idles the main looper until
 * a condition holds.
 */
package com.bralefen.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtils;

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

import java.util.concurrent.Callable;

import standin.AccountRoutes;
import standin.ApiStandIn;

/** One-key pay: the per-channel limit on the item's price, then an Alipay order that ends cancelled and unpaid. */
@RunWith(RobolectricTestRunner.class)
public class FastPaymentActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        String uid = AccountRoutes.addUser(server, "13600000002", "secret2", "buyer");
        AuchorMeBean bean = new AuchorMeBean();
        bean.uid = uid;
        bean.token = server.signIn(uid);
        UserUtils.updateUserInfo(bean);
        AccountRoutes.putOneKeyItem(server, "ts_15000", 15000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void priceOverTheWeixinLimitIsRefusedAndAlipayEndsUnpaid() throws Exception {
        Activity h5 = Robolectric.buildActivity(Activity.class).setup().get();
        FastPaymentActivity.launch(h5, "ts_15000", "15000", "0");
        // Robolectric records but does not start the intent launch fires, so it is read here and
        // used to build the activity.
        Intent intent = shadowOf(h5).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(FastPaymentActivity.class, intent).setup().get();

        // 15000 yuan is over WeChat's 10000 limit: refused before any order
        activity.findViewById(R.id.charge_type_wx).performClick();
        assertEquals(activity.getString(R.string.payment_recharge_too_much_ali), ShadowToast.getTextOfLatestToast());
        // An empty order list shows the limit is checked before any order request is made.
        assertTrue(AccountRoutes.orderIds(server).isEmpty());

        // within Alipay's limit: the order is made, the Alipay stand-in answers cancelled
        activity.findViewById(R.id.charge_type_ali).performClick();
        String cancelled = activity.getString(R.string.payment_user_cancel_recharge);
        // The Alipay flow ends asynchronously, so the main looper is idled until the cancel toast
        // appears.
        await(() -> cancelled.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, AccountRoutes.orderIds(server).size());
        String orderId = AccountRoutes.orderIds(server).get(0);
        assertEquals(15000, AccountRoutes.order(server, orderId).getLong("rmb"));
        assertFalse(AccountRoutes.order(server, orderId).getBoolean("paid"));
        // After a cancel, no confirmation dialog is shown and the screen stays open.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialogConfirm);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRelaunchPaysForTheNewItem() throws Exception {
        // A second item priced 60, so the relaunch can be told apart from the first item by the
        // order amount.
        AccountRoutes.putOneKeyItem(server, "ts_60", 60);
        Activity h5 = Robolectric.buildActivity(Activity.class).setup().get();
        FastPaymentActivity.launch(h5, "ts_15000", "15000", "0");
        ActivityController<FastPaymentActivity> controller =
                Robolectric.buildActivity(FastPaymentActivity.class, shadowOf(h5).getNextStartedActivity()).setup();
        FastPaymentActivity.launch(h5, "ts_60", "60", "0");
        // newIntent delivers the second launch to the same instance, and the price view must
        // switch to 60 without the activity being rebuilt.
        controller.newIntent(shadowOf(h5).getNextStartedActivity());
        assertEquals("60", ((TextView) controller.get().findViewById(R.id.charge_price_tv)).getText().toString());

        controller.get().findViewById(R.id.charge_type_ali).performClick();
        await(() -> AccountRoutes.orderIds(server).size() == 1);
        // The single order is for 60, not 15000, so the new intent replaced the item being paid
        // for.
        assertEquals(60, AccountRoutes.order(server, AccountRoutes.orderIds(server).get(0)).getLong("rmb"));
    }

    /**
     * Fails after 10 seconds. Between checks it idles the main looper, so callbacks posted there
     * get to run.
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
