/*
 * Drives the LiveCameraManager singleton on Robolectric's shadow cameras: a back camera at id 0
 * with its sensor at 90, and a front camera at id 1 at 270. setUp registers both before obtaining
 * the manager and records every LiveCameraManagerCallback call as a line of text in events. The
 * test then asserts on those lines after opening, switching and zooming. tearDown closes and
 * releases the manager and clears the camera info, so the next setUp starts from an empty camera
 * list.
 */
package com.bralefen.video_render.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;

import com.bralefen.env.AppEnvLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/** The live camera on Robolectric's camera: preview size choice, callbacks, switch, zoom. */
@RunWith(RobolectricTestRunner.class)
public class LiveCameraManagerTest {
    private final List<String> events = new ArrayList<>();
    private LiveCameraManager manager;

    /**
     * Builds a CameraInfo with only the facing and the sensor orientation set.
     */
    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    @Before
    public void setUp() {
        // The first argument is the camera id, so the front camera is id 1.
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.setContext(activity.getApplicationContext());
        manager = LiveCameraManager.getInstance(activity);
        manager.setCallback(new LiveCameraManagerCallback() {
            @Override
            public void onDisplayOrientationChanged(int degrees) {
                events.add("orientation " + degrees);
            }

            @Override
            public void onPreviewSizeChanged(int width, int height, int downsampleFactor) {
                events.add("size " + width + "x" + height + "/" + downsampleFactor);
            }

            @Override
            public void onFaceDetectChanged(boolean detected) {
                events.add("face " + detected);
            }

            @Override
            public void onCameraSwitched(boolean front) {
                events.add("switched " + front);
            }
        });
    }

    @After
    public void tearDown() {
        manager.closeCamera();
        manager.release();
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void opensFrontCameraWithSupportedSizeAndSwitches() {
        // Front is preferred before opening, so openCamera2 opens the front camera.
        manager.setPreferFrontCamera(true);
        manager.openCamera2();
        assertTrue(manager.isFrontCamera());
        int w = manager.getPreviewWidth();
        int h = manager.getPreviewHeight();
        // The size event carries the chosen preview size and a downsample factor of 4.
        assertTrue(events.contains("size " + w + "x" + h + "/4"));
        // Front camera with sensor at 270 on an unrotated screen: mirrored preview turned by 90.
        assertTrue(events.contains("orientation 90"));

        // Cleared so that the checks below see only the switch's events.
        events.clear();
        manager.switchCamera(false);
        assertFalse(manager.isFrontCamera());
        assertTrue(events.contains("switched false"));
        // The back camera at 90 also gives 90 on an unrotated screen.
        assertTrue(events.contains("orientation 90"));

        // Zoom is checked only when the opened camera reports that it supports it.
        if (manager.isZoomSupported2()) {
            int max = manager.getMaxZoom2();
            // A request above the maximum still returns true, and the zoom is clamped to the
            // maximum.
            assertTrue(manager.setZoom(max + 5));
            assertEquals(max, manager.getZoom2());
        }
    }
}
