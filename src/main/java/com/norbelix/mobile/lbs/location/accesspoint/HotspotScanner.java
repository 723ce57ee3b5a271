/*
 * Base class for the Wi-Fi and cell scanners that caches their collected hotspots and decides when
 * to collect again. Subclasses supply the listening, scan-request and collection hooks, and start
 * and stop wrap the listening pair. scanIfStale asks for a new scan, and the subclass callbacks
 * report arrivals through onScanReceived. getHotspots compares lastScanTime with
 * lastScanReceivedTime to either serve the cached list or call collectHotspots. It keeps only
 * valid hotspots, sorted and capped at MAX_SCAN_COUNT.
 */
package com.norbelix.mobile.lbs.location.accesspoint;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

abstract class HotspotScanner {

    protected Context context;
    private boolean started = false;
    private List<Hotspot> hotspots;
    private long lastScanTime = 0;
    /**
     * Set by subclasses during collection; null when no usable connected hotspot is known.
     */
    protected Hotspot bestHotspot;
    private long lastScanReceivedTime = 0;
    private long lastScanStartTime = 0;
    private static final int MAX_SCAN_COUNT = 50;

    /**
     * Synchronized so two callers never run a collection at once; both limits are milliseconds of
     * elapsedRealtime.
     */
    public final synchronized List<Hotspot> getHotspots(long maxAge,
            long maxWait) {
        long now = SystemClock.elapsedRealtime();
        // A non-empty list younger than maxAge is returned as is, so with maxAge 2000 a list
        // collected 1500 ms ago is reused.
        if (now - lastScanTime < maxAge && hotspots != null
                && hotspots.size() > 0) {
            return hotspots;
        }
        // no new scan result has arrived since the last collection
        if (lastScanReceivedTime < lastScanTime) {
            // With no new scan result, the cached list is reused until it is maxWait old; after
            // that, or if it is empty, a collection runs anyway.
            if (now - lastScanTime < maxWait) {
                if (hotspots != null && hotspots.size() > 0) {
                    if (Util.isDebug()) {
                        Util.debug(this + ", not received scan result");
                    }
                    return hotspots;
                }
            } else if (Util.isDebug()) {
                Util.debug(this + ", forceRefresh timeout");
            }
        }

        try {
            if (Util.isDebug()) {
                Util.debug(this + ", force updateScanResult");
            }
            Map<String, Hotspot> map = new HashMap<String, Hotspot>();
            // The map is keyed by hotspot id, so duplicate readings collapse to the last one put.
            collectHotspots(now, map);
            if (Util.isDebug()) {
                Util.debug(this + ", get hotspot map:" + map.size());
            }
            List<Hotspot> result = new ArrayList<Hotspot>();
            fillValidHotspots(map, result);
            hotspots = result;
            lastScanTime = now;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hotspots;
    }

    private static void fillValidHotspots(Map<String, Hotspot> map, List<Hotspot> hotspotlist) {
        if (map.size() == 0) {
            return;
        }
        List<Hotspot> list = new ArrayList<Hotspot>();
        Set<Entry<String, Hotspot>> entrys = map.entrySet();
        Iterator<Entry<String, Hotspot>> entryit = entrys.iterator();
        Entry<String, Hotspot> entry = null;
        Hotspot h = null;
        while (entryit.hasNext()) {
            entry = entryit.next();
            h = entry.getValue();
            if (h.isValid()) {
                list.add(h);
            }
        }
        // Uses Hotspot's own natural ordering, so the cap below keeps the first 50 in that order;
        // 80 valid entries become 50.
        Collections.sort(list);
        if (Util.isDebug()) {
            Util.debug("allCount:" + map.size() + ", validCount:" + list.size());
        }
        int count = list.size();
        if (count > MAX_SCAN_COUNT) {
            count = MAX_SCAN_COUNT;
        }
        for(int i=0;i<count;i++){
            hotspotlist.add(list.get(i));
        }
    }

    public final Hotspot getBestHotspot() {
        return bestHotspot;
    }

    public final void scanIfStale(long limit) {
        try {
            long now = SystemClock.elapsedRealtime();
            // Both the last request and the last received result must be older than limit, so a
            // recent broadcast also suppresses a new request.
            if (now - lastScanStartTime > limit
                    && now - lastScanReceivedTime > limit) {
                if (Util.isDebug()) {
                    Util.debug(this + ", startScan");
                }
                lastScanStartTime = now;
                requestScan();
            }
            if (Util.isDebug()) {
                Util.debug(this + ", scan limit:" + limit);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected final void onScanReceived(long timestamp, int type) {
        // Any arrival counts; type only appears in the debug log.
        lastScanReceivedTime = timestamp;
        if (Util.isDebug()) {
            Util.debug("onScanResultReceived:" + type);
        }
    }

    protected abstract void startListening();

    protected abstract void stopListening();

    protected abstract boolean requestScan();

    protected abstract boolean collectHotspots(long timestamp, Map<String, Hotspot> result);

    public final void start() {
        if (started) {
            return;
        }
        if (Util.isDebug()) {
            Util.debug(this + ", start");
        }
        try {
            startListening();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // started becomes true even if startListening threw, so a later start() does not retry.
        started = true;
    }

    public final void stop() {
        try {
            if (!started) {
                return;
            }
            // started is cleared before stopListening, so a failing stopListening is not retried
            // by a second stop().
            started = false;
            if (Util.isDebug()) {
                Util.debug(this + ", stop");
            }
            stopListening();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
