/*
 * Robolectric test that binds the live-player service and checks its foreground notification. It
 * then fires the notification's tap intent and checks that the receiver ran. Finally it unbinds
 * and checks that foreground has stopped. Before the tap, the ActivityManager shadow is given one
 * fake running task whose top activity belongs to this package.
 */
package com.bralefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bralefen.env.AppEnvLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

/** The live foreground service's ongoing notification; tapping it brings the app's task forward. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerServiceTest {

    @Test
    public void ongoingNotificationAndTapBringsAppToFront() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Set before the service is built, so the context is in place when the service is created.
        AppEnvLite.setContext(app);
        Intent bind = new Intent(app, LivePlayerService.class)
                .putExtra(LivePlayerService.EXTRA_USER_NAME, "一二三四五六七八九十")
                .putExtra(LivePlayerService.EXTRA_TYPE, LivePlayerService.TYPE_LIVE);
        // The notification is read only after both create and bind have run.
        ServiceController<LivePlayerService> controller = Robolectric.buildService(LivePlayerService.class, bind).create().bind();

        Notification n = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(n);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The ten-character name is cut to its first eight characters, followed by "..." and the
        // live suffix.
        assertEquals("一二三四五六七八...正在直播中", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap's broadcast reaches the receiver, which brings the app's task forward.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.id = 7;
        task.topActivity = new ComponentName(app.getPackageName(), "com.bralefen.SomeScreen");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        // The receiver's static timestamp is read before the tap, so the later check needs only a
        // strict increase, not a known value.
        long before = LivePlayerService.ToTopActivityBroadcastReceiver.lastLaunchTime;
        n.contentIntent.send();
        // Idling the main looper delivers the broadcast sent through the PendingIntent before the
        // assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LivePlayerService.ToTopActivityBroadcastReceiver.lastLaunchTime > before);

        controller.unbind().destroy();
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
    }
}
