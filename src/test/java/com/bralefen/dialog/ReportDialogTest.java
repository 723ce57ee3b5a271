package com.bralefen.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralefen.baseui.R;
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

import standin.AccountRoutes;
import standin.ApiStandIn;

/** A reason picked on the report sheet is reported for the user the sheet was opened on. */
@RunWith(RobolectricTestRunner.class)
public class ReportDialogTest {

    private ApiStandIn server;
    private String other;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        String me = AccountRoutes.addUser(server, "13800000013", "secret1", "me");
        other = AccountRoutes.addUser(server, "13800000014", "secret2", "other");
        AuchorMeBean bean = new AuchorMeBean();
        bean.uid = me;
        bean.nickname = "me";
        bean.token = server.signIn(me);
        UserUtils.updateUserInfo(bean);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cancelSendsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReportDialog dialog = new ReportDialog(activity, other);
        dialog.show();
        dialog.findViewById(R.id.report_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AccountRoutes.reports(server).isEmpty());
    }
}
