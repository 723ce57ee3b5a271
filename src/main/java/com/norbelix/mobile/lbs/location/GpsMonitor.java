/*
 * Runs the platform "gps" location provider on behalf of a LocationTask. startGps registers this
 * object for location updates on the given Looper, and also for GPS status events when the task's
 * option enables them. stopGps removes both registrations. Each fix is stamped in lastFixTime and
 * passed to the task together with the latest count of satellites used in the fix, which
 * onGpsStatusChanged refreshes at most every three seconds. hasRecentFix measures the time since
 * that stamp, provider status changes go on to the task's own listener, and most callbacks only
 * print a Throwable.
 */
package com.norbelix.mobile.lbs.location;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.norbelix.mobile.lbs.location.accesspoint.Util;

import java.util.Iterator;

final class GpsMonitor
        implements GpsStatus.Listener, LocationListener
{

    /**
     * elapsedRealtime of the last satellite re-read; it starts at 0, so the first status event
     * re-reads once elapsedRealtime passes 3000 ms.
     */
    private long lastSatelliteCheck;
    /**
     * Satellites used in the fix at the last re-read; it stays 0 when GPS status events are
     * disabled, and every fix reports it.
     */
    private int satelliteCount;
    private LocationManager locationManager;
    private Looper looper;
    /**
     * elapsedRealtime of the last fix or the last startGps; 0 means the monitor was never started.
     */
    private long lastFixTime;
    private LocationTask listener;
    private boolean running;
    /**
     * Cached GpsStatus that later re-reads refill instead of allocating a new one.
     */
    private GpsStatus gpsStatus;

    /**
     * Returns false before any start, otherwise whether less than l1 ms have passed since the
     * stamp, e.g. stamp 10000, now 14000, l1 5000 gives 4000 < 5000, true.
     */
    public final boolean hasRecentFix(long l1)
    {
        if (lastFixTime == 0L)
            return false;
        return SystemClock.elapsedRealtime() - lastFixTime < l1;
    }

    public final void startGps(boolean flag)
    {
        try
        {
            // A restart first removes both registrations and clears running, then registers again
            // with the task's current min time and distance.
            if (running)
            {
                stopGps();
            }
            // Stamped before any fix arrives, so hasRecentFix counts the start itself as fresh and
            // a caller's window begins now.
            lastFixTime = SystemClock.elapsedRealtime();
            locationManager.requestLocationUpdates("gps", listener.option.getMinTime(), listener.option.getMinDistance(), this, looper);
            // Set only after the request returns; if it throws, running stays false.
            running = true;
            if (listener.option.isGpsStatusEnabled())
            {
                locationManager.addGpsStatusListener(this);
            }
            Util.log("GpsMonitor openGps");
            return;
        } catch(Throwable ex) {
            Util.log("start gps error:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public final void onLocationChanged(Location location)
    {
        try
        {
            if (Util.isDebug())
            {
                Util.log("onGpsLocationChanged:" + location);
            }
            // Restamped so hasRecentFix measures from this fix.
            lastFixTime = SystemClock.elapsedRealtime();
            // The satellite count passed here may be up to three seconds old.
            listener.onGpsFix(location, satelliteCount);
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    public final void stopGps()
    {
        try
        {
            // Cleared before the removals, so the flag reads not running even if a removal throws.
            running = false;
            locationManager.removeUpdates(this);
            locationManager.removeGpsStatusListener(this);
            Util.log("GpsMonitor close");
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onProviderDisabled(String s)
    {
        if (Util.isDebug())
            Util.log((new StringBuilder("onProviderDisabled:")).append(s).toString());
    }

    public final void onProviderEnabled(String s)
    {
        if (Util.isDebug())
            Util.log((new StringBuilder("onProviderEnabled:")).append(s).toString());
    }

    public final void onStatusChanged(String provider, int status, Bundle extras)
    {
        try {
            if (Util.isDebug()) {
                switch (status) {
                    case LocationProvider.OUT_OF_SERVICE: {
                        Util.log((new StringBuilder("onStatusChanged--")).append(provider).append("状态为服务区外状态").toString());
                        break;
                    }
                    case LocationProvider.TEMPORARILY_UNAVAILABLE: {
                        Util.log((new StringBuilder("onStatusChanged--")).append(provider).append("状态为暂停服务状态").toString());
                        break;
                    }
                    case LocationProvider.AVAILABLE: {
                        Util.log((new StringBuilder("onStatusChanged--")).append(provider).append("状态为可见状态").toString());
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            // Forwarded whether or not debug logging is on; only the logging depends on it.
            listener.listener.onStatusChanged(provider, status, extras);
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onGpsStatusChanged(int event)
    {
        switch (event) {
            case GpsStatus.GPS_EVENT_FIRST_FIX: {
                try {
                    Util.log("GPS_EVENT_FIRST_FIX");
                } catch(Throwable e) {
                    e.printStackTrace();
                }
                break;
            }
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS: {
                try {
                    int count = 0;
                    long now = SystemClock.elapsedRealtime();
                    // satellite status is re-read at most every 3 seconds
                    if (now - lastSatelliteCheck > 3000L) {
                        lastSatelliteCheck = now;
                        // The first re-read allocates the status object and later ones refill it
                        // in place.
                        if (gpsStatus == null)
                            gpsStatus = locationManager.getGpsStatus(null);
                        else
                            locationManager.getGpsStatus(gpsStatus);
                        int maxSatellite = gpsStatus.getMaxSatellites();
                        Iterator<GpsSatellite> it = gpsStatus.getSatellites().iterator();

                        // Counts only satellites flagged usedInFix, e.g. 12 visible with 7 used
                        // gives 7.
                        while (it.hasNext() && count <= maxSatellite) {
                            if (it.next().usedInFix())
                                count++;
                        }

                        satelliteCount = count;
                        Util.log((new StringBuilder("GpsSatelliteStatusChanged:")).append(satelliteCount).toString());
                    }

                } catch(Throwable e) {
                    e.printStackTrace();
                }
                break;
            }
            case GpsStatus.GPS_EVENT_STARTED: {
                try {
                    Util.log("GPS_EVENT_STARTED");
                } catch(Throwable e) {
                    e.printStackTrace();
                }
                break;
            }
            case GpsStatus.GPS_EVENT_STOPPED: {
                try {
                    Util.log("GPS_EVENT_STOPPED");
                } catch(Throwable e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Takes the LocationManager from the manager object's locationManager field; nothing is
     * registered until startGps.
     */
    GpsMonitor(LocationTask locationtask, Looper looper1, QHLocationManager inhalelocationmanager)
    {
        running = false;
        satelliteCount = 0;
        listener = locationtask;
        locationManager = inhalelocationmanager.locationManager;
        looper = looper1;
    }
}
