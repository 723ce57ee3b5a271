/*
 * Drives ActivityPhotoSourceChoose through its gallery flow under Robolectric, with AppEnvLite
 * given the application context first in each test. The pick helper clicks the pick entry, lets
 * the main looper run, takes the ACTION_PICK request the activity started and hands back a chosen
 * Uri as RESULT_OK. Each test then reads the result the activity set for itself. A file Uri in the
 * cache directory comes back as its absolute path under the "file" extra. A 2048x1152 picture
 * comes back scaled, and a content Uri that resolves to no path ends cancelled.
 */
package com.bralefen.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

/** A picture picked from the gallery comes back as its file path. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPhotoSourceChooseTest {

    /**
     * Builds and sets up a fresh activity for each call and returns its shadow, so the caller can
     * read the result code and result intent the activity sets after handling the picked Uri.
     */
    private static ShadowActivity pick(Uri picked) {
        ActivityPhotoSourceChoose activity = Robolectric.buildActivity(ActivityPhotoSourceChoose.class).setup().get();
        activity.findViewById(R.id.layout_pick).performClick();
        // Advances the main looper's clock by 200 ms, so work posted from the click runs before
        // the started intent is read, including work posted with a delay of up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Replies to the very intent the activity started, so its onActivityResult gets the
        // matching request, with the picked Uri as the data.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return shadow;
    }

    @Test
    public void pickedPictureReturnsItsPath() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // A small 40x30 bitmap is written so the picked file exists and decodes, and the result is
        // expected at this same path.
        FileUtils.saveBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), picture.getAbsolutePath());

        ShadowActivity shadow = pick(Uri.fromFile(picture));

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(picture.getAbsolutePath(), shadow.getResultIntent().getStringExtra("file"));
    }

    @Test
    public void aWidePictureIsScaledTo1024WideKeepingItsAspect() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.jpg");
        FileUtils.saveBitmap(Bitmap.createBitmap(2048, 1152, Bitmap.Config.ARGB_8888), picture.getAbsolutePath());

        // 2048x1152 is 16:9, so scaling the width from 2048 to 1024 halves it, and the height
        // becomes 1152 / 2 = 576.
        Bitmap result = BitmapFactory.decodeFile(pick(Uri.fromFile(picture)).getResultIntent().getStringExtra("file"));
        assertEquals(1024, result.getWidth());
        assertEquals(576, result.getHeight());
    }

    @Test
    public void aPickedPictureWithNoFilePathCancels() {
        AppEnvLite.setContext(RuntimeEnvironment.getApplication());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The cursor registered for this Uri has only a _display_name column, so the lookup yields
        // a name but no file path, and the activity is expected to cancel rather than return one.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList("_display_name"));
        cursor.setResults(new Object[][]{{"picked.jpg"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, cursor);

        assertEquals(Activity.RESULT_CANCELED, pick(picked).getResultCode());
    }
}
