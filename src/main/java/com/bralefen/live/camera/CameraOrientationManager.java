/*
 * Turns sensor degrees into the nearest multiple of 90 and notifies the listener only when that
 * value changes. It reports nothing until enable is called, and nothing on a device that cannot
 * detect orientation.
 */
package com.bralefen.live.camera;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

/**
 * Follows how the device is held, in steps of 90 degrees (0, 90, 180, 270), and tells its
 * listener when that changes. Works only while enabled.
 */
public class CameraOrientationManager {
    public interface IOrientationListener {
        void onOrientationChanged(int orientation);
    }

    private final OrientationEventListener sensorListener;
    private IOrientationListener listener;
    private WeakReference<Activity> activityRef;
    /**
     * This starts at 0, so holding the device at 0 before the first change produces no callback;
     * it is volatile because the sensor callback writes it and getCurrentOrientation can read it
     * from another thread.
     */
    private volatile int currentOrientation = 0;

    public CameraOrientationManager(Context context) {
        sensorListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Adding 45 before the integer division rounds to the nearest quarter turn, and %
                // 360 folds 360 back to 0; for example 44 gives 0, 45 gives 90 and 350 gives 0.
                int rounded = ((degrees + 45) / 90 * 90) % 360;
                if (rounded != currentOrientation) {
                    currentOrientation = rounded;
                    // The listener is copied into a local, so a setOrientationListener(null)
                    // between the check and the call cannot cause the call to be made on null.
                    IOrientationListener l = listener;
                    if (l != null) {
                        l.onOrientationChanged(rounded);
                    }
                }
            }
        };
    }

    public void setOrientationListener(IOrientationListener listener) {
        this.listener = listener;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public void enable() {
        // Where the sensor cannot detect orientation, the listener is never enabled and no changes
        // are reported.
        if (sensorListener.canDetectOrientation()) {
            sensorListener.enable();
        }
    }

    public void disable() {
        sensorListener.disable();
    }

    public int getCurrentOrientation() {
        return currentOrientation;
    }
}
