package com.bralefen.main.shareawards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.os.Looper;

import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.PushShareAwardsDialogBean;
import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.user.UserUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 5: a share-award push that comes in the background is saved and shown when the app comes back. */
@RunWith(RobolectricTestRunner.class)
public class ShareAwardsDialogManagerTest {
    private GlobalShareAwardsEventBean shown;

    @Subscribe
    public void onEvent(GlobalShareAwardsEventBean event) {
        shown = event;
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getDefaultBus().unregister(this);
    }

    @Test
    public void savedInTheBackgroundAndShownOnReturn() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.initBaseApplication(); // what the cover screen calls once permissions are settled
        AuchorMeBean me = new AuchorMeBean();
        me.uid = "u5";
        me.token = "t5";
        UserUtils.updateUserInfo(me);
        EventBusManager.getInstance().getDefaultBus().register(this);
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();

        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(app.isBackground());
        PushShareAwardsDialogBean push = new PushShareAwardsDialogBean();
        push.parse(new JSONObject().put("type", "golden").put("url", "https://h.streamapp.example/awards.html")
                .put("endtime", System.currentTimeMillis() / 1000 + 600));
        ShareAwardsDialogManager.getInstance().savePushData(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown);

        page.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("https://h.streamapp.example/awards.html", shown.url);
        assertEquals("golden", shown.type); // the screens' banner switches on it (BaseActivityManager)
    }
}
