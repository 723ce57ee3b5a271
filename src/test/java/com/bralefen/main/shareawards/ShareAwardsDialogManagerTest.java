/*
 * Runs the app on a Device, with ApiStandIn for HTTP and PushStandIn as the push server, signed in
 * as a user added through AccountRoutes. After MainActivity launches and the push service logs in,
 * the test sends the app home, pushes a type 201 share-award message, and checks that coming back
 * shows its text in share_awards_tv. A second push sent in the background is checked only after
 * the home activity has finished and the app is launched again.
 */
package com.bralefen.main.shareawards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.host.Device;
import com.bralefen.main.MainActivity;
import com.bralefen.user.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.AccountRoutes;
import standin.ApiStandIn;
import standin.PushStandIn;

/**
 * A share-award push that comes while the app is in the background is saved, and its banner,
 * text included, shows when the app comes back, and at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAwardsDialogManagerTest {
    private ApiStandIn api;
    private PushStandIn push;

    @Before
    public void setUp() {
        api = ApiStandIn.start();
        api.useAsProxy();
        push = PushStandIn.start();
        push.useAsPushServer();
    }

    @After
    public void tearDown() {
        push.stop();
        api.stop();
    }

    /**
     * Builds the push body as raw JSON with the text put in unescaped, so the text must contain no
     * double quote or backslash. The traceid comes from the text's hashCode, which gives each
     * message its own id, and endtime is 600 seconds after now, in seconds.
     */
    private String awardPush(String text) {
        return "{\"type\":201,\"traceid\":\"t-" + text.hashCode() + "\",\"text\":\"" + text + "\",\"extends\":"
                + "{\"type\":\"golden\",\"url\":\"https://h.streamapp.example/awards.html\",\"endtime\":"
                + (System.currentTimeMillis() / 1000 + 600) + "}}";
    }

    private static String banner(Activity home) throws Exception {
        // Idling three seconds lets delayed banner work run first; a null result means the home
        // layout has no banner view.
        Device.idle(Duration.ofSeconds(3));
        TextView text = home.findViewById(R.id.share_awards_tv);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void savedInTheBackgroundShowsItsTextOnReturnAndAtTheNextStart() throws Exception {
        AuchorMeBean me = new AuchorMeBean();
        me.uid = AccountRoutes.addUser(api, "13800000051", "secret1", "sharer");
        me.token = api.signIn(me.uid);
        UserUtils.updateUserInfo(me);
        Device device = new Device();
        Activity home = device.launch(screen -> { });
        assertEquals(MainActivity.class, home.getClass());
        // runServices is retried up to 50 times, 100 ms apart, which is about five seconds.
        for (int i = 0; i < 50 && !device.runServices(); i++) {
            Thread.sleep(100); // the push service the app starts with its channel
        }
        // The wait for the user's push login, up to 5000 ms, comes before any push is sent.
        assertTrue(push.awaitLogin(me.uid, 5000));

        device.home();
        push.push(me.uid, awardPush("分享直播得金钥匙"));
        Device.idle(Duration.ofSeconds(1));
        assertEquals("分享直播得金钥匙", banner(device.back()));

        device.home();
        push.push(me.uid, awardPush("再分享一次"));
        Device.idle(Duration.ofSeconds(1));
        // Finishing home before the relaunch makes the second banner come from the next start
        // rather than from a return.
        home.finish();
        device.front();
        assertEquals("再分享一次", banner(device.launch(screen -> { })));
    }
}
