package com.bralefen.base;

import android.app.Activity;
import android.content.Intent;

import com.bralefen.utils.LivingLog;

/**
 * Records which screen was opened by which intent: its action, data and the "from" extra the
 * starters put.
 */
public class ComponentStatistic {
    private static final String TAG = "ComponentStatistic";

    public static void recordIntent(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        LivingLog.debug(TAG, activity.getClass().getSimpleName()
                + " action=" + intent.getAction()
                + " data=" + intent.getDataString()
                + " from=" + intent.getStringExtra("from"));
    }
}
