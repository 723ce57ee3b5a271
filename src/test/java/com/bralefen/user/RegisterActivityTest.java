/*
 * Registers a phone number through RegisterActivity and then sets a nickname through
 * SetNickNameActivity, both against an ApiStandIn server used as proxy. The code is taken from
 * AccountRoutes once the server has recorded it. The saved user record is then read back from the
 * server by the signed-in user id, to check the password and the nickname. await runs the main
 * looper between checks, so callbacks posted to it are delivered.
 */
package com.bralefen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.AccountRoutes;
import standin.ApiStandIn;

/** Registration by phone, code and password, then the nickname screen, against the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static final String MOBILE = "13900003333";
    private ApiStandIn server;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        // Signed out first, so isLoggedIn becomes true only through this registration.
        UserUtils.logoutUser(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerSignsInThenTheNicknameIsSaved() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.register_mobile)).setText(MOBILE);
        register.findViewById(R.id.register_get_code).performClick();
        // The code request is asynchronous; the server must record the code before the test can
        // read it.
        await(() -> AccountRoutes.lastCode(server, MOBILE) != null);
        ((EditText) register.findViewById(R.id.register_code)).setText(AccountRoutes.lastCode(server, MOBILE));
        ((EditText) register.findViewById(R.id.register_password)).setText("pass123");
        register.findViewById(R.id.register_submit).performClick();
        // The screen finishes with RESULT_OK once registration has signed the user in.
        await(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(UserUtils.isLoggedIn());
        String uid = UserUtils.getUserId();
        // The typed password is the one stored on the server for the new uid.
        assertEquals("pass123", AccountRoutes.user(server, uid).getString("password"));

        // Built on its own with no intent, after the user is already signed in.
        Activity nick = Robolectric.buildActivity(SetNickNameActivity.class).setup().get();
        ((EditText) nick.findViewById(R.id.set_nickname_edit)).setText("小明");
        nick.findViewById(R.id.set_nickname_submit).performClick();
        await(nick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        assertEquals("小明", AccountRoutes.user(server, uid).getString("nickname"));
        // The nickname is stored both on the server and locally.
        assertEquals("小明", UserUtils.getNickname());
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Ten-second deadline, with a 20 ms sleep and a looper run between checks.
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
