package com.norbelix.mobile.lbs.location;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Locations learnt from earlier network answers, keyed by "mac@coorType" of the hotspots seen
 * when they were taken, so a later scan of the same hotspots locates without the network.
 * Kept in memory for the life of the process.
 */
final class OfflineStore {

    private final Map<String, QHLocation> entries = new HashMap<>();

    /** Fills loc from the entry of the first Wi-Fi key known, else of the first cell key known. */
    synchronized boolean query(List<String> cellKeys, List<String> wifiKeys, QHLocation loc, boolean needAddress) {
        QHLocation found = first(wifiKeys);
        if (found == null) {
            found = first(cellKeys);
        }
        if (found == null || (needAddress && !found.hasAddress())) {
            return false;
        }
        loc.setLatitude(found.getLatitude());
        loc.setLongitude(found.getLongitude());
        loc.setAccuracy(found.getAccuracy());
        loc.setCoorType(found.getCoorType());
        loc.setAddress(found.getAddress());
        loc.setType(6);
        return true;
    }

    synchronized void update(List<String> cellKeys, List<String> wifiKeys, QHLocation location) {
        for (String key : wifiKeys) {
            entries.put(key, location);
        }
        for (String key : cellKeys) {
            entries.put(key, location);
        }
    }

    private QHLocation first(List<String> keys) {
        for (String key : keys) {
            QHLocation l = entries.get(key);
            if (l != null) {
                return l;
            }
        }
        return null;
    }
}
