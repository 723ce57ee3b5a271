/*
 * Signs in by SMS code on SmsLoginActivity against an ApiStandIn server used as proxy. requestCode
 * types the number, asks for a code and waits until AccountRoutes has it; submit types a code and
 * presses the submit button. UserBean posts on the UI bus are collected in events. With the right
 * code, the user, token and mobile must be stored and the screen must finish with RESULT_OK. With
 * a wrong code, the screen must stay open and the user signed out.
 */
package com.bralefen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.bean.UserBean;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AccountRoutes;
import standin.ApiStandIn;

/** SMS sign-in: code request, then activation with the code, against the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginActivityTest {

    private static final String MOBILE = "13900001111";
    private ApiStandIn server;
    /**
     * Bus posts may arrive on another thread, so the list is synchronized.
     */
    private final List<UserBean> events = Collections.synchronizedList(new ArrayList<UserBean>());

    @Subscribe
    public void onUserEvent(UserBean bean) {
        events.add(bean);
    }

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        // Each test starts signed out, so isLoggedIn reflects only this test.
        UserUtils.logoutUser(0);
        // Registered before any screen is built, so no activation post is missed.
        EventBusManager.getInstance().getUiBus().register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getUiBus().unregister(this);
        server.stop();
    }

    @Test
    public void codeThenSignInStoresUserAndTokenAndReturnsOk() throws Exception {
        Activity activity = open();
        requestCode(activity);

        // The code is read from the server's record for this number.
        submit(activity, AccountRoutes.lastCode(server, MOBILE));
        // The screen finishing marks a completed sign-in.
        await(() -> activity.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(UserUtils.isLoggedIn());
        String uid = UserUtils.getUserId();
        assertNotNull(AccountRoutes.user(server, uid));
        // The local nickname equals the server's record for the same uid.
        assertEquals(AccountRoutes.user(server, uid).getString("nickname"), UserUtils.getNickname());
        // The newest post is taken as the activation answer: type 1, errno 0 and the signed-in
        // uid.
        UserBean posted = events.get(events.size() - 1);
        assertEquals(1, posted.type);
        assertEquals(0, posted.errno);
        assertEquals(uid, posted.anchorBean.uid);
        // The typed mobile number is stored in preferences under key_user_mobile.
        assertEquals(MOBILE, com.bralefen.manager.PreferenceManager.getString("key_user_mobile"));
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStaysSignedOut() throws Exception {
        Activity activity = open();
        requestCode(activity);
        String code = AccountRoutes.lastCode(server, MOBILE);
        // A code that can never match: 111111 if the real code is 000000, otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";

        submit(activity, wrong);
        // Any post means the answer has arrived; one more looper run then lets the error toast
        // appear.
        await(() -> !events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        // The toast shows the error message the server returned.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(UserUtils.isLoggedIn());
    }

    private Activity open() {
        ActivityController<SmsLoginActivity> c = Robolectric.buildActivity(SmsLoginActivity.class).setup();
        return c.get();
    }

    private void requestCode(Activity activity) throws Exception {
        ((EditText) activity.findViewById(R.id.sms_login_mobile)).setText(MOBILE);
        activity.findViewById(R.id.sms_login_get_code).performClick();
        // The code request is asynchronous; this waits until the server has recorded a code.
        await(() -> AccountRoutes.lastCode(server, MOBILE) != null);
    }

    private void submit(Activity activity, String code) {
        ((EditText) activity.findViewById(R.id.sms_login_code)).setText(code);
        activity.findViewById(R.id.sms_login_submit).performClick();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls done every 20 ms with the main looper run between checks, and fails after ten
        // seconds.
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
