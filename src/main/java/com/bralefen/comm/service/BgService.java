package com.bralefen.comm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bralefen.push.PushMessage;

/**
 * Background service of the push channel. While it runs, the messages the in-house channel
 * receives (through PushMsgIM) go to PushMessage. PushInitManager.start() starts it, and
 * BaseApplication's watchdog restarts push when it is not running.
 */
public class BgService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        PushMessage.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
