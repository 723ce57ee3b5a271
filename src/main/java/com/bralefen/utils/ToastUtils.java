/*
 * Shows toasts from any thread: on the main thread directly, otherwise posted through ThreadUtils.
 * Both text methods build the toast with the application context, and a null context or empty text
 * shows nothing.
 */
package com.bralefen.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bralefen.thread.ThreadUtils;

/**
 * Short toasts from any thread: shown on the main thread with the application context.
 */
public class ToastUtils {

    public static void showToast(Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context keeps the toast from holding an activity that may close before
        // it shows; the given context is used only when there is none.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On the main looper the toast shows at once instead of waiting behind work already
        // queued; toasts must be made on a thread with a looper, so other threads post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // An empty resource string is then dropped by the text overload.
        showToast(context, context.getString(resId));
    }

    /**
     * As showToast; longDuration keeps it up for Toast.LENGTH_LONG.
     */
    public static void showToastWithFlag(Context context, final String text, final boolean longDuration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Resolved before posting so the queued runnable shows the toast with the chosen length.
        final int duration = longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, duration).show();
        } else {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, duration).show();
                }
            });
        }
    }
}
