package com.norbelix.mobile.lbs.location.accesspoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The radio environment of one scan: the Wi-Fi and cell lists, the serving cell and the scan time
 * (elapsedRealtime).
 */
public final class LocationParam {

    public List<Hotspot> wifiList = new ArrayList<>();
    public List<Hotspot> cellList = new ArrayList<>();
    /** The serving cell, or null. */
    public Hotspot cell;
    public long scanTime;
    public boolean wgs84;

    public LocationParam() {
    }

    public boolean isValid() {
        return !wifiList.isEmpty() || !cellList.isEmpty();
    }

    public boolean isCellOnly() {
        return wifiList.isEmpty() && !cellList.isEmpty();
    }

    /**
     * Similar when the share of common Wi-Fi ids reaches wifiFactor and the share of common cell
     * ids reaches cellFactor (each over the larger of the two lists; two empty lists match).
     */
    public boolean isSimilar(LocationParam other, float wifiFactor, float cellFactor) {
        if (other == null) {
            return false;
        }
        return overlap(wifiList, other.wifiList) >= wifiFactor
                && overlap(cellList, other.cellList) >= cellFactor;
    }

    private static float overlap(List<Hotspot> a, List<Hotspot> b) {
        int max = Math.max(a.size(), b.size());
        if (max == 0) {
            return 1f;
        }
        Set<String> ids = new HashSet<>();
        for (Hotspot h : a) {
            ids.add(h.getId());
        }
        int common = 0;
        for (Hotspot h : b) {
            if (ids.contains(h.getId())) {
                common++;
            }
        }
        return common / (float) max;
    }
}
