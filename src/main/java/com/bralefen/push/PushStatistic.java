/*
 * Writes one verbose log line, tagged with TAG, for each reported push event: one when a raw
 * PushBean or a typed BasePushMessage is received, and one when its notification is displayed.
 * Each line carries the type and traceid; a null argument logs nothing, and the context is not
 * read.
 */
package com.bralefen.push;

import android.content.Context;

import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushBean;
import com.bralefen.utils.LivingLog;

/**
 * Records what happened to a push (received, shown) in the log.
 */
public class PushStatistic {

    private static final String TAG = "PushStatistic";

    public static void report(PushBean bean, Context context) {
        if (bean != null) {
            LivingLog.verbose(TAG, "received type:" + bean.mType + " traceid:" + bean.mTraceid);
        }
    }

    public static void report(BasePushMessage message, Context context) {
        if (message != null) {
            LivingLog.verbose(TAG, "received type:" + message.mType + " traceid:" + message.mTraceid);
        }
    }

    public static void onNotificationDisplayed(BasePushMessage message, Context context) {
        if (message != null) {
            LivingLog.verbose(TAG, "displayed type:" + message.mType + " traceid:" + message.mTraceid);
        }
    }
}
