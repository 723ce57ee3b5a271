/*
 * Repeatedly requests the audience list of one room on a dedicated HandlerThread. startFetch
 * replaces any pending request with one delayed by the given time. After each request the handler
 * queues the next one five minutes later, unless stopFetch cleared the running flag or a newer
 * request is already queued. release quits the thread and drops the shared instance.
 */
package com.prinono.zego;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bralefen.user.UserHttpManager;
import com.bralefen.utils.LivingLog;

public class MaixuManager {
    private final int MSG_FETCH = 0x1001;
    private static MaixuManager instance = null;
    private volatile String roomId;
    /**
     * 300000 ms, which is five minutes between repeated fetches.
     */
    private final int FETCH_INTERVAL_MS = 300000;

    public static MaixuManager getInstance() {
        synchronized (MaixuManager.class) {
            if (instance == null) {
                instance = new MaixuManager();
            }
        }
        return instance;
    }


    /**
     * Cleared by stopFetch and set again by startFetch. The handler reads it under the same lock
     * before it reschedules.
     */
    private volatile boolean running = true;

    public synchronized void stopFetch() {
        LivingLog.verbose("http", "stopGet");
        running = false;
        LivingLog.verbose("MaixuManager", "removeMessages");
        workHandler.removeMessages(MSG_FETCH);
    }

    /**
     * An empty room id returns before any state changes, so an earlier schedule for another room
     * keeps running. Removing pending messages first keeps at most one fetch queued.
     */
    public synchronized void startFetch(String roomId, long delayMs) {
        LivingLog.verbose("http", "startGet");
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        running = true;

        this.roomId = roomId;

        LivingLog.verbose("MaixuManager", "removeMessages");
        workHandler.removeMessages(MSG_FETCH);
        Message msg = workHandler.obtainMessage(MSG_FETCH);
        LivingLog.verbose("MaixuManager", "sendMessages");
        workHandler.sendMessageDelayed(msg, delayMs);
    }

    private HandlerThread workThread;
    private MaixuWorkHandler workHandler;

    /**
     * The worker thread starts at construction, and its Looper backs every delayed fetch message.
     */
    public MaixuManager() {
        workThread = new HandlerThread("maixuwork");
        workThread.start();
        workHandler = new MaixuWorkHandler(workThread.getLooper());
    }

    public void release() {
        LivingLog.verbose("MaixuManager", "removeMessages");
        if (workHandler != null) {
            workHandler.removeMessages(MSG_FETCH);
        }
        if (workThread != null) {
            workThread.quit();
        }
        // The worker thread is gone, so the next getInstance() must build a new manager.
        synchronized (MaixuManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    class MaixuWorkHandler extends Handler {

        public MaixuWorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FETCH) {
                UserHttpManager.getInstance().getRoomAudiences(roomId, null);
                synchronized (MaixuManager.this) {
                    // A newer startFetch may have queued a message during the request. The
                    // hasMessages check keeps that one and avoids queuing a second.
                    if (running && !workHandler.hasMessages(MSG_FETCH)) {
                        startFetch(roomId, FETCH_INTERVAL_MS);
                    }
                }
            }
        }
    }


}
