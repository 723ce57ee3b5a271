/*
 * Runs as the location SDK's named worker thread and shifts a fix's WGS84 coordinates to GCJ02 in
 * place. toGcj02 reads latitude and longitude, gets raw offsets from transformLat and transformLng
 * around the point 105°E, 35°N, scales them to degrees with A and EE, then writes back the shifted
 * values and the coordinate type.
 */
package com.norbelix.mobile.lbs.location;

import android.os.HandlerThread;

/**
 * The SDK's worker thread (scans and network requests run on its Looper), and the conversion of
 * GPS fixes from WGS84 to the GCJ02 grid used by maps in China.
 */
final class InnLooperThread extends HandlerThread {

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    InnLooperThread() {
        super("qhlocation-worker");
    }

    /** Converts location in place; false when its coordinates are not numbers. */
    static boolean toGcj02(QHLocation location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        // A NaN coordinate would carry through every term, so the fix is left untouched and the
        // caller gets false.
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return false;
        }
        // Both helpers take the point relative to 105°E, 35°N, with longitude as the first
        // argument.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // magic is 1 − EE·sin²(lat); these divisions turn each raw offset into degrees, and the
        // cos(lat) term makes the longitude offset grow away from the equator.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        location.setLatitude(lat + dLat);
        location.setLongitude(lng + dLng);
        location.setCoorType("GCJ02");
        return true;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
