/*
 * Runs PermissionManager against a plain Activity under App, an Application that counts calls to
 * initBaseApplication. Robolectric starts with every permission denied, so the manager finds three
 * startup permissions missing and asks for them. It gives its answer to the callback only when the
 * screen resumes after the system dialog, and the callback records each answer in order. The
 * second test shows that live-room permissions are answered denied again and again, then granted
 * once they are held, and never call the application's init.
 */
package com.bralefen.base.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * On a first run the startup permissions start denied; the screen asks, and once the
 * user grants them the Application's held-back business init runs, once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PermissionManagerTest.App.class)
public class PermissionManagerTest {

    public static class App extends Application implements BaseApplicationI {
        /**
         * The first test requires exactly one call after the startup grant; the second requires
         * none after live grants.
         */
        int inits;

        @Override
        public void initBaseApplication() {
            inits++;
        }
    }

    /**
     * Answers in arrival order, compared through toString, for example "[granted]".
     */
    private final List<String> answers = new ArrayList<String>();
    private final PermissionManager.PermissionRequstCallBack callback = new PermissionManager.PermissionRequstCallBack() {
        @Override
        public void onGranted() {
            answers.add("granted");
        }

        @Override
        public void onDenied() {
            answers.add("denied");
        }
    };

    @Test
    public void grantReachesBusinessInitOnce() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        App app = (App) screen.get().getApplication();
        PermissionManager manager = new PermissionManager();
        assertEquals(3, manager.getDeniedPermissions(app).size());

        manager.requestPermissions(screen.get(), callback);
        // assertArrayEquals checks order, so the request must list these three in exactly this
        // order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions);
        // Requesting alone gives no answer; the result waits for the screen to come back.
        assertEquals(0, answers.size());

        // The user allows all three in the system dialog; the screen comes back.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // This pause and resume stands for the return from the system dialog, which is when the
        // manager reads the result and calls back.
        screen.pause().resume();
        assertEquals("[granted]", answers.toString());
        assertEquals(1, app.inits);
        assertEquals(0, manager.getDeniedPermissions(app).size());
    }

    @Test
    public void denialIsToldAndNotAskedAgainUntilTheScreenIsLeft() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        App app = (App) screen.get().getApplication();
        PermissionManager manager = new PermissionManager();

        // Nothing is granted, so the resume that follows reports denied.
        manager.requestLivePermissions(screen.get(), callback);
        screen.pause().resume();          // the user said no
        assertEquals("[denied]", answers.toString());

        manager.requestLivePermissions(screen.get(), callback);   // asked again from the same resume
        // With no new pause and resume in between, the second request is answered denied at once.
        assertEquals("[denied, denied]", answers.toString());
        assertEquals(0, app.inits);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Once camera and audio are held, the request answers granted without waiting for a
        // resume.
        manager.requestLivePermissions(screen.get(), callback);
        assertEquals("[denied, denied, granted]", answers.toString());
        assertEquals(0, app.inits);   // live permissions are not the startup ones
    }
}
