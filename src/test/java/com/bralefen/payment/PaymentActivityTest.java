package com.bralefen.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.AccountRoutes;
import standin.ApiStandIn;

/** The recharge screen: packs and balance from the stand-in, an Alipay order left unpaid, the balance after it is paid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    private ApiStandIn server;
    private String uid;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        uid = AccountRoutes.addUser(server, "13600000021", "secret1", "buyer");
        AuchorMeBean bean = new AuchorMeBean();
        bean.uid = uid;
        bean.token = server.signIn(uid);
        UserUtils.updateUserInfo(bean);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void alipayPackOrderStaysUnpaidThenThePollShowsThePaidBalance() throws Exception {
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        TextView total = activity.findViewById(R.id.payment_total_tv);
        TextView value = activity.findViewById(R.id.charge_pack_2).findViewById(R.id.charge_pack_value);
        await(() -> value.getText().length() > 0);
        assertEquals("980", value.getText().toString());
        assertEquals("0", total.getText().toString());

        activity.findViewById(R.id.charge_pack_2).performClick();
        activity.findViewById(R.id.charge_type_ali).performClick();
        String cancelled = activity.getString(R.string.payment_user_cancel_recharge);
        await(() -> cancelled.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(1, AccountRoutes.orderIds(server).size());
        JSONObject order = AccountRoutes.order(server, AccountRoutes.orderIds(server).get(0));
        assertEquals(uid, order.getString("uid"));
        assertEquals(980, order.getLong("amount"));
        assertFalse(order.getBoolean("paid"));
        assertEquals(0, AccountRoutes.balance(server, uid));
        assertEquals("0", total.getText().toString());

        AccountRoutes.markPaid(server, order.getString("order_id"));
        activity.refreshWallet();
        await(() -> "980".equals(total.getText().toString()));
    }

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
