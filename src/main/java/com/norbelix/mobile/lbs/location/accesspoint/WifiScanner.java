/*
 * Collects Wi-Fi access points for the HotspotScanner framework. startListening registers a
 * receiver whose scan-results broadcasts stamp arrival times through onScanReceived. requestScan
 * starts a scan and records whether Wi-Fi scanning is possible. collectHotspots refreshes
 * bestHotspot from the current connection, then turns each scan result into a WifiHotspot keyed by
 * its id. It skips the list when scanning is off or the results are empty.
 */
package com.norbelix.mobile.lbs.location.accesspoint;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;
import java.util.Map;

@SuppressLint("InlinedApi")
final class WifiScanner extends HotspotScanner {

    private WifiManager wifiManager;
    private ScanResultReceiver scanReceiver;
    /**
     * Starts true so collection is attempted before the first requestScan; afterwards it mirrors
     * whether the last request could scan.
     */
    private boolean wifiEnabled = true;
    /**
     * Static, so consecutive empty results are counted across all WifiScanner instances.
     */
    private static int scanFailures = 0;

    public WifiScanner(Context context) {
        this.context = context;
    }

    final class ScanResultReceiver extends
            BroadcastReceiver {

        private WifiScanner owner;

        private ScanResultReceiver() {
            this.owner = WifiScanner.this;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Only scan-results broadcasts count; any other action is just logged.
                if (!"android.net.wifi.SCAN_RESULTS".equals(action)) {
                    if (Util.isDebug()) {
                        Util.info("WifiStateReceiver action:" + action);
                    }
                    return;
                }
                long now = SystemClock.elapsedRealtime();
                owner.onScanReceived(now, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void startListening() {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        scanReceiver = new ScanResultReceiver();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            // new Handler() binds to the calling thread's Looper, so onReceive runs on that
            // thread; if creating it throws, the failure is caught and no receiver is registered.
            Handler handler = new Handler();
            context.registerReceiver(scanReceiver, filter, null, handler);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void stopListening() {
        context.unregisterReceiver(scanReceiver);
    }

    /**
     * Returns true when a scan was attempted, even if startScan itself reported failure; returns
     * false when Wi-Fi is off and scan-always is unavailable, as it always is below API 18.
     */
    @TargetApi(18)
    @Override
    protected final boolean requestScan() {
        try {
            boolean alwaysScan = false;
            if (Build.VERSION.SDK_INT >= 18) {
                try {
                    alwaysScan = wifiManager.isScanAlwaysAvailable();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            boolean isState = false;
            boolean started = false;
            if (alwaysScan || wifiManager.isWifiEnabled()) {
                wifiEnabled = true;
                started = wifiManager.startScan();
                isState = true;
            } else {
                wifiEnabled = false;
                isState = false;
            }
            Util.debug("startedScan wifi:" + wifiEnabled + ", scanSuccess:" + started);
            return isState;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    @Override
    protected final boolean collectHotspots(long currentTime,
            Map<String, Hotspot> result) {
        // Runs before the enabled check, so bestHotspot tracks the connection even when scanning
        // is off.
        updateConnectionInfo(currentTime);
        if (!wifiEnabled) {
            return false;
        }
        List<ScanResult> scanResults = wifiManager.getScanResults();

        if (scanResults == null || scanResults.size() == 0) {
            Util.debug("wifi getScanResults faild");
            ++scanFailures;
            // The counter resets at 5, so every fifth consecutive empty result writes one line to
            // the system log.
            if (scanFailures == 5) {
                scanFailures = 0;
                Log.d("qhlocation", "wifi getScanResults faild2");
            }
            return false;
        }
        // A non-empty result ends the run of failures.
        scanFailures = 0;
        for (ScanResult sr : scanResults) {
            if (sr != null) {
                try {
                    WifiHotspot h = new WifiHotspot();
                    h.update(sr, currentTime);
                    // A later result with the same BSSID replaces an earlier one in the map.
                    result.put(h.getId(), h);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public final boolean isNetworkConnected() {
        try {
            ConnectivityManager connManager = (ConnectivityManager) this.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A null NetworkInfo throws here and is reported as not connected, like any other
            // failure.
            return networkInfo.isConnected();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean updateConnectionInfo(long requestTime) {
        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (wifiInfo != null) {
                // The existing hotspot object is reused and updated in place, so a reference
                // obtained earlier through getBestHotspot changes with it.
                if (bestHotspot == null) {
                    bestHotspot = new WifiHotspot();
                }
                ((WifiHotspot) bestHotspot).update(wifiInfo, requestTime);
                // A reading whose BSSID is null, all zeros or all f fails WifiHotspot's validity
                // check and clears bestHotspot.
                if (!bestHotspot.isValid()) {
                    bestHotspot = null;
                }
            } else {
                bestHotspot = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bestHotspot != null;
    }
}
