package com.bralefen.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bralefen.main.MainActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.welcome.video.WelcomeVideoActivity;
import com.bralefen.welcome.video.WelcomeVideoTipManager;

import java.lang.ref.WeakReference;

/**
 * Guest (visitor) mode and the way into the home screen. A user who is not signed in browses as a
 * guest; the cover screen registers itself while it decides, and enterMain opens the home screen
 * whatever the login state came to.
 */
public class YouKeManager {
    private static final String TAG = "YouKeManager";
    private static YouKeManager instance;
    private WeakReference<Activity> registered;
    private boolean guest;

    public static synchronized YouKeManager getInstance() {
        if (instance == null) {
            instance = new YouKeManager();
        }
        return instance;
    }

    public void register(Activity activity) {
        registered = new WeakReference<Activity>(activity);
    }

    public void unregister(Activity activity) {
        if (registered != null && registered.get() == activity) {
            registered = null;
        }
    }

    /** Guest mode holds while nobody is signed in. */
    public void checkGuest() {
        guest = !UserUtils.isLoggedIn();
        LivingLog.debug(TAG, "guest=" + guest);
    }

    public boolean isGuest() {
        return guest;
    }

    /** Results of screens opened from the registered screen: a completed one enters the home screen. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (registered != null && registered.get() == activity && resultCode == Activity.RESULT_OK) {
            checkGuest();
            enterMain(activity, 0, true);
        }
    }

    /**
     * Opens the home screen, with the welcome videos over it until the guide is shown; the calling
     * screen finishes when asked to. state is the login state reached.
     */
    public void enterMain(Activity activity, int state, boolean finish) {
        LivingLog.debug(TAG, "enterMain state=" + state + " guest=" + guest);
        activity.startActivity(new MainActivity.MainIntent().buildIntent(activity));
        if (!WelcomeVideoTipManager.INSTANCE.isGuideShown()) {
            activity.startActivity(new Intent(activity, WelcomeVideoActivity.class));
        }
        if (finish) {
            activity.finish();
        }
    }

    /** After signing out the app goes on as a guest on the home screen. */
    public void onLogout(Context context) {
        guest = true;
        Intent intent = new MainActivity.MainIntent().buildIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
