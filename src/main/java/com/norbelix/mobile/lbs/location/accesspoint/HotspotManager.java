package com.norbelix.mobile.lbs.location.accesspoint;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.norbelix.mobile.lbs.location.QHLocation;

import java.util.List;

/**
 * Drives the Wi-Fi and cell scanners and fills a LocationParam from their latest results.
 */
public final class HotspotManager {

    private final Context context;
    private final WifiScanner wifiScanner;
    private final CellScanner cellScanner;

    public HotspotManager(Context context) {
        this.context = context;
        this.wifiScanner = new WifiScanner(context);
        this.cellScanner = new CellScanner(context);
    }

    /** Starts listening; must run on a thread with a Looper (the SDK's worker thread). */
    public void start() {
        wifiScanner.start();
        cellScanner.start();
    }

    public void stop() {
        wifiScanner.stop();
        cellScanner.stop();
    }

    /**
     * Asks for fresh scans when the last ones are older than the interval (a first scan always
     * asks), then copies the current results into param.
     */
    public void scan(LocationParam param, boolean firstScan, long interval) {
        long limit = firstScan || interval <= 0 ? 0 : interval;
        wifiScanner.scanIfStale(limit);
        cellScanner.scanIfStale(limit);
        long maxAge = interval > 0 ? interval : 1000L;
        List<Hotspot> wifi = wifiScanner.getHotspots(maxAge, 3000L);
        if (wifi != null) {
            param.wifiList.addAll(wifi);
        }
        List<Hotspot> cells = cellScanner.getHotspots(maxAge, 3000L);
        if (cells != null) {
            param.cellList.addAll(cells);
        }
        param.cell = cellScanner.getBestHotspot();
        param.scanTime = SystemClock.elapsedRealtime();
    }

    /** Marks the connected access point in the scan before it is sent for locating. */
    public void complete(LocationParam param, boolean markConnected) {
        if (!markConnected) {
            return;
        }
        Hotspot best = wifiScanner.getBestHotspot();
        if (best == null) {
            return;
        }
        for (Hotspot h : param.wifiList) {
            if (h.getId().equals(best.getId())) {
                h.setConnected(true);
            }
        }
    }

    public boolean isNetAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isWifiEnabled() {
        return wifiScanner.isWifiEnabled();
    }

    public int getMcc() {
        return cellScanner.getMcc();
    }

    /** Milliseconds since the location's time. */
    public static long getAge(QHLocation location) {
        return System.currentTimeMillis() - location.getTime();
    }
}
