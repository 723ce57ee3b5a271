/*
 * Stands in for the media engine's periodic timer (com.utils.timer.BaseTimer): runs a task after a
 * delay and then every period ms on its own thread until released.
 */
package com.utils.timer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BaseTimer {
    private ScheduledExecutorService executor;

    public synchronized int schedule(final BaseTimerTask task, long delay, long period) {
        if (executor != null) {
            return -1;
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        if (period > 0) {
            executor.scheduleAtFixedRate(task, delay, period, TimeUnit.MILLISECONDS);
        } else {
            executor.schedule(task, delay, TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    public synchronized void release() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
