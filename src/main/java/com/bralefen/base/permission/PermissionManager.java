/*
 * Asks the user for a permission set and reports the outcome to a callback through one shared
 * pending state. request shows the system dialog for the missing permissions, records the
 * activity, set, callback and startup flag, and registers an activity-lifecycle watcher on the
 * Application. The watcher reads the grant state when that activity resumes, clears the pending
 * state and calls onGranted or onDenied. Pause and destroy events clear the denied and pending
 * records and unregister the watcher.
 */
package com.bralefen.base.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and tells the callback once the user has answered. The system's
 * permission dialog pauses the asking activity; when that activity resumes, the permissions are
 * looked at again: all granted → onGranted, otherwise onDenied. A screen that asks again from
 * onResume right after a denial is not asked again until it has been left (paused) once.
 * When the startup permissions are all granted, the Application's held-back business init runs
 * (BaseApplicationI.initBaseApplication).
 */
public class PermissionManager {
    private static final String TAG = "PermissionManager";
    /**
     * Passed with every request; the answer is read back on resume rather than from
     * onRequestPermissionsResult, so nothing here checks this code.
     */
    public static final int REQUEST_CODE = 1001;

    /** Needed before the app's business init runs: phone state, storage and location. */
    private static final String[] STARTUP_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final String[] LIVE_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    public interface PermissionRequstCallBack {
        void onGranted();

        void onDenied();
    }

    /**
     * The activity whose system dialog is open; non-null means an answer is awaited. It is held
     * strongly until a resume or destroy clears it.
     */
    private Activity pendingActivity;
    private String[] pendingPermissions;
    private PermissionRequstCallBack pendingCallback;
    /**
     * Whether the pending set is the startup one, so that granting it also runs the Application's
     * held-back init.
     */
    private boolean pendingStartup;
    /**
     * The activity whose last request was denied; further requests from it get onDenied at once
     * until it pauses.
     */
    private Activity deniedActivity;
    /**
     * Registered on the Application while a request or a denial is tracked; null otherwise.
     */
    private Application.ActivityLifecycleCallbacks lifecycle;

    public List<String> getDeniedPermissions(Context context) {
        return getDenied(context, STARTUP_PERMISSIONS);
    }

    private static List<String> getDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        // Before Android 6.0 permissions are granted at install, so an empty list means all
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return denied;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** The startup permissions; once granted the Application's business init runs. */
    public void requestPermissions(Activity activity, PermissionRequstCallBack callback) {
        request(activity, STARTUP_PERMISSIONS, callback, true);
    }

    public void requestLivePermissions(Activity activity, PermissionRequstCallBack callback) {
        request(activity, LIVE_PERMISSIONS, callback, false);
    }

    public void requestCameraPermission(Activity activity, PermissionRequstCallBack callback) {
        request(activity, CAMERA_PERMISSIONS, callback, false);
    }

    /** Opens this app's page in the system settings, where permissions are switched on. */
    public static void gotoPermissionSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    private void request(Activity activity, String[] permissions, PermissionRequstCallBack callback, boolean startup) {
        if (activity == null) {
            return;
        }
        List<String> denied = getDenied(activity, permissions);
        if (denied.isEmpty()) {
            // Nothing missing: success is reported at once without a dialog; for the startup set
            // this runs initBaseApplication again on every such call.
            granted(activity, callback, startup);
            return;
        }
        // A repeat call from the same activity before it resumes is ignored and its callback is
        // never called; only the first callback hears the answer.
        if (pendingActivity == activity) {
            // Still waiting for the user's answer to the request already shown.
            return;
        }
        // Example: a screen requests in onResume and the user denies; the watcher records the
        // denial and calls onDenied, then the screen's own onResume request lands here and gets
        // onDenied again without reopening the dialog, until the screen is paused.
        if (deniedActivity == activity) {
            if (callback != null) {
                callback.onDenied();
            }
            return;
        }
        pendingActivity = activity;
        pendingPermissions = permissions;
        pendingCallback = callback;
        pendingStartup = startup;
        // Registered before the dialog shows, since the dialog pauses the activity and the answer
        // is noticed on its next resume.
        watch(activity.getApplication());
        LivingLog.debug(TAG, "requesting " + denied);
        // Only the still-missing permissions are shown to the user; the full set is checked again
        // on resume.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), REQUEST_CODE);
    }

    private static void granted(Activity activity, PermissionRequstCallBack callback, boolean startup) {
        if (startup && activity.getApplication() instanceof BaseApplicationI) {
            ((BaseApplicationI) activity.getApplication()).initBaseApplication();
        }
        if (callback != null) {
            callback.onGranted();
        }
    }

    private void watch(final Application application) {
        // One watcher at a time; a request made while watching reuses it.
        if (lifecycle != null) {
            return;
        }
        lifecycle = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity != pendingActivity) {
                    return;
                }
                PermissionRequstCallBack callback = pendingCallback;
                boolean startup = pendingStartup;
                boolean allGranted = getDenied(activity, pendingPermissions).isEmpty();
                // Pending state is cleared before the callback runs, so the callback may start a
                // new request.
                pendingActivity = null;
                pendingCallback = null;
                pendingPermissions = null;
                if (allGranted) {
                    // On success the watcher goes away; on denial it stays so that the pause
                    // ending the denied state is seen.
                    stopWatching(application);
                    granted(activity, callback, startup);
                } else {
                    deniedActivity = activity;
                    if (callback != null) {
                        callback.onDenied();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Leaving the denied screen lets its next request show the dialog again; the
                // watcher stays while another request is pending.
                if (activity == deniedActivity) {
                    deniedActivity = null;
                    if (pendingActivity == null) {
                        stopWatching(application);
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // A destroyed activity drops all pending and denied state, so neither the Activity
                // nor its callback stays referenced here.
                if (activity == pendingActivity || activity == deniedActivity) {
                    pendingActivity = null;
                    pendingCallback = null;
                    deniedActivity = null;
                    stopWatching(application);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        };
        application.registerActivityLifecycleCallbacks(lifecycle);
    }

    /**
     * Unregisters and nulls the watcher so the next watch call registers it again.
     */
    private void stopWatching(Application application) {
        if (lifecycle != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycle);
            lifecycle = null;
        }
    }
}
