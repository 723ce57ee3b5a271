/*
 * Runs the report sheet against a local API server that is set up as the HTTP proxy, with a
 * signed-in user saved through UserUtils before each test. One test taps a reason on a sheet
 * opened with a feed id and waits for the server to record the report; the other cancels and
 * checks that nothing was recorded.
 */
package com.bralefen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralefen.AppLaunch;
import com.bralefen.baseui.R;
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

import standin.AccountRoutes;
import standin.ApiStandIn;

/** A reason picked on the report sheet is reported for the user, or the feed, the sheet was opened on. */
@RunWith(RobolectricTestRunner.class)
public class ReportDialogTest {

    /**
     * Started fresh for each test and stopped after it, so the report list a test reads holds only
     * that test's reports.
     */
    private ApiStandIn server;
    private String other;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        // addUser returns the new account's uid; me signs in, and other is only a report target.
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
    public void aSheetOpenedOnAFeedReportsTheFeed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With true as the third argument, the id is reported as a feed, so the report's relateid
        // must equal it.
        ReportDialog dialog = new ReportDialog(activity, "live-5", true);
        dialog.show();

        dialog.findViewById(R.id.report_5).performClick();
        // The report reaches the server later, so the test polls until one arrives instead of
        // reading at once.
        AppLaunch.await(() -> !AccountRoutes.reports(server).isEmpty());

        JSONObject report = AccountRoutes.reports(server).get(0);
        assertEquals("live-5", report.getString("relateid"));
        assertEquals("其他内容", report.getString("reason"));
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
