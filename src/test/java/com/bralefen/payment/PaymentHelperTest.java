/*
 * Exercises PaymentHelper and MyWalletCache directly, with no screen, against an ApiStandIn proxy.
 * setUp adds a user through AccountRoutes, signs them in through UserUtils.updateUserInfo, and
 * registers a wallet listener that tearDown removes. The listener callbacks store their results in
 * fields that await polls, and each failure callback fails the test. The single test loads the
 * packs, orders the second pack by Alipay and confirms it. It then checks that the wallet balance
 * stays 0 until AccountRoutes marks the order paid and then equals the order amount.
 */
package com.bralefen.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.bean.AuchorMeBean;
import com.bralefen.bean.wallet.WalletBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.user.UserUtils;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.AccountRoutes;
import standin.ApiStandIn;

/** Recharge against the payment stand-in: packs, an Alipay order that stays unpaid, the wallet after it is paid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentHelperTest {

    private ApiStandIn server;
    private String uid;
    private ChargePackBean packs;
    private ChargeBean charge;
    private int chargeType;
    private boolean confirmed;
    private WalletBean wallet;

    /**
     * Each success callback writes its result into a field for await to poll, and each failure
     * callback throws from inside the callback.
     */
    private final PaymentHelper.PaymentListener listener = new PaymentHelper.PaymentListener() {
        public void onChargePacksLoaded(ChargePackBean response) {
            packs = response;
        }

        public void onChargePacksFailed() {
            fail("packs failed");
        }

        public void onChargeSuccess(ChargeBean response, int type) {
            charge = response;
            chargeType = type;
        }

        public void onChargeFailed(int errno, String error) {
            fail("charge failed " + errno + " " + error);
        }

        public void onOrderConfirmed() {
            confirmed = true;
        }
    };

    private final MyWalletCache.GetMyWalletListener walletListener = new MyWalletCache.GetMyWalletListener() {
        public void onWalletUpdated(WalletBean bean) {
            wallet = bean;
        }

        public void onWalletError(int errno, String error) {
            fail("wallet error " + errno);
        }
    };

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        uid = AccountRoutes.addUser(server, "13600000001", "secret1", "payer");
        AuchorMeBean bean = new AuchorMeBean();
        bean.uid = uid;
        // The token the server issued for this uid, so the helper's requests go out as a signed-in
        // user.
        bean.token = server.signIn(uid);
        UserUtils.updateUserInfo(bean);
        // MyWalletCache is reached through getInstance, so the listener is added per test and
        // removed in tearDown to keep it from outliving the test instance.
        MyWalletCache.getInstance().addListener(walletListener);
    }

    @After
    public void tearDown() {
        MyWalletCache.getInstance().removeListener(walletListener);
        server.stop();
    }

    @Test
    public void alipayOrderStaysUnpaidUntilMarkedPaidThenTheWalletShowsIt() throws Exception {
        PaymentHelper helper = new PaymentHelper(listener);
        helper.requestChargePacks();
        await(() -> packs != null);
        // The server offers six packs, and the order below uses the one at index 1.
        assertEquals(6, packs.pack_list.size());

        helper.requestChargeByPack(packs.pack_list.get(1), PaymentHelper.TYPE_ALI, true);
        await(() -> charge != null);
        assertEquals(PaymentHelper.TYPE_ALI, chargeType);
        assertEquals("ali_hualian_app", charge.hbxt_info.res.pay_channel);
        long amount = charge.charge_info.getAmountValue();
        // The charged amount equals the pack's amount string parsed as a long.
        assertEquals(Long.parseLong(packs.pack_list.get(1).amount), amount);
        String orderId = charge.hbxt_info.res.order_id;

        // Confirming an order is not paying it: the order stays unpaid afterwards.
        helper.confirmOrderPaid(orderId);
        await(() -> confirmed);
        assertFalse(AccountRoutes.order(server, orderId).getBoolean("paid"));
        MyWalletCache.getInstance().loadWallet();
        await(() -> wallet != null);
        assertEquals(0, wallet.account.balance);

        assertTrue(AccountRoutes.markPaid(server, orderId));
        // Cleared so that the await below waits for the new load instead of seeing the previous
        // result.
        wallet = null;
        MyWalletCache.getInstance().loadWallet();
        await(() -> wallet != null);
        assertEquals(amount, wallet.account.balance);
        // WalletManager reports the same balance for this uid as the freshly loaded wallet.
        assertEquals(amount, WalletManager.getBalance(uid));
    }

    /**
     * Polls for up to 10 seconds, idling the main looper between calls so callbacks posted there
     * run.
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
