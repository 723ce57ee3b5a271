package com.bralefen.snackbar;

import android.content.Context;

import com.bralefen.push.bean.PushLiveBean;

/**
 * What the snackbar bases need from the application: whether the user is broadcasting (then no
 * live snackbar shows), the push-setting page, the live room of a pushed live, the list of
 * friends who are live, and the application context.
 */
public interface SnackBarActivityListener {
    boolean isLiving();

    void openStartLiveNotification(Context context);

    Context getAppContext();

    void openLive(Context context, PushLiveBean message);

    void openFocus(Context context);
}
