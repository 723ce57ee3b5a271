package com.bralefen.live.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.bralefen.base.BaseApplication;

/**
 * What the device's hardware can play.
 */
public class HardwareSupport {

    /** OpenGL ES 3.0, the least the face effect renderer needs. */
    private static final int GLES_VERSION_FACEU = 0x30000;

    /**
     * Whether face effects (and the effect gifts drawn like them) can be rendered: the device
     * reports OpenGL ES 3.0 or later.
     */
    public static boolean supportFaceU() {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        return info != null && info.reqGlEsVersion >= GLES_VERSION_FACEU;
    }
}
