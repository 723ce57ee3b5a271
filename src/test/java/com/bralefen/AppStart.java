package com.bralefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ApiStandIn;
import standin.PushStandIn;

/**
 * Starts the app as a launcher would, with Robolectric as the host: the local API and push
 * stand-ins, the manifest's MAIN/LAUNCHER activity under the manifest's Application, the
 * permissions granted as a user grants them, 4 s for the cover, then the screen it opens. For
 * each screen it prints the activity and its visible text and writes target/<Activity>.png.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiStandIn api = ApiStandIn.start();
        api.useAsProxy();
        PushStandIn push = PushStandIn.start();
        push.useAsPushServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
            if (found.isEmpty()) {
                throw new AssertionError("the manifest names no MAIN/LAUNCHER activity");
            }
            launch.setClassName(app, found.get(0).activityInfo.name);
            Activity screen = show(launch);
            report(screen);

            // The user answers the permission dialog with "allow"; the screen comes back to the front.
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                controller.pause().resume();
            }
            for (int i = 0; i < 8; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(100);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null) {
                if (next.getComponent() == null) {
                    ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
                    if (target == null) {
                        System.out.println("== outside the app: " + next);
                        next = shadowOf(app).getNextStartedActivity();
                        continue;
                    }
                    next.setClassName(app, target.activityInfo.name);
                }
                Activity nextScreen = show(next);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idle();
                report(nextScreen);
                next = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            push.stop();
            api.stop();
        }
    }

    private ActivityController<? extends Activity> controller;

    @SuppressWarnings("unchecked")
    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void report(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectText(decor, texts);
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("   text: " + texts);
        int w = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("   png: " + png.getAbsolutePath());
    }

    private static void collectText(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), texts);
            }
        }
    }
}
