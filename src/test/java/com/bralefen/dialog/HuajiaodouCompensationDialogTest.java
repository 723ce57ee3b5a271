package com.bralefen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.AccountRoutes;
import standin.ApiStandIn;

/** The compensation dialog claims the user's subsidy from the wallet stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HuajiaodouCompensationDialogTest {

    private ApiStandIn server;
    private String uid;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        uid = AccountRoutes.addUser(server, "13700000001", "secret1", "me");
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
    public void claimShowsSuccessOnceThenFailure() throws Exception {
        AccountRoutes.setSubsidy(server, uid, 50);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        final HuajiaodouCompensationDialog dialog = new HuajiaodouCompensationDialog(activity, 50);
        dialog.show();
        dialog.findViewById(R.id.dlg_ok).performClick();
        await(() -> dialog.findViewById(R.id.dlg_succeed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.dlg_ok).getVisibility());
        assertEquals(50, AccountRoutes.balance(server, uid));

        final HuajiaodouCompensationDialog again = new HuajiaodouCompensationDialog(activity, 50);
        again.show();
        again.findViewById(R.id.dlg_ok).performClick();
        await(() -> again.findViewById(R.id.dlg_falilure).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.dialog_get_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(50, AccountRoutes.balance(server, uid));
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
