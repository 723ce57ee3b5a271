package com.bralefen.utils;

import android.content.Context;
import android.os.Build;

/**
 * Facts of the device.
 */
public class DeviceUtils {

    public static final String model = Build.MODEL;

    /**
     * dp to whole pixels with the given context's density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
