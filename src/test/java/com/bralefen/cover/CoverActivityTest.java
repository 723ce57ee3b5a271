/*
 * Drives CoverActivity, the launcher entry, with ApiStandIn set as the app's proxy and PushStandIn
 * as its push server. The first test follows a first run. Denied permissions hold business init
 * back. Granting them and resuming lets init run, which registers the application on the default
 * EventBus and installs CrashHandler from a worker thread. About three seconds later the cover
 * starts MainActivity and finishes. The second test serves a cover list through cloud control with
 * a PNG picture, lets one launch download it, and then checks that a second launch's tap opens the
 * cover's page over home.
 */
package com.bralefen.cover;

import standin.ControlRoutes;
import java.io.ByteArrayOutputStream;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.base.permission.PermissionManager;
import android.graphics.Bitmap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.CrashHandler;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.EventBusManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import standin.ApiStandIn;
import standin.PushStandIn;

/** The launcher cover, the permission grant reaching business init, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {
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
        // Stops push before the API, the reverse of the order they were started in.
        push.stop();
        api.stop();
    }

    @Test
    public void launcherCoverAsksThenInitRunsOnceAndHomeOpensAfterThreeSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
        // Only the first match is checked: the launcher activity for this package must be
        // CoverActivity.
        assertEquals(CoverActivity.class.getName(), launchers.get(0).activityInfo.name);

        // First run: the startup permissions are denied, so onCreate held the business init back.
        assertFalse(EventBusManager.getInstance().getDefaultBus().isRegistered(app));
        // Setting up the cover runs its onCreate, which asks for the missing permissions because
        // init was held back.
        ActivityController<CoverActivity> cover = Robolectric.buildActivity(CoverActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(cover.get()).getLastRequestedPermission();
        assertNotNull(asked);

        // Grants exactly what the cover asked for, nothing more.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // The assertion below expects init to have run by the end of these two pause and resume
        // cycles.
        cover.pause().resume();
        cover.pause().resume();
        assertTrue(EventBusManager.getInstance().getDefaultBus().isRegistered(app));

        // The business init's worker sets the crash handler and starts the push channel.
        for (int i = 0; i < 50 && !(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler); i++) {
            Thread.sleep(100);
        }
        // Waits up to 50 × 100 ms = 5 s, because the handler is set from a worker thread.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        // 3100 ms covers the cover's three-second delay before it moves on to home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent next = shadowOf(app).getNextStartedActivity();
        // Other activities may have been started first, so the queue is drained until
        // MainActivity's intent appears.
        while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertTrue(cover.get().isFinishing());
    }

    @Test
    public void theStandInsCoverShowsOnTheNextLaunchAndATapOpensItsPageOverHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting whatever is denied up front lets init run without the permission step.
        shadowOf(app).grantPermissions(new PermissionManager().getDeniedPermissions(app).toArray(new String[0]));
        // An 8 × 8 bitmap compressed to PNG in memory becomes the picture that the route serves.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        api.route("/cover/1.png", call -> ApiStandIn.Reply.raw(200, "image/png", png.toByteArray()));
        // The cover list is a JSON array with each entry's image, page URL and start and end
        // window, stored under CoverMultiManager's control key.
        ControlRoutes.setConfig(api, CoverMultiManager.CONTROL_KEY, "[{\"image\":\"http://img.livehub.example/cover/1.png\","
                + "\"url\":\"http://h.livehub.example/cover.html\",\"start\":0,\"end\":4102444800}]", 3600);

        // The first launch fetches the list and downloads the picture for the next one.
        Robolectric.buildActivity(CoverActivity.class).setup();
        // A separate manager reads what the first launch saved; getProperCover stays null until a
        // cover is ready to show.
        CoverMultiManager covers = new CoverMultiManager();
        // Polls for up to 100 × 100 ms = 10 s while the list is fetched and the picture downloads.
        for (int i = 0; i < 100 && covers.getProperCover() == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(covers.getProperCover());
        // Drains the first launch's started activities so the intents read below belong only to
        // the second launch.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the first launch's own screens
        }

        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // One second lets the second cover bind its image and click handling before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        cover.findViewById(R.id.cover_bg_imageview).performClick();
        // Both at once, the page over home.
        Intent page = shadowOf(app).getNextStartedActivity();
        // The page intent is started before home, so home is the second one in the queue.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityH5Inner.class.getName(), page.getComponent().getClassName());
        // startsWith allows parameters to be appended to the cover's URL.
        assertTrue(page.getStringExtra("URL").startsWith("http://h.livehub.example/cover.html"));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
