package com.bralefen.finish;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screens opened over a live room register here to be closed when the live ends. Observers are
 * held weakly, so a screen that is gone drops out by itself.
 */
public class LiveFinishManager {

    private static LiveFinishManager instance;

    private final List<WeakReference<LiveFinishObserver>> observers = new ArrayList<WeakReference<LiveFinishObserver>>();

    public static synchronized LiveFinishManager getInstance() {
        if (instance == null) {
            instance = new LiveFinishManager();
        }
        return instance;
    }

    public synchronized void addObserver(LiveFinishObserver observer) {
        if (observer == null) {
            return;
        }
        removeObserver(observer);
        observers.add(new WeakReference<LiveFinishObserver>(observer));
    }

    public synchronized void removeObserver(LiveFinishObserver observer) {
        Iterator<WeakReference<LiveFinishObserver>> it = observers.iterator();
        while (it.hasNext()) {
            LiveFinishObserver o = it.next().get();
            if (o == null || o == observer) {
                it.remove();
            }
        }
    }

    public interface LiveFinishObserver {
        void onLiveFinish();
    }
}
