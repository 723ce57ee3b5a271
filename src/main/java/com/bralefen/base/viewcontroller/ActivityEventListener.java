/*
 * Declares the activity events a listener can receive: creation, results, configuration changes,
 * the start, resume, pause, stop and destroy steps, state saving and back presses.
 */
package com.bralefen.base.viewcontroller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public interface ActivityEventListener {

    void onActivityCreated(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();

    void onActivitySaveState(Activity activity);

    /**
     * The only callback that returns a value; implementations in this code return false.
     */
    boolean onBackPressed(Activity activity);
}
