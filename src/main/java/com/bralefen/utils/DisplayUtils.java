package com.bralefen.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.env.AppEnvLite;

/**
 * Screen measures of the application context's display.
 */
public class DisplayUtils {

    private static DisplayMetrics getMetrics() {
        return AppEnvLite.getContext().getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return getMetrics().density;
    }

    /**
     * dp to whole pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    /**
     * Whether pages may hide the status bar: screens no longer than 16:9, where nothing of the
     * page falls under a cut-out or rounded corners.
     */
    public static boolean needFullScreen() {
        int width = Math.min(getScreenWidth(), getScreenHeight());
        int height = Math.max(getScreenWidth(), getScreenHeight());
        return width > 0 && height * 9 <= width * 16;
    }

    public static boolean isLandscape() {
        return isLandscape(AppEnvLite.getContext());
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The status bar's height from the framework's dimension; 0 when it can't be read.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return GlobalFunctionsLite.getStatusBarHeight(context);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }
}
