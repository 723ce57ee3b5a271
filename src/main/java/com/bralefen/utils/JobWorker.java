package com.bralefen.utils;

import com.bralefen.thread.ThreadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background jobs: a pool for computation (submit) and one for disk and network (submit_IO). A
 * Task starts and completes on the main thread and does its work in between on the pool.
 */
public class JobWorker {

    private static final String TAG = "JobWorker";

    private static final ExecutorService WORKER = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), new NamedFactory("job-worker-"));
    private static final ExecutorService IO = Executors.newCachedThreadPool(new NamedFactory("job-io-"));

    /**
     * A job in three steps: onStart on the main thread, doInBackground on a pool thread, then
     * onComplete with its result on the main thread.
     */
    public static abstract class Task<T> {

        public void onStart() {
        }

        public T doInBackground() {
            return null;
        }

        public void onComplete(T result) {
        }
    }

    public static <T> Future<?> submit(Task<T> task) {
        return run(WORKER, task);
    }

    public static <T> Future<?> submit_IO(Task<T> task) {
        return run(IO, task);
    }

    public static Future<?> submit_IO(Runnable runnable) {
        return IO.submit(runnable);
    }

    /**
     * All three steps of the task on the main thread, queued there.
     */
    public static <T> void submitOnUiThread(final Task<T> task) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                task.onStart();
                task.onComplete(task.doInBackground());
            }
        });
    }

    /**
     * onStart runs first on the main thread; the work goes to the pool only after it.
     */
    private static <T> Future<?> run(final ExecutorService pool, final Task<T> task) {
        final FutureTask<Void> work = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = task.doInBackground();
                } catch (Exception e) {
                    LivingLog.error(TAG, "task failed: " + e);
                }
                final T done = result;
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onComplete(done);
                    }
                });
            }
        }, null);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                task.onStart();
                pool.execute(work);
            }
        });
        return work;
    }

    private static final class NamedFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger(1);
        private final String prefix;

        NamedFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, prefix + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    }
}
