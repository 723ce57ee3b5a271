package com.bralefen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.base.BaseApplication;
import com.bralefen.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.ApiStandIn;
import standin.PushStandIn;

/**
 * Starts the app as a launcher would, with Robolectric as the host: the local API and push
 * stand-ins, the manifest's MAIN/LAUNCHER activity under the manifest's Application, the
 * permissions granted as a user grants them, 4 s for the cover, then the screen it opens, each
 * shown as a device shows it (Device: window focus, the running task). For each screen it prints
 * the activity and its visible text and writes target/<Activity>.png; then the home button.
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
            System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
            Device device = new Device();
            device.launch(screen -> {
                try {
                    report(screen);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            device.home();
            System.out.println("== home button: the app is in the background: "
                    + ((BaseApplication) RuntimeEnvironment.getApplication()).isBackground());
        } finally {
            push.stop();
            api.stop();
        }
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
