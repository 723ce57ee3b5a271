package com.bralefen.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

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

/** The nickname screen saves through the profile call into the stand-in and into UserUtils. */
@RunWith(RobolectricTestRunner.class)
public class ModifyUserNickNameActivityTest {

    private ApiStandIn server;
    private String me;

    @Before
    public void setUp() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        server = ApiStandIn.start();
        server.useAsProxy();
        me = AccountRoutes.addUser(server, "13800000011", "secret1", "oldname");
        AuchorMeBean bean = new AuchorMeBean();
        bean.uid = me;
        bean.nickname = "oldname";
        bean.token = server.signIn(me);
        UserUtils.updateUserInfo(bean);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savingANewNicknameUpdatesServerAndProfileAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(ModifyUserNickNameActivity.class).setup().get();
        EditText edit = activity.findViewById(R.id.edit_userinfo_username_edittext);
        assertEquals("oldname", edit.getText().toString());

        edit.setText("new\nname");
        activity.findViewById(R.id.top_bar_right_btn).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("newname", AccountRoutes.user(server, me).getString("nickname"));
        assertEquals("newname", UserUtils.getNickname());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.me_modify_success_nickname),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyNicknameIsRefusedWithoutARequest() {
        Activity activity = Robolectric.buildActivity(ModifyUserNickNameActivity.class).setup().get();
        activity.findViewById(R.id.del_iv).performClick();
        assertTrue(activity.findViewById(R.id.top_bar_right_btn).isEnabled());

        activity.findViewById(R.id.top_bar_right_btn).performClick();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.me_username_cannot_null),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("oldname", UserUtils.getNickname());
    }

    public static void await(Callable<Boolean> done) throws Exception {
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
