/*
 * Drives LoginAndRegisterActivity to two outcomes. In the first test, the phone button starts
 * SmsLoginActivity, which the test builds itself from the started intent. The test requests a
 * code, tries a wrong one and then the right one, finds the activation answer among the UserBean
 * posts on the UI bus, and hands RESULT_OK back to the page, which finishes with RESULT_OK. In the
 * second test, the more dialog starts RegisterActivity, and answering with RESULT_GO_LOGIN makes
 * the page start LoginActivity and stay open. setUp signs out and registers this object on the UI
 * bus; tearDown reverses that and stops the server.
 */
package com.bralefen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.bean.UserBean;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.soloader.SoLoader;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AccountRoutes;
import standin.ApiStandIn;

/** SMS sign-in started from the sign-in page: code, a wrong code, the right code, then the page returns RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterActivityTest {

    private static final String MOBILE = "13900002222";
    private ApiStandIn server;
    /**
     * Bus posts may arrive on another thread, so the list is synchronized and activation locks it
     * while scanning.
     */
    private final List<UserBean> events = Collections.synchronizedList(new ArrayList<UserBean>());

    @Subscribe
    public void onUserEvent(UserBean bean) {
        events.add(bean);
    }

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        // SoLoader is put in test mode before the Fresco image loader is initialized, and both
        // happen before any page is built.
        SoLoader.setInTestMode();
        FrescoImageLoader.getInstance().init(RuntimeEnvironment.getApplication(), true);
        server = ApiStandIn.start();
        server.useAsProxy();
        // Each test starts signed out, so isLoggedIn reflects only this test's sign-in.
        UserUtils.logoutUser(0);
        EventBusManager.getInstance().getUiBus().register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getUiBus().unregister(this);
        server.stop();
    }

    @Test
    public void smsSignInFromThePageStoresTheUserAndReturnsOk() throws Exception {
        ActivityController<LoginAndRegisterActivity> page = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
        ShadowActivity pageShadow = shadowOf(page.get());
        // Makes the page appear started for a result, so the result code it sets for its caller
        // can be read back.
        pageShadow.setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), "caller"));

        // one-tap is off, so the phone button opens the SMS screen; the page goes to the background
        page.get().findViewById(R.id.bottom_layout).performClick();
        Intent smsIntent = pageShadow.getNextStartedActivityForResult().intent;
        assertEquals(SmsLoginActivity.class.getName(), smsIntent.getComponent().getClassName());
        // Pausing and stopping moves the page to the background while the SMS screen runs.
        page.pause().stop();

        // The SMS screen is built from the intent the page started, so it receives the page's
        // extras.
        Activity sms = Robolectric.buildActivity(SmsLoginActivity.class, smsIntent).setup().get();
        ((EditText) sms.findViewById(R.id.sms_login_mobile)).setText(MOBILE);
        sms.findViewById(R.id.sms_login_get_code).performClick();
        String sent = sms.getString(R.string.user_sms_code_sent);
        // Waits for the code-sent toast, after which AccountRoutes holds the code for this number.
        await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        String code = AccountRoutes.lastCode(server, MOBILE);

        // Picks a code that can never match the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        submit(sms, code.equals("000000") ? "111111" : "000000");
        // A failed activation still posts a UserBean of type 1.
        await(() -> activation() != null);
        // One more looper run lets the error toast appear after the post.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(sms.isFinishing());
        assertFalse(UserUtils.isLoggedIn());

        // Cleared so activation returns the answer to the right code, not the earlier failed one.
        events.clear();
        submit(sms, code);
        await(() -> sms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        UserBean posted = activation();
        assertEquals(0, posted.errno);
        assertTrue(UserUtils.isLoggedIn());
        // The stored user id is the uid from the posted answer, and the server has a record for
        // it.
        assertEquals(posted.anchorBean.uid, UserUtils.getUserId());
        assertNotNull(AccountRoutes.user(server, UserUtils.getUserId()));

        // Hands the SMS screen's RESULT_OK to the page as the result of the request it started.
        pageShadow.receiveResult(smsIntent, Activity.RESULT_OK, null);
        assertTrue(page.get().isFinishing());
        assertEquals(Activity.RESULT_OK, pageShadow.getResultCode());
    }

    @Test
    public void registerScreensHaveAnAccountAnswerOpensPasswordSignIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginAndRegisterActivity.class).putExtra("dialog", true);
        LoginAndRegisterActivity page = Robolectric.buildActivity(LoginAndRegisterActivity.class, intent).setup().get();
        page.findViewById(R.id.more_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_more_register).performClick();
        Intent register = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());

        // RESULT_GO_LOGIN from registration makes the page open LoginActivity instead of
        // finishing.
        shadowOf(page).receiveResult(register, RegisterActivity.RESULT_GO_LOGIN, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(page.isFinishing());
    }

    /** The last answer of the activation request (UserBean type 1), or null. */
    private UserBean activation() {
        synchronized (events) {
            // Scans from the newest post, so the latest type-1 answer wins over earlier ones.
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i).type == 1) {
                    return events.get(i);
                }
            }
        }
        return null;
    }

    private static void submit(Activity sms, String code) {
        ((EditText) sms.findViewById(R.id.sms_login_code)).setText(code);
        sms.findViewById(R.id.sms_login_submit).performClick();
    }

    /**
     * Polls done every 20 ms with the main looper run between checks, and fails after ten seconds.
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
