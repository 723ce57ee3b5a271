/*
 * Holds lazily built greenrobot EventBus instances for the whole process. Each bus has its own
 * fixed-size thread pool, which runs its background and async subscriber deliveries. The default
 * bus uses maximum-priority threads. The background bus is a separate bus whose threads use normal
 * priority. register and unregister act only on the default bus, so a subscriber of the background
 * bus must use that bus directly.
 */
package com.bralefen.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class EventBusManager {
    public static final int DEFAULT_POOL_SIZE = 20;
    public static final int SMALL_POOL_SIZE = 10;

    private static EventBusManager instance;

    private EventBus defaultBus;
    private EventBus backgroundBus;

    private EventBus mainBus;
    private EventBus uiBus;
    private EventBus netBus;

    private int poolSize = DEFAULT_POOL_SIZE;
    private int threadPriority = Thread.MAX_PRIORITY;

    public synchronized static EventBusManager getInstance() {
        if (instance == null) {
            instance = new EventBusManager();
        }
        return instance;
    }

    /**
     * Core and maximum size are equal, so the pool keeps exactly poolSize threads. The unbounded
     * queue holds every extra task instead of rejecting it.
     */
    public static ThreadPoolExecutor createExecutor(int poolSize, int priority) {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                poolSize, poolSize, 0L, TimeUnit.MILLISECONDS,
                queue,
                createThreadFactory(priority, "event-pool-"));
        return executor;
    }

    private static ThreadFactory createThreadFactory(int priority, String threadNamePrefix) {
        return new DefaultThreadFactory(priority, threadNamePrefix);
    }


    static class DefaultThreadFactory implements ThreadFactory {
        /**
         * Static, so each factory gets a distinct pool number. The first factory names its threads
         * "event-pool-1-thread-1", "event-pool-1-thread-2" and so on; the second uses
         * "event-pool-2-thread-…".
         */
        private static final AtomicInteger poolCount = new AtomicInteger(1);

        private final ThreadGroup group;
        private final AtomicInteger threadCount = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority;

        DefaultThreadFactory(int priority, String threadNamePrefix) {
            this.priority = priority;
            group = Thread.currentThread().getThreadGroup();
            namePrefix = threadNamePrefix +
                    poolCount.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadCount.getAndIncrement(),
                    0);
            // A new Thread inherits daemon status from the thread that creates it. Clearing it
            // makes pool threads non-daemon whatever thread first needs one.
            if (t.isDaemon())
                t.setDaemon(false);

            t.setPriority(priority);
            return t;
        }
    }

    /**
     * The default bus is built on first use from poolSize (20) threads at Thread.MAX_PRIORITY.
     */
    public EventBus getDefaultBus() {
        if (defaultBus == null) {
            defaultBus = EventBus.builder()
                    .executorService(createExecutor(poolSize, threadPriority))
                    .build();
        }
        return defaultBus;
    }

    /**
     * Uses the same pool size as the default bus, but NORM_PRIORITY threads and its own executor.
     */
    public EventBus getBackgroundBus() {
        if (backgroundBus == null) {
            backgroundBus = EventBus.builder()
                    .executorService(createExecutor(poolSize, Thread.NORM_PRIORITY))
                    .build();
        }
        return backgroundBus;
    }

    /**
     * The main, UI, net, chat and user accessors all return the default bus. A subscriber
     * registered on one therefore receives events posted to any of them.
     */
    public EventBus getMainBus() {
        return getDefaultBus();
    }

    public EventBus getUiBus() {
        return getDefaultBus();
    }

    public EventBus getNetBus() {
        return getDefaultBus();
    }

    public EventBus getChatBus() {
        return getDefaultBus();
    }

    public EventBus getUserBus() {
        return getDefaultBus();
    }


    /**
     * EventBus rejects registering the same subscriber twice, so the isRegistered check makes a
     * repeated call a no-op.
     */
    public void register(Object subscriber){
        EventBus eventBus = getDefaultBus();
        if(!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    /**
     * Makes unregistering a subscriber that is not registered a no-op.
     */
    public void unregister(Object subscriber){
        EventBus eventBus = getDefaultBus();
        if(eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }
}
