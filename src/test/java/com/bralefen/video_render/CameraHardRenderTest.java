/*
 * Checks CameraHardRender on Robolectric's camera shadows. After start, the callback's
 * onVideoSizeChanged reports the camera preview size. A destroy right after a land-mode start
 * leaves nothing to fail once the looper advances. Each test sets up its activity and AppEnvLite,
 * calls init, setLandMode and setSurface, then start. tearDown closes and releases the
 * LiveCameraManager the render used and clears the shadow camera list, so the next test starts
 * with no cameras.
 */
package com.bralefen.video_render;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;

import com.bralefen.env.AppEnvLite;
import com.bralefen.video_render.manager.LiveCameraManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The beauty camera item hears the preview size from the camera manager and reports it upright. */
@RunWith(RobolectricTestRunner.class)
public class CameraHardRenderTest {
    private final List<String> sizes = new ArrayList<>();

    @After
    public void tearDown() {
        // getInstance is called with null only to fetch an existing manager. The null check covers
        // a test that never created one.
        LiveCameraManager m = LiveCameraManager.getInstance(null);
        if (m != null) {
            m.closeCamera();
            m.release();
        }
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void previewSizeReachesTheItem() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera whose sensor is mounted at 270 degrees.
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.setContext(activity.getApplicationContext());

        CameraHardRender render = new CameraHardRender();
        render.init(activity);
        RenderItemInfo info = new RenderItemInfo();
        info.renderType = RenderItemInfo.RenderType.LiveGL;
        render.setRenderInfo(info);
        // Records each reported size as WxH. The PCM callback is overridden with an empty body.
        render.setCallback(new VideoRenderItemCallbackSimple(0, null, null) {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                sizes.add(width + "x" + height);
            }

            @Override
            public void onAudioPCM(int id, int length, ByteBuffer buffer, long ts, int rate, int ch, int bits) {
            }
        });
        render.setLandMode(false);
        // A 720x1280 portrait target with no SurfaceHolder.
        render.setSurface(null, new SurfaceTexture(0), 720, 1280);
        render.start();
        // Runs what start posted to the main looper before the preview size is read.
        shadowOf(Looper.getMainLooper()).idle();

        int w = render.getCameraPreviewWidth();
        int h = render.getCameraPreviewHeight();
        // Portrait: the landscape camera size is reported turned.
        assertEquals("[" + h + "x" + w + "]", sizes.toString());
    }

    @Test
    public void destroyCancelsAPendingStartRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.setContext(activity.getApplicationContext());
        CameraHardRender render = new CameraHardRender();
        render.init(activity);
        // Rotation 0 reads as land, so a land-mode start waits and retries.
        render.setLandMode(true);
        render.setSurface(null, new SurfaceTexture(0), 720, 1280);
        render.start();
        render.destroy();
        // There is no assert: the test passes if advancing one second after destroy throws
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
