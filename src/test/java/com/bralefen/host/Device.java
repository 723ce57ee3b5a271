package com.bralefen.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The device's part that Robolectric leaves to its host, for the app's one task: a screen is
 * brought to the front as a phone does it (the one before it paused, then stopped), the screen in
 * front has window focus, the running task list names the task's first and front screens, the
 * home button stops the front screen and tells the app its UI is hidden
 * (onTrimMemory(TRIM_MEMORY_UI_HIDDEN)), and a screen that finishes gives the front, and its
 * result when one was asked for, back to the one below it; a service the app starts is created
 * and given its start command.
 */
public final class Device {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> task = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Deque<Intent> started = new ArrayDeque<>();

    /**
     * Starts the manifest's MAIN/LAUNCHER activity as a launcher does, grants the permissions it
     * asks for as a user who allows them, lets the cover's time pass and follows the screens the
     * app opens, each handed to shown as it comes to the front (again when the one above it closes
     * by itself); returns the screen in front.
     */
    public Activity launch(Consumer<Activity> shown) throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            throw new AssertionError("the manifest names no MAIN/LAUNCHER activity");
        }
        Activity cover = open(launch.setClassName(app, found.get(0).activityInfo.name));
        shown.accept(cover);
        ShadowActivity.PermissionsRequest asked = shadowOf(cover).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            controllerOf(cover).pause().resume();
        }
        for (int i = 0; i < 8; i++) {
            idle(Duration.ofMillis(500));
            runServices();
        }
        Activity last = cover;
        for (Activity next = follow(); next != null; next = follow()) {
            for (int i = 0; i < 10 && !next.isFinishing(); i++) {
                idle(Duration.ofMillis(100));
            }
            shown.accept(next);
            last = next;
        }
        // A screen that closed by itself gives the front back to the one below it.
        Activity top = front();
        if (top != null && top != last) {
            shown.accept(top);
        }
        return top;
    }

    /** Brings the screen the intent names (an explicit component of the app) to the front. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = task.isEmpty() ? null : task.get(task.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent);
        task.add(screen);
        listTask();
        screen.setup();
        screen.windowFocusChanged(true);
        if (below != null) {
            below.windowFocusChanged(false);
            below.stop();
            if (below.get().isFinishing()) {
                task.remove(below);
                below.destroy();
                listTask();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
        return screen.get();
    }

    /**
     * Opens the next screen the app started (an implicit intent resolved in the app); null when
     * there is none. Screens started together open oldest first, so the last one started ends in
     * front. An intent no screen of the app answers is printed and passed over.
     */
    public Activity follow() throws Exception {
        List<Intent> latest = new ArrayList<>();
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            latest.add(0, next);
        }
        started.addAll(latest);
        for (Intent next = started.poll(); next != null; next = started.poll()) {
            if (next.getComponent() == null) {
                ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
                if (target == null || !app.getPackageName().equals(target.activityInfo.packageName)) {
                    System.out.println("== outside the app: " + next);
                    continue;
                }
                next.setClassName(app, target.activityInfo.name);
            }
            return open(next);
        }
        return null;
    }

    /** The screen in front, after the finished ones above it have been destroyed. */
    public Activity front() {
        boolean uncovered = false;
        while (!task.isEmpty() && task.get(task.size() - 1).get().isFinishing()) {
            Activity done = task.remove(task.size() - 1).pause().stop().destroy().get();
            if (!task.isEmpty()) {
                giveResult(done, task.get(task.size() - 1).get());
            }
            uncovered = true;
        }
        if (task.isEmpty()) {
            return null;
        }
        ActivityController<? extends Activity> top = task.get(task.size() - 1);
        listTask();
        if (uncovered) {
            top.restart().resume().windowFocusChanged(true);
        }
        return top.get();
    }

    /** The home button: the front screen stops and the app hears that its UI is hidden. */
    public void home() {
        ActivityController<? extends Activity> top = task.get(task.size() - 1);
        top.pause().windowFocusChanged(false);
        top.stop();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    }

    /** Back to the app from the launcher or the recent apps: the front screen comes back. */
    public Activity back() {
        ActivityController<? extends Activity> top = task.get(task.size() - 1);
        top.restart().resume().windowFocusChanged(true);
        return top.get();
    }

    /** Runs the main looper for the given time, with a little real time for the app's workers. */
    public static void idle(Duration time) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the services the app started since the last call: created once, then each start
     * command; false when none was started.
     */
    @SuppressWarnings("unchecked")
    public boolean runServices() throws Exception {
        boolean ran = false;
        for (Intent start = shadowOf(app).getNextStartedService(); start != null; start = shadowOf(app).getNextStartedService()) {
            if (start.getComponent() == null) {
                continue;
            }
            String name = start.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), start).create();
                services.put(name, service);
            }
            service.withIntent(start).startCommand(0, services.size());
            ran = true;
        }
        return ran;
    }

    /** A screen started for a result hands it to the one that asked for it. */
    private static void giveResult(Activity done, Activity asker) {
        try {
            shadowOf(asker).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (NullPointerException notStartedForAResult) {
            // it was started without asking for a result
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> screen : task) {
            if (screen.get() == activity) {
                return screen;
            }
        }
        throw new IllegalArgumentException(activity + " is not in the task");
    }

    /** As the system lists a task: its screens that are not finishing. */
    private void listTask() {
        List<ActivityController<? extends Activity>> live = new ArrayList<>();
        for (ActivityController<? extends Activity> screen : task) {
            if (!screen.get().isFinishing()) {
                live.add(screen);
            }
        }
        if (live.isEmpty()) {
            return;
        }
        ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
        info.baseActivity = live.get(0).getIntent().getComponent();
        info.topActivity = live.get(live.size() - 1).getIntent().getComponent();
        info.numActivities = live.size();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(info));
    }
}
