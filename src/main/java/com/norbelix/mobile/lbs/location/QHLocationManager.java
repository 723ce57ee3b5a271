/*
 * Keeps one process-wide manager that owns a worker thread with a Handler, the Wi-Fi and cell
 * scanner, and an OfflineStore shared by all requests. requestLocationUpdates creates a
 * LocationTask per listener, keeps it in a list guarded by that list's own lock, and starts it;
 * removeUpdates stops and drops them all. Tasks share the last network answer and its scan through
 * cacheLocation and the cached getters, which lock the manager.
 */
package com.norbelix.mobile.lbs.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.norbelix.mobile.lbs.location.accesspoint.HotspotManager;
import com.norbelix.mobile.lbs.location.accesspoint.LocationParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the location SDK: one manager per process; a request's results reach its listener
 * on the looper given. Requests run as LocationTasks on the manager's worker thread.
 */
public final class QHLocationManager {

    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static QHLocationManager instance;

    static QHLocation lastAddressLocation;

    final LocationManager locationManager;
    final InnLooperThread workerThread;
    final HotspotManager scanner;
    final OfflineStore offlineStore = new OfflineStore();

    private final Handler handler;
    /**
     * Guarded by synchronizing on the list itself, not on the manager.
     */
    private final List<LocationTask> tasks = new ArrayList<>();
    private boolean prepared;
    private LocationParam cachedParam;
    private QHLocation cachedLocation;
    private QHLocation lastLocation;

    private QHLocationManager(Context context) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        scanner = new HotspotManager(app);
        workerThread = new InnLooperThread();
        // The thread is started before its looper is read for the handler.
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    public static synchronized QHLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new QHLocationManager(context);
        }
        return instance;
    }

    /** Starts a request; a listener already requesting is restarted with the new option. */
    public void requestLocationUpdates(QHLocationClientOption option, IQHLocationListener listener, Looper looper) {
        LocationTask task = new LocationTask(listener, option, this, looper);
        // An interval of 0 or less, e.g. setInterval(0), makes the task locate once.
        task.onceLocationMode = option.getInterval() <= 0;
        synchronized (tasks) {
            // Walks backwards so removing by index skips no entry. Listeners match by identity,
            // and each matched task is stopped as it is removed.
            for (int i = tasks.size() - 1; i >= 0; i--) {
                if (tasks.get(i).listener == listener) {
                    tasks.remove(i).stop();
                }
            }
            tasks.add(task);
        }
        // Started after the lock is released.
        task.start();
    }

    /** Stops every request. */
    public void removeUpdates() {
        synchronized (tasks) {
            for (LocationTask task : tasks) {
                task.stop();
            }
            // Cleared only after every task has been stopped.
            tasks.clear();
        }
    }

    Handler getHandler() {
        return handler;
    }

    /** Starts the scanners on the worker thread, once. */
    void prepare() {
        if (!prepared) {
            prepared = true;
            scanner.start();
        }
    }

    synchronized LocationParam getCachedParam() {
        return cachedParam;
    }

    synchronized QHLocation getCachedLocation() {
        return cachedLocation;
    }

    /**
     * Location and param are replaced together under one lock, so they stay a pair.
     */
    synchronized void cacheLocation(QHLocation location, LocationParam param) {
        cachedLocation = location;
        cachedParam = param;
    }

    synchronized void updateLocation(QHLocation location) {
        lastLocation = location;
    }
}
