/*
 * Runs DistancePrivacyActivity against an ApiStandIn server used as the HTTP proxy. setUp
 * registers a user, signs in and stores the uid and token through UserUtils, so the activity's
 * requests carry a valid session. The test clicks the toggles and checks the local flags at once.
 * It then stops the screen and waits until the server's copy of the user holds the three option
 * fields.
 */
package com.bralefen.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.AppLaunch;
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
import org.robolectric.android.controller.ActivityController;

import standin.AccountRoutes;
import standin.ApiStandIn;

/** The nearby-privacy toggles are stored at once and sent together when the screen stops. */
@RunWith(RobolectricTestRunner.class)
public class DistancePrivacyActivityTest {

    private ApiStandIn server;
    private String me;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        me = AccountRoutes.addUser(server, "13800000012", "secret1", "me");
        AuchorMeBean bean = new AuchorMeBean();
        bean.uid = me;
        bean.token = server.signIn(me);
        UserUtils.updateUserInfo(bean);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void togglesAreStoredAndSentOnStop() throws Exception {
        ActivityController<DistancePrivacyActivity> c = Robolectric.buildActivity(DistancePrivacyActivity.class).setup();
        c.get().findViewById(R.id.toggle_nearby_living).performClick();
        c.get().findViewById(R.id.toggle_nearby_people).performClick();
        // Clicking the people toggle twice puts it back where it began, so it is off locally and
        // "N" on the server, and only the final state is sent.
        c.get().findViewById(R.id.toggle_nearby_people).performClick();

        assertTrue(UserUtils.isHideNearbyLive());
        assertFalse(UserUtils.isHideNearbyFeed());
        assertFalse(UserUtils.isHideNearbyUser());

        // The send happens when the screen stops, so the server record is checked only after pause
        // and stop.
        c.pause().stop();
        JSONObject user = AccountRoutes.user(server, me);
        // Keeps re-checking the record until option_hidden_live shows up, and only then reads all
        // three values from it.
        AppLaunch.await(() -> user.has("option_hidden_live"));
        assertEquals("Y", user.getString("option_hidden_live"));
        assertEquals("N", user.getString("option_hidden_feed"));
        assertEquals("N", user.getString("option_hidden_user"));
    }
}
