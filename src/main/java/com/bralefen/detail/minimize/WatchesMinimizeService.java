package com.bralefen.detail.minimize;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Shows the minimised live room while it runs behind other screens: a floating
 * WatchesMinimizeView over every screen, with the room's info from WatchesMinimizeManager. The
 * widget stops the service whenever it hides, which takes the view away.
 */
public class WatchesMinimizeService extends Service {

    private WatchesMinimizeView widget;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WatchesMinimizeInfo info = WatchesMinimizeManager.Companion.getInstance().getInfo();
        if (info == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (widget == null) {
            widget = new WatchesMinimizeView(this);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(widget, params);
        }
        widget.setData(info);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (widget != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(widget);
            widget = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
