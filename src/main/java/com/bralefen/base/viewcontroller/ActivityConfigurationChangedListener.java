/*
 * Adapter for ActivityEventListener that gives every lifecycle callback an empty body and requires
 * only onConfigurationChanged. With it, an anonymous class can react to configuration changes
 * without stubbing the other methods, as CameraPermissionDialog does.
 */
package com.bralefen.base.viewcontroller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public abstract class ActivityConfigurationChangedListener implements ActivityEventListener {


    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Declared abstract again so the compiler forces each subclass to implement it, unlike the
     * other callbacks, which are given empty bodies here.
     */
    @Override
    public abstract void onConfigurationChanged(Configuration newConfig);

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivitySaveState(Activity activity) {

    }

    @Override
    public boolean onBackPressed(Activity activity) {
        return false;
    }

}
