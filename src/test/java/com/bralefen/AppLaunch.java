package com.bralefen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.main.MainActivity;
import com.bralefen.user.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.AccountRoutes;
import standin.ApiStandIn;

/**
 * For tests that run a job from the app's start: the launcher activity the manifest names, with
 * the startup permissions granted, the cover's time passed, then the home screen it opens; and
 * each further screen as the app starts it.
 */
public final class AppLaunch {

    private AppLaunch() {
    }

    /** A user of the API stand-in whose session the app keeps, as after a sign-in; the uid. */
    public static String signedIn(ApiStandIn api, String mobile, String nickname) {
        String uid = AccountRoutes.addUser(api, mobile, "secret1", nickname);
        AuchorMeBean bean = new AuchorMeBean();
        bean.uid = uid;
        bean.nickname = nickname;
        bean.token = api.signIn(uid);
        UserUtils.updateUserInfo(bean);
        return uid;
    }

    /** Starts the app from its launcher and returns the home screen that the cover opens. */
    public static ActivityController<MainActivity> home() throws Exception {
        start();
        return next(MainActivity.class);
    }

    /** Starts the app from its launcher and lets the cover's time pass. */
    @SuppressWarnings("unchecked")
    public static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(new PermissionManager().getDeniedPermissions(app).toArray(new String[0]));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);
        Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.activityInfo.name), launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    }

    /** Opens the next screen of type cls that the app started (screens of other types before it are passed over). */
    public static <T extends Activity> ActivityController<T> next(Class<T> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(cls, intent).setup();
            }
            if (intent == null) {
                if (System.currentTimeMillis() > end) {
                    fail("the app started no " + cls.getSimpleName());
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }

    /** Taps the view under root that shows text, or the nearest ancestor that takes the tap; false when none shows it. */
    public static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View target = root;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until done holds (10 s at most). */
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
