/*
 * Stands in for the media engine's event thread (com.utils.thread.BaseThreadEx): one worker
 * thread that runs queued Runnables in order. Sync events wait for their run (or run at once on the
 * worker itself); the clearing variant drops pending events of the same id before queueing.
 */
package com.utils.thread;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;

public class BaseThreadEx {
    private static final class Event {
        final int what;
        final Runnable task;

        Event(int what, Runnable task) {
            this.what = what;
            this.task = task;
        }
    }

    private static final Runnable QUIT = new Runnable() {
        @Override
        public void run() {
        }
    };

    private final LinkedBlockingDeque<Event> queue = new LinkedBlockingDeque<Event>();
    private volatile Thread thread;

    public int start() {
        if (thread != null) {
            return -1;
        }
        queue.clear();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, getClass().getSimpleName());
        thread = t;
        t.start();
        return 0;
    }

    private void loop() {
        while (true) {
            Event e;
            try {
                e = queue.take();
            } catch (InterruptedException ie) {
                return;
            }
            if (e.task == QUIT) {
                return;
            }
            e.task.run();
        }
    }

    /** Runs the task on the worker and waits for it; -1 when the thread is not running. */
    public int SyncQueueEvent(int what, Runnable task) {
        Thread t = thread;
        if (t == null) {
            return -1;
        }
        if (Thread.currentThread() == t) {
            task.run();
            return 0;
        }
        final CountDownLatch done = new CountDownLatch(1);
        final Runnable inner = task;
        queue.add(new Event(what, new Runnable() {
            @Override
            public void run() {
                try {
                    inner.run();
                } finally {
                    done.countDown();
                }
            }
        }));
        try {
            done.await();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            return -1;
        }
        return 0;
    }

    public int AsyncQueueEvent(int what, Runnable task) {
        if (thread == null) {
            return -1;
        }
        queue.add(new Event(what, task));
        return 0;
    }

    /** Drops the pending events with the same id, then queues this one. */
    public int AsyncQueueClearEvent(int what, Runnable task) {
        if (thread == null) {
            return -1;
        }
        for (Iterator<Event> it = queue.iterator(); it.hasNext(); ) {
            if (it.next().what == what) {
                it.remove();
            }
        }
        queue.add(new Event(what, task));
        return 0;
    }

    /** Runs what is already queued, then stops the worker and waits for it. */
    public void release() {
        Thread t = thread;
        if (t == null) {
            return;
        }
        queue.add(new Event(-1, QUIT));
        if (Thread.currentThread() != t) {
            try {
                t.join();
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
            }
        }
        thread = null;
    }
}
